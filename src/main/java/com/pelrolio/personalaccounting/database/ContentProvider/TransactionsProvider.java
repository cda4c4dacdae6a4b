/*
 * Exposes transactions through a content provider at CONTENT_URI. query passes the caller's
 * selection and arguments to AccTransactionDAO.selectAll, ignoring projection and sort order, and
 * registers the URI for change notifications. getType maps the two URI patterns registered in the
 * static block to MIME types. insert returns CONTENT_URI with id -1 appended after notifying
 * observers of it, and delete and update return 0.
 */
package com.pelrolio.personalaccounting.database.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;

import java.util.HashMap;

public class TransactionsProvider extends ContentProvider {
    public static final String PROVIDER_NAME = "com.pelrolio.personalaccounting.providers";
    public static final String URL = "content://" + PROVIDER_NAME + "/Transactions";
    public static final Uri CONTENT_URI = Uri.parse(URL);

    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String GRADE = "grade";
    public static final int STUDENTS = 1;
    public static final int STUDENT_ID = 2;
    public static final UriMatcher uriMatcher;
    private static HashMap<String, String> STUDENTS_PROJECTION_MAP;

    static {
        // NO_MATCH is the root code, so any URI outside the two patterns matches as -1 and getType
        // throws for it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "Transactions", STUDENTS);
        // # matches only numeric path segments. For example, Transactions/42 gives STUDENT_ID
        // while Transactions/abc gives no match.
        uriMatcher.addURI(PROVIDER_NAME, "Transactions/#", STUDENT_ID);
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; query goes straight to the DAO each time.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = AccTransactionDAO.selectAll(selection, selectionArgs);
        // A cursor's notification URI also covers its descendants. So a cursor queried on
        // CONTENT_URI is told of the change that insert notifies on CONTENT_URI/-1.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case STUDENTS:
                return "vnd.android.cursor.dir/vnd.example.students";
            case STUDENT_ID:
                return "vnd.android.cursor.item/vnd.example.students";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri;
        _uri = ContentUris.withAppendedId(CONTENT_URI, -1);

        getContext().getContentResolver().notifyChange(_uri, null);
        return _uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
