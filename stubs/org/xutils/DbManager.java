// Stand-in for xUtils3 (org.xutils, not on the class path): only the members this app calls.
package org.xutils;

/**
 * A SQLite database opened through x.getDb(DaoConfig). Each entity class has a table named after
 * the class's simple name.
 */
public interface DbManager {

    /**
     * Runs DROP TABLE IF EXISTS for the table of the given entity class.
     */
    void dropTable(Class<?> entityType);

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    class DaoConfig {
        String dbName = "xUtils.db";
        int dbVersion = 1;
        boolean allowTransaction = true;
        DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            this.allowTransaction = allowTransaction;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }
    }
}
