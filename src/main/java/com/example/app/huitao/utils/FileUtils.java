/*
 * Picks the folder that downloads go into, using the application context from
 * MyApplication.getContext.
 */
package com.example.app.huitao.utils;

import android.content.Context;

import com.example.app.huitao.base.MyApplication;

import java.io.File;

public class FileUtils {

    /**
     * The download folder: the app's external files folder, or its internal one without external
     * storage.
     */
    public static String getFilePath() {
        Context context = MyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, so the internal
        // files folder is used in that case.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
