/*
 * Formats a distance in metres for display, using two decimals and switching to kilometres above
 * 1000.
 */
package com.sollerio.PileSmartMi.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class DistanceUtils {
    public static String formatShowStr(String distanceStr) {
        DecimalFormat df = new DecimalFormat("######0.00");
        String result = "0m";
        if (TextUtils.isEmpty(distanceStr)){
            result = "0m";
        }
        else{
            // A non-numeric string makes parseDouble throw. "1500" gives "1.50Km", while "1000"
            // stays "1000.00m" because only values above 1000 switch units.
            double distance = Double.parseDouble(distanceStr);
            if (distance > 1000){
                result = df.format(distance/1000)+"Km";
            }
            else{
                result = df.format(distance)+"m";
            }
        }
        return result;
    }

    public static String formatShowStr(int distance) {
        DecimalFormat df = new DecimalFormat("######0.00");
        String result = "0m";

        if (distance ==0){
            result = "0m";
        }else if (distance > 1000){
            // Divides by 1000.0 to avoid integer division: 1500 gives "1.50km" rather than
            // "1.00km".
            result = df.format(distance/1000.0)+"km";
        }else{
            result = df.format(distance)+"m";
        }

        return result;
    }
}
