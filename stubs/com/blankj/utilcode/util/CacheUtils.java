// Stand-in for utilcode's CacheUtils (dropped from the served utilcodex 1.31): only the members this app calls.
package com.blankj.utilcode.util;

import java.io.File;

public class CacheUtils {

    private static CacheUtils instance;
    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    /** The cache kept in the app's cache dir under "cacheUtils". */
    public static CacheUtils getInstance() {
        if (instance == null) {
            instance = new CacheUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
        }
        return instance;
    }

    /** Bytes held by the cache's files. */
    public long getCacheSize() {
        return size(dir);
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }
}
