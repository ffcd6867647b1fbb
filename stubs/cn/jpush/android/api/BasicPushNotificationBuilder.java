// Stand-in for JPush (not served on Maven Central): only the members this app calls; no push service behind it.
package cn.jpush.android.api;

import android.content.Context;

/** Look of the notifications shown for pushes: icon, flags and defaults. */
public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
