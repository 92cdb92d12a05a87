/*
 * Passes each log string to SaveLog.writeToFile together with an empty string and "log".
 */
package com.lanretec.managementdashboard.utils;

public class CheckSaveLog {

    public static void checkToWriteFile(String log){
        SaveLog.writeToFile("", "log", log);
    }

}
