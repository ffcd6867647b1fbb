/*
 * Builds paths under the app's own storage. When external storage is mounted it uses the external
 * app-specific directories; otherwise it uses the internal files directory.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LocalPathUtil {
    /**
     * 获取SD下的应用目录
     *
     * @param context
     * @return
     */
    public static String getSDPath(Context context, String subPath) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = context.getExternalFilesDir(null);
        } else {
            sdDir = context.getFilesDir();
        }
        // subPath is appended with no separator added, so it must start with one, for example
        // "/img" rather than "img".
        return sdDir.getAbsolutePath() + subPath;
    }

    /**
     * 返回用于缓存的目录，根据是否有SD卡选择要存储的位置
     *
     * @param context
     * @param subPath
     * @return
     */
    public static String getCachePath(Context context, String subPath) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

        if (sdCardExist) {
            sdDir = context.getExternalCacheDir();
        } else {
            // Without mounted external storage, the cache path falls back to the files directory,
            // not the internal cache directory.
            sdDir = context.getFilesDir();
        }
        return sdDir.getAbsolutePath() + subPath;
    }


}
