/*
 * Reads and writes a few values in the shared preferences from WireManApp: a score string, a user
 * type, a my-location flag and one submitted flag per pile code.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.SharedPreferences;

import com.sollerio.PileSmartMi.WireManApp;

public class SharePrefUtil {

    private static final String KNOWLEDGE_SCORE = "knowLedgeScore";
    private static final String USER_TYPE = "userType";
    private static final String MY_LOCATION = "myLocation";

    public static void writeScore(String knowLedgeScore) {

        SharedPreferences.Editor editor = WireManApp.getPreferences().edit();
        editor.putString(KNOWLEDGE_SCORE, knowLedgeScore);
        // commit writes synchronously, blocking the calling thread until the value is stored.
        editor.commit();
    }

    /**
     * Returns an empty string when no score was ever written; the other readers default to 0 and
     * false.
     */
    public static String readScore() {
        return WireManApp.getPreferences().getString(KNOWLEDGE_SCORE, "");
    }

    public static void writeUserType(int userType) {

        SharedPreferences.Editor editor = WireManApp.getPreferences().edit();
        editor.putInt(USER_TYPE, userType);
        editor.commit();
    }

    public static int readUserType() {
        return WireManApp.getPreferences().getInt(USER_TYPE, 0);
    }

    public static void writeMyLocation(boolean isMyLocation) {

        SharedPreferences.Editor editor = WireManApp.getPreferences().edit();
        editor.putBoolean(MY_LOCATION, isMyLocation);
        editor.commit();
    }

    public static boolean readMyLocation() {
        return WireManApp.getPreferences().getBoolean(MY_LOCATION, false);
    }


    /**
     * The pile code itself is the preference key and only true is ever stored, so this class
     * cannot clear a submitted flag.
     */
    public static void writeFormIsSubmit(String pileCode) {
        SharedPreferences.Editor editor = WireManApp.getPreferences().edit();
        editor.putBoolean(pileCode, true);
        editor.commit();
    }

    public static boolean readFormIsSubmit(String pileCode) {
        return WireManApp.getPreferences().getBoolean(pileCode, false);
    }
}
