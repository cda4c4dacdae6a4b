package com.pelrolio.personalaccounting.database.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Base of the query libraries that answer widget and companion-app requests with cursors built
 * from the app's data: a read-only provider that hands each query to getQuery.
 */
public abstract class BaseContentProviderLibrary extends ContentProvider {

    public static final String COLUMN_NO_DATA = "NoData";

    public abstract Cursor getQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * An empty cursor with the single column NoData, returned when there is nothing to show.
     */
    public MatrixCursor getNoData() {
        return new MatrixCursor(new String[]{COLUMN_NO_DATA});
    }
}
