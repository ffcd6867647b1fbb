/*
 * Converts dp values to pixels and reads the current screen width.
 */
package com.sollerio.PileSmartMi.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dipToPix(Context context, int dipValue)
    {
        // The cast truncates: 10 dp at density 2.75 gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources()
                        .getDisplayMetrics());
    }

    /**
     * 获得当前屏幕的宽度
     * @param context
     * @return
     */
    public static int getScreenSize(Context context)
    {
        // The context must be an Activity; any other context fails the cast with a
        // ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        return windowManager.getDefaultDisplay().getWidth();
    }
}
