// Stand-in for xUtils3 (org.xutils, not on the class path): only the members this app calls.
package org.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * DbManager over a real SQLite database file in the app's database directory.
 */
class DbManagerImpl implements DbManager {

    private final SQLiteDatabase database;
    private final boolean allowTransaction;

    DbManagerImpl(Context context, DaoConfig config) {
        this.allowTransaction = config.allowTransaction;
        this.database = context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        int newVersion = config.dbVersion;
        if (oldVersion != newVersion) {
            // A new file (version 0) just takes the configured version; an existing one is
            // handed to the upgrade listener first.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, oldVersion, newVersion);
            }
            database.setVersion(newVersion);
        }
    }

    @Override
    public void dropTable(Class<?> entityType) {
        // The table name is the class's simple name here, unlike xUtils3, which takes it from the
        // entity's @Table annotation.
        String sql = "DROP TABLE IF EXISTS \"" + entityType.getSimpleName() + "\"";
        if (allowTransaction) {
            database.beginTransaction();
            try {
                database.execSQL(sql);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else {
            database.execSQL(sql);
        }
    }
}
