// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn.library.greendao;
// not served): keeps the rows of the given DAOs' tables across a schema upgrade. Each existing
// table is copied to a temporary table, all tables are dropped and created anew through the
// listener, and the columns that old and new table share are copied back (a NOT NULL column
// the old table lacks gets 0).
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public final class MigrationHelper {
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);
        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) continue;
            db.execSQL("DROP TABLE IF EXISTS " + quote(table + "_TEMP"));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(table + "_TEMP") + " AS SELECT * FROM " + quote(table));
            tables.add(table);
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + "_TEMP";
            List<String> shared = columns(db, table);
            shared.retainAll(columns(db, temp));
            if (!shared.isEmpty()) {
                StringBuilder cols = new StringBuilder();
                for (String c : shared) cols.append(cols.length() == 0 ? "" : ",").append(quote(c));
                // A NOT NULL column the old table lacks (a number or flag field added since) gets 0.
                StringBuilder values = new StringBuilder(cols);
                for (String c : notNullColumns(db, table)) {
                    if (shared.contains(c)) continue;
                    cols.append(",").append(quote(c));
                    values.append(",0");
                }
                db.execSQL("INSERT INTO " + quote(table) + " (" + cols + ") SELECT " + values + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static List<String> notNullColumns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("notnull")) != 0) names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int idx = c.getColumnIndex("name");
            while (c.moveToNext()) names.add(c.getString(idx));
        }
        return names;
    }
}
