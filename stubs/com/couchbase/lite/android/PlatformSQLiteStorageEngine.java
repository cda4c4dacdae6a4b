// Part of the stand-in for Couchbase Lite's Android storage (see
// AndroidSQLiteStorageEngineFactory): the SQLite storage engine of Couchbase Lite 1.4.1 on the
// platform's SQLite. The platform can't register Couchbase's collations (REVID for revision ids,
// JSON* for view keys), so columns and indexes declared with them use SQLite's BINARY order.
// No encryption.
package com.couchbase.lite.android;

import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.internal.database.ContentValues;
import com.couchbase.lite.storage.Cursor;
import com.couchbase.lite.storage.SQLException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.support.security.SymmetricKey;

import java.util.Map;
import java.util.regex.Pattern;

public class PlatformSQLiteStorageEngine implements SQLiteStorageEngine {
    private static final Pattern OWN_COLLATIONS = Pattern.compile("COLLATE\\s+(REVID|JSON_ASCII|JSON_RAW|JSON)\\b");
    private SQLiteDatabase database;

    private static String platformSql(String sql) {
        return OWN_COLLATIONS.matcher(sql).replaceAll("COLLATE BINARY");
    }

    private static android.content.ContentValues platformValues(ContentValues values) {
        android.content.ContentValues result = new android.content.ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            if (value == null) {
                result.putNull(entry.getKey());
            } else if (value instanceof byte[]) {
                result.put(entry.getKey(), (byte[]) value);
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                result.put(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Double || value instanceof Float) {
                result.put(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                result.put(entry.getKey(), (Boolean) value);
            } else {
                result.put(entry.getKey(), value.toString());
            }
        }
        return result;
    }

    @Override
    public boolean open(String path, SymmetricKey encryptionKey) throws SQLException {
        if (encryptionKey != null) {
            throw new SQLException(SQLException.SQLITE_ENCRYPTION_NOTAVAILABLE, "no encryption");
        }
        try {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            return true;
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public void setVersion(int version) {
        database.setVersion(version);
    }

    @Override
    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        try {
            database.execSQL(platformSql(sql));
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        try {
            database.execSQL(platformSql(sql), bindArgs);
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        final android.database.Cursor cursor = database.rawQuery(platformSql(sql), selectionArgs);
        return new Cursor() {
            public boolean moveToNext() {
                return cursor.moveToNext();
            }

            public boolean isAfterLast() {
                return cursor.isAfterLast();
            }

            public String getString(int column) {
                return cursor.getString(column);
            }

            public int getInt(int column) {
                return cursor.getInt(column);
            }

            public long getLong(int column) {
                return cursor.getLong(column);
            }

            public byte[] getBlob(int column) {
                return cursor.getBlob(column);
            }

            public void close() {
                cursor.close();
            }

            public boolean isNull(int column) {
                return cursor.isNull(column);
            }
        };
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, platformValues(values));
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        try {
            return database.insertOrThrow(table, nullColumnHack, platformValues(values));
        } catch (android.database.SQLException e) {
            throw new SQLException(SQLException.SQLITE_CONSTRAINT, e);
        }
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        // The three CONFLICT_ codes have the platform's values.
        return database.insertWithOnConflict(table, nullColumnHack, platformValues(values), conflictAlgorithm);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, platformValues(values), whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public boolean supportEncryption() {
        return false;
    }

    @Override
    public byte[] derivePBKDF2SHA256Key(String password, byte[] salt, int rounds) {
        return null;
    }
}
