/*
 * Reads typed values from a JSONObject with a fallback. Each overload returns the caller's default
 * when the key is absent or holds JSON null. Otherwise it returns what the matching getter reads,
 * and that getter throws JSONException when the value cannot be converted.
 */
package com.lanretec.managementdashboard.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValidate {

    public static int view(JSONObject mainObject, String key, int value) throws JSONException {
        return !mainObject.isNull(key) ? mainObject.getInt(key) : value;
    }

    public static Boolean view(JSONObject mainObject, String key, boolean value) throws JSONException {
        return !mainObject.isNull(key) ? mainObject.getBoolean(key) : value;
    }

    /**
     * Also returns the default when the string is empty or equals "null" in any letter case, such
     * as "Null".
     */
    public static String view(JSONObject mainObject, String key, String value) throws JSONException {
        return !mainObject.isNull(key) ? mainObject.getString(key).toUpperCase().equals("NULL") ? value
                : mainObject.getString(key).equals("") ? value : mainObject.getString(key) : value;
    }

    /**
     * The check for the text "null" always applies. A flag of true also maps empty strings to the
     * default, while false returns them unchanged.
     */
    public static String view(JSONObject mainObject, String key, String value, boolean flag) throws JSONException {
        return !mainObject.isNull(key) ? mainObject.getString(key).toUpperCase().equals("NULL") ? value
                : flag ? mainObject.getString(key).equals("") ? value : mainObject.getString(key) : mainObject.getString(key) : value;
    }

    public static JSONObject view(JSONObject mainObject, String key, JSONObject defaultJSONObject) throws JSONException {
        return !mainObject.isNull(key) ? mainObject.getJSONObject(key) : defaultJSONObject;
    }

    public static JSONArray view(JSONObject mainObject, String key, JSONArray defaultJSONArray) throws JSONException {
        return !mainObject.isNull(key) ? mainObject.getJSONArray(key) : defaultJSONArray;
    }

}
