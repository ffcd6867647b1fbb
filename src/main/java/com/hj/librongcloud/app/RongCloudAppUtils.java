/*
 * Initialises the RongIM kit with the given context, then registers the shared conversation and
 * message listeners.
 */
package com.hj.librongcloud.app;

import android.content.Context;

import com.hj.librongcloud.lib.RongCloudEvent;

import io.rong.imkit.RongIM;

public class RongCloudAppUtils{
    public static void onCreate(Context context, boolean debug) {
        RongIM.init(context);
        RongCloudEvent.getInstance().setListener();
    }
}
