/*
 * Opens the app database through the generated DaoMaster helper and, on a schema version change,
 * hands the upgrade to MigrationHelper. MigrationHelper is given the one DAO whose table it
 * migrates, plus callbacks that drop and recreate every table through DaoMaster.
 */
package com.auto.pad.dao.helper;

import android.content.Context;

import com.auto.pad.dao.base.db.DaoMaster;
import com.auto.pad.dao.base.db.ProductionResultDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class SQLiteOpenHelper extends DaoMaster.OpenHelper {

    public SQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // The listener is how MigrationHelper rebuilds the schema; it routes both steps to
        // DaoMaster so the recreated tables come from the current DAO definitions.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }

        },ProductionResultDao.class);
    }
}
