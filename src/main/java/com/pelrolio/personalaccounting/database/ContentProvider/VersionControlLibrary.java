/*
 * Reports, as a one-row, one-column cursor, whether the running build is at least a given version
 * code. getQuery passes its last argument as that code. isVersionUpgraded parses it and compares
 * it with a fixed build number, and returns null for a null URI or code.
 */
package com.pelrolio.personalaccounting.database.ContentProvider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import unnamed.NumberParser;

public class VersionControlLibrary extends BaseContentProviderLibrary {
    public final String COLUMN_VERSION = "IsVersionUpgraded";

    private MatrixCursor isVersionUpgraded(Uri uri, String appVersionCode) {
        if (appVersionCode == null || uri == null)
            return null;
        String[] columns = new String[1];
        columns[0] = COLUMN_VERSION;
        MatrixCursor mc = new MatrixCursor(columns);
        // true when this build's version code is at least the requested one
        if (22110222 >= NumberParser.parse(appVersionCode)) {
            // For example, "22110000" gives true and "22110300" gives false.
            mc.addRow(new Boolean[]{true});
        } else {
            mc.addRow(new Boolean[]{false});
        }
        mc.setNotificationUri(getContext().getContentResolver(), uri);
        return mc;
    }

    @Override
    public Cursor getQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String appVersionCode) {
        return isVersionUpgraded(uri, appVersionCode);
    }
}
