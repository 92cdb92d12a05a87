/*
 * Starts the activity clazz with FLAG_ACTIVITY_CLEAR_TOP, so if it already runs in the task every
 * activity above it is finished.
 */
package com.lanretec.managementdashboard.utils;

import android.content.Context;
import android.content.Intent;

public class TopActivity {
    public static void kill(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
