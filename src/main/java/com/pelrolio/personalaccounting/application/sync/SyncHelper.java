package com.pelrolio.personalaccounting.application.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.pelrolio.personalaccounting.application.cloud.CloudSettings;

public class SyncHelper {


    /**
     * This authority and the account type below must match the provider and sync adapter declared
     * to the system, or sync requests are not routed here.
     */
    private static final String AUTHORITY = "com.pelrolio.personalaccounting.database.ContentProvider.provider";

    private static final String ACCOUNT_TYPE = "pelrolio.com";
    private static final String ACCOUNT_NAME = "nivoaccount";
    /**
     * This value is read once, at class load. addPeriodicSync expects seconds.
     */
    private static final long PERIODIC_SYNC_INTERVAL = CloudSettings.getSyncInterval();// in seconds
    private static Account ACCOUNT;


    private static Account getSyncAccount(Context context) {
        // The account is created lazily and cached. It always has the same name and type, so every
        // call uses one Account value.
        if (ACCOUNT == null) {
            //create an account instance
            ACCOUNT = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
            //get the Account Manager
            AccountManager systemAccountManager = (AccountManager) context
                    .getSystemService(Context.ACCOUNT_SERVICE);
            // The system runs the sync adapter only for an account it holds.
            systemAccountManager.addAccountExplicitly(ACCOUNT, null, null);
        }
        return ACCOUNT;
    }

    public static void requestSync(Context context) {
        //get the account
        Account account = getSyncAccount(context);
        //set the settings
        Bundle settingsBundle = new Bundle();
        // A manual sync ignores the auto-sync setting and any backoff. An expedited sync is placed
        // ahead of other queued syncs.
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        //request a sync
        ContentResolver.requestSync(account, AUTHORITY, settingsBundle);
    }

    /**
     * Auto sync is enabled and the account is marked syncable before the periodic sync is
     * scheduled with the interval read at class load.
     */
    public static void setPeriodicSync(Context context) {
        //Get the content resolver for your app
        ContentResolver mResolver = context.getContentResolver();
        //get the account
        Account account = getSyncAccount(context);
        //enable auto sync
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        //mark the account as syncable
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        //Set how often sync
        ContentResolver.addPeriodicSync(
                account,
                AUTHORITY,
                new Bundle(),
                PERIODIC_SYNC_INTERVAL);
    }
}
