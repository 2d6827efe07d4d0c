/*
 * Resolves names against one external-storage folder: checks whether a path exists and creates a
 * folder with any missing parents.
 */
package com.velnofen.xinmai.util;

import android.os.Environment;

import com.velnofen.xinmai.constant.Constant;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、裁剪图片的存放目录
 */
public class PhotoFileUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/" + Constant.PUBLISH_CONTENT_IMG;

    public static boolean isFileExist(String name) {
        // The name is appended to SDPATH as is; no separator is added here.
        return new File(SDPATH + name).exists();
    }

    public static File createSDDir(String name) throws IOException {
        File dir = new File(SDPATH + name);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}
