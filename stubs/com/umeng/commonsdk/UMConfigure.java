// Stand-in for the Umeng common SDK (not served on Maven Central): only the members this app calls; no analytics service behind it.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Does nothing here, unlike Umeng, where init sets up the SDK.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
