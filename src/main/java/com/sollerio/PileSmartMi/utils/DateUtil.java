/*
 * The formats are created per call, because SimpleDateFormat keeps parse state and cannot be
 * shared between threads.
 */
package com.sollerio.PileSmartMi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Compares two "yyyy-MM-dd HH:mm[:ss]" times: 1 when the first is later, -1 when it is
     * earlier, 0 when equal or when either cannot be parsed.
     */
    public static int compareDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date d1 = parse(format, shortFormat, date1);
            Date d2 = parse(format, shortFormat, date2);
            // signum turns compareTo's result into -1, 0 or 1. A time read by shortFormat equals
            // the same time written with :00 seconds.
            return Integer.signum(d1.compareTo(d2));
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure on either string is reported as 0, the same as equal.
            return 0;
        }
    }

    private static Date parse(SimpleDateFormat format, SimpleDateFormat shortFormat, String date) throws ParseException {
        try {
            // The seconds pattern goes first, because parse accepts a matching prefix: the short
            // pattern would accept a full string and drop its seconds.
            return format.parse(date);
        } catch (ParseException e) {
            return shortFormat.parse(date);
        }
    }
}
