// Stand-in for com.nate.customlibrary (the app's own base library, not available): only the members this app calls.
package com.nate.customlibrary.baseui;

import android.app.Application;

import org.xutils.x;

/**
 * Initialises xUtils (x.Ext) so x.getDb works from the subclass's onCreate.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    protected boolean isDebug() {
        return false;
    }
}
