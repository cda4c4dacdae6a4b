// Stand-in for the storage-engine factory of Couchbase Lite 1.4.1 for Android
// (couchbase-lite-android). The served one opens the database through Couchbase's own SQLite
// build (couchbase-lite-android-sqlite-custom), whose native libraries exist only for Android
// devices, so no database opens off a device. This one hands out an engine on the platform's
// SQLite (android.database.sqlite); see PlatformSQLiteStorageEngine.
package com.couchbase.lite.android;

import android.content.Context;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.storage.SQLiteStorageEngineFactory;

public class AndroidSQLiteStorageEngineFactory implements SQLiteStorageEngineFactory {
    private final Context context;

    public AndroidSQLiteStorageEngineFactory(Context context) {
        this.context = context;
    }

    @Override
    public SQLiteStorageEngine createStorageEngine() throws CouchbaseLiteException {
        return new PlatformSQLiteStorageEngine();
    }
}
