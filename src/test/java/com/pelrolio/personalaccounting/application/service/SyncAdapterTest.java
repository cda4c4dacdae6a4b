/*
 * Drives one sync pass the way the platform does. A wallet owner is signed in to StandInServer,
 * and a tracked transaction is saved while no push replication exists. The providers are started
 * and setPeriodicSync registers one account of type pelrolio.com. The test then binds
 * NivoSyncService and calls startSync on its ISyncAdapter binder as the system uid, waiting on a
 * latch released by onFinished. Afterwards the push replication must exist, and the server must
 * eventually hold both the transaction and wallet documents.
 */
package com.pelrolio.personalaccounting.application.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.sync.SyncHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Android's sync manager binds the app's sync service and runs its adapter, as the system,
 * for the account the app registers with it: replication restarts and pushes a transaction saved while it was stopped
 * to the sync stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    /**
     * A rule-managed server: it signs this install in and returns synced documents by id for a
     * session.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void syncManagerRestartsReplication() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        // Sign-in yields a session id, a cookie name and a user id. The cookie name is stored
        // globally and the wallets are reassigned to that user id.
        JSONObject login = server.signInThisInstall("09121234567");
        String session = login.getString("sessionId");
        GlobalParams.setCloudCookieName(login.getString("cookieName"));
        WalletDAO.updateWalletsOwner(login.getString("userId"), true);
        // The transaction is saved with tracking before replication exists, and the null push
        // below confirms nothing has sent it yet.
        AccTransaction taxi = AccTransactionDAO.insert(new AccTransaction("", "acc+Account+taxi", "Taxi", "ic", 2L,
                "1405/01/01", 1L, "", 700, "", "", 0L, "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0,
                false, "", wallet.getWalletId(), wallet.getWalletName(), 0L, 0L, "ed", "dev", ""), true);
        assertNull(CBLDatabaseManager.getPush());

        AppStart.startProviders();
        SyncHelper.setPeriodicSync(RuntimeEnvironment.getApplication());  // as Main's first start does
        // Exactly one account of this type must exist, the one setPeriodicSync registered, and
        // startSync runs for it.
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("pelrolio.com");
        assertEquals(1, accounts.length);
        Intent bind = new Intent("android.content.SyncAdapter");
        // onBind with the SyncAdapter action returns the adapter's binder, as binding the service
        // would give it to the sync manager.
        IBinder binder = Robolectric.buildService(NivoSyncService.class, bind).create().get().onBind(bind);
        CountDownLatch finished = new CountDownLatch(1);
        // With the calling uid set to SYSTEM_UID, the binder treats the call as coming from the
        // sync manager.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // Only onFinished matters in this context: it counts down the latch. Heartbeats are
        // ignored.
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, "com.pelrolio.personalaccounting.database.ContentProvider.provider", accounts[0], new Bundle());
        // The wait is bounded at 20 seconds. await returns false on timeout, which fails the
        // assertion instead of hanging.
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        assertNotNull(CBLDatabaseManager.getPush());
        // The push runs asynchronously, so the server is polled until the transaction's document
        // appears.
        MoreMenu.waitUntil(() -> document(taxi.getAccTransactionId(), session) != null);
        // The wallet document is read once, without polling, after the transaction has arrived.
        assertNotNull(document(wallet.getWalletId(), session));
    }

    /**
     * Turns the checked exception from server.sync into an AssertionError, so the call can sit
     * inside the waitUntil lambda.
     */
    private JSONObject document(String id, String session) {
        try {
            return server.sync(id, session);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
