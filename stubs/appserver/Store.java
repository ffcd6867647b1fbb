// Stand-in server's store: the data of the app's server, held in memory as JSON, seeded from seed.json.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The collections (users, orders, sites, ...), each a JSON array of objects with a numeric "id". */
    public final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();

    public Store(JsonObject data) {
        this.data = data;
    }

    /** The seed: seed.json and the seed files of each area, merged. */
    public static Store seeded() {
        JsonObject data = new JsonObject();
        for (String name : new String[]{"seed.json", "seed-orders.json", "seed-info.json", "seed-mine.json"}) {
            JsonObject part = JsonParser.parseReader(new InputStreamReader(
                    Store.class.getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        return new Store(data);
    }

    /** Back to the seed, as a new server would start. */
    public synchronized void reset() {
        JsonObject seed = seeded().data;
        for (String key : new java.util.ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        files.clear();
    }

    public JsonArray list(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    /** The first object of a collection whose field equals the value (compared as text), or null. */
    public JsonObject find(String kind, String field, String value) {
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Adds an object to a collection under the next free id and returns that id. */
    public int add(String kind, JsonObject o) {
        int max = 0;
        for (JsonElement e : list(kind)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        o.addProperty("id", max + 1);
        list(kind).add(o);
        return max + 1;
    }

    public boolean remove(String kind, String id) {
        JsonObject o = find(kind, "id", id);
        return o != null && list(kind).remove(o);
    }

    // ---- signs: each login gets a time and a sign; every later call must carry the user's id (mid), time and sign ----

    public JsonObject signIn(JsonObject user) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        user.addProperty("time", time);
        user.addProperty("sign", sha1(user.get("id").getAsString() + time + UUID.randomUUID()));
        return user;
    }

    public JsonObject session(String mid, String time, String sign) {
        if (mid == null || sign == null) {
            return null;
        }
        JsonObject user = find("users", "id", mid);
        if (user == null || !user.has("sign") || !sign.equals(user.get("sign").getAsString())
                || !user.get("time").getAsString().equals(time)) {
            return null;
        }
        return user;
    }

    // ---- uploaded files ----

    public String putFile(String name, byte[] bytes) {
        String key = UUID.randomUUID().toString().replace("-", "") + "_" + name.replaceAll("[^A-Za-z0-9._]", "");
        files.put(key, bytes);
        return key;
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    public static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
