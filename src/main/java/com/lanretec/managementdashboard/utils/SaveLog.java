/*
 * Appends a text string to fileName plus ".txt" inside a folder on external storage, creating the
 * folder and file when absent; I/O failures are printed, not thrown.
 */
package com.lanretec.managementdashboard.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveLog {
    public static void writeToFile(String folder, String fileName, String data) {
        //External sdcard location
        try {
            // folder is concatenated straight onto the storage path with no separator added, so it
            // must start with one, e.g. "/logs".
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
            if (!root.exists() && !root.mkdirs()) {
                Log.e("ALERT", "could not create the directories");
            }
            File file = new File(root, fileName + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode: each call adds its data to the end of the file instead of replacing it.
            FileOutputStream fOut = new FileOutputStream(file, true);
            fOut.write(data.getBytes());
            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
