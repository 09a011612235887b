// Stand-in for GreenDaoUpgradeHelper's MigrationHelper: keeps each table's rows across a schema
// upgrade (copy to a temp table, drop and recreate through the listener, copy the shared columns
// back). SQL is built from table and column names only.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies every listed table to a temporary table, lets the listener drop and recreate the schema,
 * then copies back only the columns the old and new tables share and drops the copy. A table
 * absent before the upgrade is simply left newly created and empty.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            String temp = table + "_TEMP";
            db.execSQL("DROP TABLE IF EXISTS " + q(temp));
            if (tableExists(db, table)) {
                db.execSQL("CREATE TEMPORARY TABLE " + q(temp) + " AS SELECT * FROM " + q(table));
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + "_TEMP";
            List<String> oldColumns = columns(db, temp);
            if (oldColumns.isEmpty()) {
                continue;
            }
            StringBuilder common = new StringBuilder();
            for (String column : columns(db, table)) {
                if (oldColumns.contains(column)) {
                    if (common.length() > 0) common.append(',');
                    common.append(q(column));
                }
            }
            if (common.length() > 0) {
                db.execSQL("INSERT INTO " + q(table) + " (" + common + ") SELECT " + common + " FROM " + q(temp));
            }
            db.execSQL("DROP TABLE " + q(temp));
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null)) {
            int idx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(idx));
            }
        }
        return names;
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
