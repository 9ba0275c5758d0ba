/*
 * Opens the greenDAO account database and migrates it through MigrationHelper when the schema
 * version changes. MigrationHelper receives callbacks that drop and recreate every table the
 * generated DaoMaster knows.
 */
package com.luojilab.component.basiclib.baseUI.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bilibili.basicbean.account.DaoMaster;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * @Describe 升级数据库设置
 */
public class DbUpgradeHelper extends DaoMaster.OpenHelper {

    public DbUpgradeHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The old and new version numbers are not consulted, so any upgrade runs the same full
        // migration, with table rebuilding handed to DaoMaster.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        });

    }
}
