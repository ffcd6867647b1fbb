// Stand-in for xUtils3 (org.xutils, not on the class path): only the members this app calls.
package org.xutils;

import android.app.Application;

/**
 * Entry point: x.Ext.init(Application) once, then x.view() for view injection and
 * x.getDb(DaoConfig) for a database.
 */
public final class x {

    private static Application app;
    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        if (app == null) {
            throw new IllegalStateException("x.Ext.init(Application) has not been called");
        }
        // A new DbManager on each call, unlike xUtils3, which keeps one per DaoConfig and returns
        // it again.
        return new DbManagerImpl(app, daoConfig);
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
