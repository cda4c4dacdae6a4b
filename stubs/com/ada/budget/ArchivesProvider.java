// Stand-in for the Tejarat mobile-bank app's archive provider (another app, authority
// com.ada.budget.contentprovider), written from the app's TejaratAppDAO and DataObjectFactory. It
// holds the bank operations written into it (insert, as the bank app records them) in an in-memory
// SQLite database, one table per archive, and answers content://com.ada.budget.contentprovider/
// archives<Kind>[/#] queries with the DAO's selection ("DateTime > ?", "Id=?"). Each table starts
// with Id, source, Amount, DateTime (Persian yyyyMMddHHmm) and UserFlag; the columns that the
// factory reads by position follow in its order.
package com.ada.budget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ArchivesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ada.budget.contentprovider";

    private static final String[][] ARCHIVES = {
            {"archivesTransfer", "Dest", "DestName", "DocNo", "PayCode"},
            {"archivesPayBill", "BillId", "PayId", "DocNo"},
            {"archivesCharge", "Operator", "ChargeCode", "ChargeSerial"},
            {"archivesCharity", "Dest", "DestName", "DocNo"},
            {"archivesPayaTransfer", "DestIban", "DocNo", "TrackCode"},
            {"archivesDeposit", "Through"},
            {"archivesWithdrawal", "Through"},
            {"archivesPayment", "Dest", "DocNo", "PaymentReference"}};

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        for (String[] archive : ARCHIVES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + archive[0]
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, Amount TEXT, DateTime TEXT, UserFlag INTEGER DEFAULT 0");
            for (int i = 1; i < archive.length; i++) {
                sql.append(", ").append(archive[i]).append(" TEXT");
            }
            database.execSQL(sql.append(")").toString());
        }
        return true;
    }

    /** The archive table a URI names: its first path segment. */
    private static String table(Uri uri) {
        for (String[] archive : ARCHIVES) {
            if (archive[0].equals(uri.getPathSegments().get(0))) {
                return archive[0];
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
