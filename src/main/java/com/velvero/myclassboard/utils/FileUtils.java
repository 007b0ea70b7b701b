package com.velvero.myclassboard.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers for picked attachments.
 */
public class FileUtils {

    /**
     * Deletes the local file at path (a copy made when a file was picked).
     */
    public static void deleteFile(Context context, String path) {
        new File(path).delete();
    }
}
