/*
 * Keeps at most one progress dialog in a static field. Each showProgress call first cancels and
 * drops any dialog still showing, then builds a new one for the given context, applies the cancel
 * flag and the text, and shows it. cancelProgress closes the current dialog and clears the field,
 * so it can be called at any time, even when no dialog is open.
 */
package com.lanretec.managementdashboard.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonProgress {

    private static ProgressDialog progressDialog;
    private static String TAG = "CommonProgress";

    private static void initialiseProgress(Context context) {
        cancelProgress();
        progressDialog = new ProgressDialog(context);
    }

    /**
     * The one flag controls both cancelling with the back button and cancelling by a touch outside
     * the dialog.
     */
    private static void setCanceledOnTouchOutside(boolean flag) {
        progressDialog.setCancelable(flag);
        progressDialog.setCanceledOnTouchOutside(flag);
    }

    public static void showProgress(Context context, String msg, boolean flag) {
        initialiseProgress(context);
        setCanceledOnTouchOutside(flag);
        setProgressMessage(progressDialog, msg);
        progressDialog.show();
    }

    private static void setProgressMessage(ProgressDialog progressDialog, String msg) {
        progressDialog.setMessage(msg);
    }

    public static void showProgress(Context context, String title, String msg, boolean flag) {
        initialiseProgress(context);
        setCanceledOnTouchOutside(flag);
        setProgress(progressDialog, title, msg);
        progressDialog.show();
    }

    private static void setProgress(ProgressDialog progressDialog, String title, String msg) {
        progressDialog.setMessage(msg);
        progressDialog.setTitle(title);
    }

    public static void cancelProgress() {
        try {
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.cancel();
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        // Cleared even when cancel throws, so the next showProgress starts from an empty field.
        progressDialog = null;
    }
}
