/*
 * Formats a time as year/month/day with slashes, in the device's default time zone.
 */
package com.sollerio.PileSmartMi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static String getYMD(long millis) {
        Date date = new Date(millis);
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }

    public static String getYMD(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }
}
