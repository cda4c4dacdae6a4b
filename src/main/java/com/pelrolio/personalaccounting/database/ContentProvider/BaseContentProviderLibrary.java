package com.pelrolio.personalaccounting.database.ContentProvider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.application.NivoApplication;

/**
 * Base of the query libraries that answer widget and companion-app requests with cursors built
 * from the app's data.
 */
public abstract class BaseContentProviderLibrary {

    public static final String COLUMN_NO_DATA = "NoData";

    public abstract Cursor getQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public Context getContext() {
        return NivoApplication.getAppContext();
    }

    /**
     * An empty cursor with the single column NoData, returned when there is nothing to show.
     */
    public MatrixCursor getNoData() {
        return new MatrixCursor(new String[]{COLUMN_NO_DATA});
    }
}
