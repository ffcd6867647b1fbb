// Stand-in for xUtils3 (org.xutils, not on the class path): only the members this app calls.
package org.xutils.common.util;

import android.util.Log;

/**
 * Writes to logcat under the simple name of the calling class.
 */
public class LogUtil {

    private LogUtil() {
    }

    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] is tag(), [1] the LogUtil method, [2] the caller
        if (trace.length > 2) {
            String name = trace[2].getClassName();
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return "LogUtil";
    }

    public static void i(String content) {
        // Always logs here, unlike xUtils3's LogUtil, which writes only while x.isDebug() is true.
        Log.i(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }

    public static void e(String content, Throwable tr) {
        Log.e(tag(), content, tr);
    }
}
