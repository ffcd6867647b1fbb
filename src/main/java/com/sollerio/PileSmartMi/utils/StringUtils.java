package com.sollerio.PileSmartMi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static String getYMD(long data) {
        Date date = new Date(data);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }

    public static String getYMD(Date data) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(data);
    }
}
