// Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn.library.greendao): database upgrade by recreating the tables.
package com.github.yuweiguocn.library.greendao;

import org.greenrobot.greendao.database.Database;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /** With no DAO classes named, no rows are carried over: every table is dropped and created again. */
    public static void migrate(Database db, ReCreateAllTableListener listener) {
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
    }
}
