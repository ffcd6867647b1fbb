/*
 * Cache helper: getTotalCacheSize sums the internal and external cache dirs recursively and
 * formats the byte total, and clearAllCache empties the same dirs. The external dir is counted or
 * cleared only while external storage is mounted.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache dirs (internal and external).
 */
public class DataclearManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null, which getFolderSize counts as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Only the contents are deleted, and the cache dirs themselves are kept.
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied before their own delete, since File.delete fails on a
                // non-empty dir. Failed deletes are ignored.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // Files count by their length, and dirs are summed recursively; an unreadable dir
            // lists as null and counts 0.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // For example, 1536 bytes gives 1.5K and 3145728 bytes gives 3.0M, while 0 gives 0.0K.
        // Locale.CHINA keeps the decimal point as '.'.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.1fM", mb);
        }
        return String.format(Locale.CHINA, "%.1fG", mb / 1024);
    }
}
