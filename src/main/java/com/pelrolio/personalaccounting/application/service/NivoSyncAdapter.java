/*
 * Android sync adapter whose sync run first sets up basic application data and then restarts
 * replication through CBLDatabaseManager. It touches nothing through the ContentProviderClient,
 * and the account, extras and authority it receives are ignored.
 */
package com.pelrolio.personalaccounting.application.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;

public class NivoSyncAdapter extends AbstractThreadedSyncAdapter {

    public NivoSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * allowParallelSyncs is passed straight to the framework, which uses it to decide whether
     * several accounts may sync at the same time.
     */
    public NivoSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient contentProviderClient, final SyncResult syncResult) {
        // This call sits outside the try, so an exception from it escapes onPerformSync and is
        // neither tracked nor counted in syncResult.
        ApplicationInitializeHelper.initialBasicData();
        try {
            CBLDatabaseManager.restartReplication();
        } catch (Exception error) {
            // An exception with a null message is dropped untracked. The run is recorded in
            // syncResult as a soft error, so the framework reports it as failed and retries.
            if (error.getMessage() != null)
                AnalyticsTrackHelper.trackException(this, error);
            syncResult.stats.numIoExceptions++;
        }
    }
}
