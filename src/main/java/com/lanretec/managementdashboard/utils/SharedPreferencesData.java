/*
 * Stores and reads string, int, boolean and float values in the private preference file
 * "managementPref". Every public method first calls initialize with the caller's context, which
 * replaces the shared static sharedPreferences and editor, so no earlier setup call is needed.
 * Writes put values on the editor and then closePreference saves them; reads return a fixed
 * default when the key is absent.
 */
package com.lanretec.managementdashboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesData {
    private static String preferenceName = "managementPref";

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    private static void initialize(Context context) {
        sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * apply queues the write in the background, and commit then writes synchronously, so the
     * calling thread waits for the disk write before returning.
     */
    private static void closePreference() {
        editor.apply();
        editor.commit();
    }

    public static void saveSharedPreference(Context context, String key, String value) {
        SharedPreferencesData.initialize(context);
        editor.putString(key, value);
        SharedPreferencesData.closePreference();
    }

    /**
     * In this and each array overload below, keys and values are paired by index; extra values are
     * ignored, and a values array shorter than keys throws ArrayIndexOutOfBoundsException before
     * closePreference runs, so none of that call's values are saved.
     */
    public static void saveSharedPreference(Context context, String[] keys, String[] values) {
        SharedPreferencesData.initialize(context);
        int i = 0;
        for (String strKey : keys) {
            editor.putString(strKey, values[i]);
            i++;
        }
        SharedPreferencesData.closePreference();
    }

    public static void saveSharedPreference(Context context, String key, int value) {
        SharedPreferencesData.initialize(context);
        editor.putInt(key, value);
        SharedPreferencesData.closePreference();
    }

    public static void saveSharedPreference(Context context, String[] keys, int[] values) {
        SharedPreferencesData.initialize(context);
        int i = 0;
        for (String strKey : keys) {
            editor.putInt(strKey, values[i]);
            i++;
        }
        SharedPreferencesData.closePreference();
    }

    public static void saveSharedPreference(Context context, String key, boolean value) {
        SharedPreferencesData.initialize(context);
        editor.putBoolean(key, value);
        SharedPreferencesData.closePreference();
    }

    public static void saveSharedPreference(Context context, String[] keys, boolean[] values) {
        SharedPreferencesData.initialize(context);
        int i = 0;
        for (String strKey : keys) {
            editor.putBoolean(strKey, values[i]);
            i++;
        }
        SharedPreferencesData.closePreference();
    }

    public static void saveSharedPreference(Context context, String key, float value) {
        SharedPreferencesData.initialize(context);
        editor.putFloat(key, value);
        SharedPreferencesData.closePreference();
    }

    public static void saveSharedPreference(Context context, String[] keys, float[] values) {
        SharedPreferencesData.initialize(context);
        int i = 0;
        for (String strKey : keys) {
            editor.putFloat(strKey, values[i]);
            i++;
        }
        SharedPreferencesData.closePreference();
    }

    public static String getSharedPrefStringValue(Context context, String key) {
        SharedPreferencesData.initialize(context);
        // An absent key gives "", and the int, boolean and float getters below give 0, false and
        // 0.0f, so a stored default cannot be told apart from a missing key; reading a key stored
        // as another type throws ClassCastException.
        return sharedPreferences.getString(key, "");
    }

    public static int getSharedPrefIntegerValue(Context context, String key) {
        SharedPreferencesData.initialize(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getSharedPrefBooleanValue(Context context, String key) {
        SharedPreferencesData.initialize(context);
        return sharedPreferences.getBoolean(key, false);
    }

    public static float getSharedPrefFloatValue(Context context, String key) {
        SharedPreferencesData.initialize(context);
        return sharedPreferences.getFloat(key, 0.0f);
    }

    public static void clearSharedPreference(Context context, String key) {
        SharedPreferencesData.initialize(context);
        editor = sharedPreferences.edit();
        // Removes only this key; the one-argument overload below clears every key in the file.
        editor.remove(key);
        SharedPreferencesData.closePreference();
    }

    public static void clearSharedPreference(Context context) {
        SharedPreferencesData.initialize(context);
        editor = sharedPreferences.edit();
        editor.clear();
        SharedPreferencesData.closePreference();
    }

}
