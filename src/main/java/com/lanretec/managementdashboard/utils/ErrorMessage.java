/*
 * Shows an error as a toast. The text comes either from a given string or from the JSON errorMsg
 * field, which falls back to "No response" when it is absent, null, empty or the text null.
 */
package com.lanretec.managementdashboard.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessage {

    public static void show(Context context, String msg) {
        ToastMessage.show(context, msg);
    }

    public static void show(Context context, JSONObject jsonObject) throws JSONException {
        String msg = JsonValidate.view(jsonObject, "errorMsg", "No response");
        ToastMessage.show(context, msg);
    }
}
