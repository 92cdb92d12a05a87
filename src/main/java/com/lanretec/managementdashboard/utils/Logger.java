/*
 * Sends each message to Android Logcat at the priority its method names (error, debug, warning or
 * info), then hands the same text to CheckSaveLog.checkToWriteFile in the form "TAG: " plus the
 * tag, a blank line, and "Message: " plus the text. The Exception overloads first turn the
 * exception into its full stack trace string, so both the Logcat entry and the text passed on
 * carry the trace. All methods are static and keep no state.
 */
package com.lanretec.managementdashboard.utils;

import android.util.Log;

public class Logger {

    public static void error(String tag, String message) {
        Log.e(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void debug(String tag, Exception exception) {
        String message = exceptionToString(exception);
        Log.d(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void error(String tag, Exception exception) {
        String message = exceptionToString(exception);
        Log.e(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void warning(String tag, Exception exception) {
        String message = exceptionToString(exception);
        Log.w(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    public static void info(String tag, Exception exception) {
        String message = exceptionToString(exception);
        Log.i(tag, message);
        CheckSaveLog.checkToWriteFile("TAG: " + tag + "\n\nMessage: " + message);
    }

    /**
     * Log.getStackTraceString returns an empty string for a null exception, so these overloads log
     * an empty message instead of throwing.
     */
    private static String exceptionToString(Exception exception) {
        return Log.getStackTraceString(exception);
    }
}
