/*
 * Empties the app's internal cache directory and, when external storage is mounted, the external
 * one; both directories themselves remain.
 */
package com.velnofen.xinmai.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManagerA {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** deletes what the directory holds, keeping the directory itself */
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
                // Runs after the recursive call so a directory is already empty when deleted,
                // since File.delete fails on a non-empty one; failures are ignored.
                f.delete();
            }
        }
    }
}
