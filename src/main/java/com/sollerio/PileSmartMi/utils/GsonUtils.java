/*
 * Builds one shared Gson instance that reads booleans leniently and exposes it for parsing JSON
 * into any given type. Both the primitive and the boxed boolean types are bound to the same
 * adapter, so a field declared either way accepts true or false, numbers, and numeric or textual
 * strings.
 */
package com.sollerio.PileSmartMi.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * The server sends some boolean fields as 1/0 (e.g. VersionBean.isForced), so a number is
     * read as "!= 0".
     */
    private static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // Peeking first lets the adapter choose how to consume the token without advancing the
            // reader.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (token == JsonToken.NUMBER) {
                return in.nextDouble() != 0;
            } else if (token == JsonToken.STRING) {
                String s = in.nextString();
                try {
                    // A numeric string such as "0" gives false and "1" or "2.5" gives true; text
                    // that is not a number, such as "true", falls through to Boolean.parseBoolean,
                    // which ignores case and gives false for anything else.
                    return Double.parseDouble(s) != 0;
                } catch (NumberFormatException e) {
                    return Boolean.parseBoolean(s);
                }
            }
            // Any other token, normally a JSON boolean, is read as one; an object or array makes
            // nextBoolean throw.
            return in.nextBoolean();
        }
    };

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(boolean.class, BOOLEAN_ADAPTER)
            .registerTypeAdapter(Boolean.class, BOOLEAN_ADAPTER)
            .create();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
