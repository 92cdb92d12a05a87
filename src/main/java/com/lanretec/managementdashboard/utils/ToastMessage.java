/*
 * Shows a toast for the given text, replacing null with a fixed placeholder so a null message
 * still displays; the two-argument show uses the short duration and the other takes the duration
 * from the caller.
 */
package com.lanretec.managementdashboard.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMessage {

    private static final String DEFAULT_MESSAGE = "MESSAGE COULD NOT BE NULL";
    private static final String UN_EXPECTED_MESSAGE = "UN-EXPECTED MESSAGE";
    private static final String TAG = "ToastMessage";

    private static String initializeMessage(String msg) {
        try {
            if (msg == null)
                msg = DEFAULT_MESSAGE;
        } catch (Exception e) {
            Logger.debug(TAG, e);
            msg = UN_EXPECTED_MESSAGE;
        }
        return msg;
    }

    public static void show(Context context, String toastMessage) {
        toastMessage = initializeMessage(toastMessage);
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * showFor is passed to Toast.makeText as the duration, so it is expected to be
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(Context context, String toastMessage, int showFor) {
        toastMessage = initializeMessage(toastMessage);
        Toast.makeText(context, toastMessage, showFor).show();
    }
}
