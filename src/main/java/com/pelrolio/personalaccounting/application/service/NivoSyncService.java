/*
 * Bound service that creates one NivoSyncAdapter per process and returns that adapter's binder to
 * each client that binds.
 */
package com.pelrolio.personalaccounting.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the framework the binder of the single NivoSyncAdapter.
 */
public class NivoSyncService extends Service {

    /**
     * Static lock and adapter, so every instance of this service in the process shares one
     * adapter, created under the lock.
     */
    private static final Object syncAdapterLock = new Object();
    private static NivoSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (syncAdapterLock) {
            if (syncAdapter == null)
                syncAdapter = new NivoSyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having created the adapter; the framework calls onCreate before
        // onBind.
        return syncAdapter.getSyncAdapterBinder();
    }
}
