/*
 * Small lookups from a Context: the name of the current process and the installed version code of
 * this app.
 */
package com.sollerio.PileSmartMi.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class XUtils {

    /**
     * Name of the process this code runs in, or null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        // Matches this process id against the running processes; that list may be null or lack the
        // entry, and then Android P and later ask Application directly while older versions give
        // null.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * versionCode of the installed app, 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Reads this app's own package with no extra flags; a package that cannot be found
            // gives 0 after the stack trace is printed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
