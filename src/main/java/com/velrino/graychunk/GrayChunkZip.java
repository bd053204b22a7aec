/*
 * Unpacks a zip archive into a directory with zip4j and reports success as a boolean instead of
 * throwing.
 */
package com.velrino.graychunk;

import android.util.Log;

import net.lingala.zip4j.ZipFile;

/**
 * GrayChunk 전용 압축 풀기 유틸리티
 */
public class GrayChunkZip {

    private static final String TAG = "GrayChunkZip";

    public static boolean extract(String zipPath, String destDir) {
        try {
            new ZipFile(zipPath).extractAll(destDir);
            return true;
        } catch (Throwable e) {
            // Any Throwable, errors included, is logged and becomes false.
            Log.e(TAG, "extract fail: " + e.getMessage(), e);
            return false;
        }
    }

}
