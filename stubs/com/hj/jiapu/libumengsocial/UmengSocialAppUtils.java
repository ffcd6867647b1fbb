// Stand-in for the missing libumengsocial module: only the members this app calls; no social service behind it.
package com.hj.jiapu.libumengsocial;

import android.app.Application;

public class UmengSocialAppUtils {

    public static void onCreate(Application application, boolean debug) {
    }
}
