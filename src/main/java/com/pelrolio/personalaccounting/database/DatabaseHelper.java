/*
 * Static helpers around the app's SQLite database and storage folders: evaluating an arithmetic
 * expression through SQLite, reading a table's AUTOINCREMENT counter, checking for a column,
 * building entity ids and folder paths. The query helpers wrap their work in an IQueryExecutor,
 * pass it to NivoDatabaseManager.executeQuery and return its result.
 */
package com.pelrolio.personalaccounting.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.application.NivoApplication;

import java.util.UUID;

import unnamed.ConnectivityChecker;

public class DatabaseHelper {
    /**
     * Joins the parts of ids built by getNextTableId. CBLToSQLTask splits document ids on this
     * same character, so changing it breaks that parsing.
     */
    private static final String docIdPartsSeparator = "+";

    /**
     * The expression is pasted into a SELECT so SQLite does the arithmetic: "2*(3+4)" yields 14.0.
     * The result is a boxed Double: -1 when no row comes back, and null when the query throws, as
     * for a malformed expression. With allowDecimalValue false the column is read as a long, so
     * "1.5*3" gives 4.0 rather than 4.5.
     */
    public static Object evaluateMathString(final String strMath, final boolean allowDecimalValue) {
        return NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                Cursor cursor = null;
                double mathValue = -1;

                try {
                    cursor = db.rawQuery("select " + strMath + "  as mathValue ;", null);

                    if (cursor != null && cursor.moveToFirst()) {
                        if (allowDecimalValue) {
                            mathValue = cursor.getDouble(0);
                        } else {
                            mathValue = cursor.getLong(0);
                        }
                    }
                    return mathValue;
                } catch (Exception ex) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return null;
            }
        });
    }

    public static String getBackupFolderPath(Context context) {
        return ConnectivityChecker.getStoragePath(context) + "Backup//";
    }

    public static String getCSVFolderPath(Context context) {
        return ConnectivityChecker.getStoragePath(context) + "CSV//";
    }

    public static String getDatabasePath(String dbFilePrefix) {
        // The folder the app's database helper keeps its files in (/data/data/<package>/databases
        // on a device's main user), so the file read is the one the app writes.
        return NivoApplication.getAppContext().getDatabasePath(dbFilePrefix).getPath();
    }

    /**
     * Reads the counter SQLite keeps in sqlite_sequence for an AUTOINCREMENT table: the largest
     * rowid handed out so far, which need not belong to a row that still exists. Returns -1 when
     * the table has no entry there or the query throws.
     */
    public static Long getLastInsertedRowId(final String tableName) {
        return (Long) NivoDatabaseManager.getInstance().executeQuery(new IQueryExecutor() {
            @Override
            public Object run(SQLiteDatabase db) {
                Long ret = -1l;
                Cursor c = null;
                try {
                    c = db.rawQuery("select seq from sqlite_sequence where name = ? ;", new String[]{tableName});
                    if (c != null && c.moveToFirst()) {
                        ret = c.getLong(0);
                    }
                    return ret;
                } catch (Exception ex) {
                    return -1L;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });

    }

    public static String getNextTableId(String tag) {
        return getNextTableId("acc", tag);
    }

    /**
     * Builds profileId, tag and a dashless UUID of 32 hex digits joined by the separator. For
     * example, ("acc", "Wallet") gives "acc+Wallet+" followed by the hex digits. An empty
     * profileId drops the leading separator, and a null one throws.
     */
    public static String getNextTableId(String profileId, String tag) {
        return profileId + (profileId.length() > 0 ? docIdPartsSeparator : "") + tag + docIdPartsSeparator + UUID.randomUUID().toString().replace("-", "");
    }

    public static String getXLSFolderPath(Context context) {
        return ConnectivityChecker.getStoragePath(context) + "Excel//";
    }

    public static Boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        try {
            String selectQuery = "PRAGMA table_info(" + tableName + ")";
            Cursor cursor = db.rawQuery(selectQuery, null);
            int index = cursor.getColumnIndex("name");
            if (index == -1)
                return false;

            cursor.moveToFirst();
            String name;
            while (!cursor.isAfterLast()) {
                name = cursor.getString(index);
                cursor.moveToNext();
                if (name.equals(fieldName)) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            return false;
        }

        return false;
    }
}
