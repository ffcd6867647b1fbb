/*
 * Queries ActivityManager for two things: whether this app's own process is currently ranked as
 * foreground, and which activity is on top of the frontmost task.
 */
package com.sollerio.PileSmartMi.life;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class LifeUtils {

    public static boolean isAppForeground(Context context) {
        boolean isAppForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for(ActivityManager.RunningAppProcessInfo processInfo: runningAppProcessInfoList) {
                // A process counts only if its name equals the package name exactly, so a process
                // with any other name is ignored even if it is in the foreground.
                if (processInfo.processName.equals(context.getPackageName())
                        && processInfo.importance == ActivityManager
                        .RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAppForeground = true;
                    break;
                }
            }
        }
        return isAppForeground;
    }


    public static String getTopActivity(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        // Returns ComponentName.toString() of the top activity, or null when the system gives no
        // task list or an empty one.
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return (runningTaskInfos.get(0).topActivity).toString();
        } else {
            return null;
        }
    }

}
