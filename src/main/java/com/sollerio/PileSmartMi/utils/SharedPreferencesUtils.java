/*
 * Thin helpers over one private preferences file for reading and writing strings and booleans by
 * key. Reads fall back to false or null for keys never saved, and writes use apply(), so the new
 * value is seen by later reads in this process at once while the disk write happens in the
 * background.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String FILE_NAME = "shared_preferences_utils";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
