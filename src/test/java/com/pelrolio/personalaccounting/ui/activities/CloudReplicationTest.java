package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.LocalDatabasesSyncManager;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

/**
 * One user's data replicates through the sync stand-in between two installs. The first
 * install signs up from the app's start and adds an account and two transactions to its wallet;
 * they reach the server, for that user alone. A second install (the app started afresh, with the first one's files moved
 * aside and its memory gone) logs in: the login reports changes, the full pull runs with its
 * progress, and Main opens on the same wallet and transactions. An edit and a delete made there
 * reach the first install when it runs again. A wallet shared with a second user reaches that
 * user's install, until the share is revoked.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudReplicationTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /** The screens of the running app, driven through their lifecycle as Android drives them. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void twoInstallsOfOneUserShareTheirData() throws Exception {
        signIn("9121234567");
        assertEquals(Activity_Main.class, next().getClass());
        Wallet wallet = WalletDAO.selectAll().get(0);
        Account food = food(wallet);
        String lunch = transaction(wallet, food, 1234);
        String dinner = transaction(wallet, food, 5000);
        String firstSession = GlobalParams.getCloudSessionId();
        MoreMenu.waitUntil(() -> onServer(lunch, firstSession) != null && onServer(dinner, firstSession) != null);
        // Another user, and a request without a signed-in session, read none of it.
        String otherSession = server.signInByPhone("09127654321", "other-phone", "phone").getString("sessionId");
        assertNull(onServer(lunch, otherSession));
        assertEquals(0, server.sync("_changes", otherSession).getJSONArray("results").length());
        assertNull(onServer(lunch, "no-session"));
        // The subscription counts the month's transactions there.
        assertEquals(2, server.call("GET", "/api/v2/users/subscription-info", null, firstSession)
                .getJSONObject("result").getInt("cntTransactionsCurrentJalaliMonth"));
        File firstInstall = closeApp();

        Activity_AppLoginProcess login = signIn("9121234567");
        Intent started = null;
        for (long end = System.currentTimeMillis() + 30_000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(login.syncChanges > 0);
        assertTrue(login.txtPercentage.isShown());
        assertEquals(login.getString(R.string.syncing_percentage).replace("percentage", "100"), login.txtPercentage.getText().toString());
        Activity main = start(started);
        assertTrue(MainScreen.idleUntil(() -> String.join(" ", AppStart.visibleTexts(main)).contains("6,234")));
        assertTrue(String.join(" ", AppStart.visibleTexts(main)).contains(wallet.getWalletName()));

        AccTransaction edited = AccTransactionDAO.selectByTransactionID(lunch);
        edited.setAmount(4321);
        AccTransactionDAO.update(edited, true);
        AccTransactionDAO.deleteById(dinner, true);
        String secondSession = GlobalParams.getCloudSessionId();
        MoreMenu.waitUntil(() -> onServer(dinner, secondSession) == null
                && onServer(lunch, secondSession).optDouble("Amount") == -4321);
        closeApp();

        reopen(firstInstall);
        // The pull's copy into the database runs row by row: the delete may land before the edit.
        MoreMenu.waitUntil(() -> AccTransactionDAO.selectByTransactionID(dinner) == null
                && AccTransactionDAO.selectByTransactionID(lunch).getAmount() == -4321);
    }

    /**
     * A wallet shared with a second user reaches their install when they log in there, with its
     * transactions; after the share is revoked, their next start removes it.
     */
    @Test
    public void aSharedWalletReachesTheParticipantUntilRevoked() throws Exception {
        signIn("9121234567");
        assertEquals(Activity_Main.class, next().getClass());
        Wallet wallet = WalletDAO.selectAll().get(0);
        Account food = food(wallet);
        String lunch = transaction(wallet, food, 1234);
        String owner = GlobalParams.getCloudSessionId();
        MoreMenu.waitUntil(() -> onServer(wallet.getWalletId(), owner) != null && onServer(lunch, owner) != null);
        String friend = server.call("POST", "/api/v1/wallets/share", new JSONObject().put("walletId", wallet.getWalletId())
                .put("phoneNumber", "09351112233").put("accessLevel", "RW").put("name", "Sara"), owner)
                .getJSONObject("result").getString("userId");
        closeApp();

        signIn("9351112233");
        Activity main = next();
        assertTrue(MainScreen.idleUntil(() -> String.join(" ", AppStart.visibleTexts(main)).contains("1,234")));
        assertTrue(String.join(" ", AppStart.visibleTexts(main)).contains(wallet.getWalletName()));
        File participantInstall = closeApp();

        server.call("POST", "/api/v1/wallets/revoke-share", new JSONObject().put("walletId", wallet.getWalletId())
                .put("userId", friend), owner);
        reopen(participantInstall);
        MoreMenu.waitUntil(() -> WalletDAO.selectByWalletID(wallet.getWalletId()) == null
                && AccTransactionDAO.selectByTransactionID(lunch) == null);
    }

    /** The wallet's new expense account Food. */
    private static Account food(Wallet wallet) {
        Account food = new Account("", "Food", "ic", 2L, "", 0L, false, 1L, wallet.getWalletId(), 0L, 0L, "ed", "dev", "", "");
        AccountDAO.insert(food, true);
        return food;
    }

    /** Starts the app again, onto Main, on the files of an install that closeApp moved aside. */
    private void reopen(File install) throws Exception {
        assertTrue(install.renameTo(RuntimeEnvironment.getApplication().getDataDir()));
        AppStart.startProviders();
        start(new Intent(RuntimeEnvironment.getApplication(), Activity_SplashScreen.class));
        assertEquals(Activity_Main.class, next().getClass());
    }

    /** Each test ends the app, whose memory the next one would otherwise find. */
    @After
    public void end() throws Exception {
        closeApp();
    }

    /** Starts the app as a new install and signs the (national) phone number in from its login screen. */
    private Activity_AppLoginProcess signIn(String phoneNumber) {
        AppStart.startProviders();
        start(new Intent(RuntimeEnvironment.getApplication(), Activity_SplashScreen.class));
        Activity_AppIntro intro = (Activity_AppIntro) next();
        intro.vBoxSkipIntro.performClick();
        MoreMenu.idle();
        intro.findViewById(R.id.txtBegin).performClick();
        Activity_AppLoginProcess login = (Activity_AppLoginProcess) next();
        login.termAndConditionChBox.setChecked(true);
        login.countryCodePicker.setCountryForPhoneCode(98);
        login.editTxtPhoneNumber.setText(phoneNumber);
        login.btnGetAuthenticationCode.performClick();
        MoreMenu.waitUntil(() -> login.vpPhoneAuthentication.getCurrentView() == login.vBoxAuthenticationCodeCheck);
        login.txtAuthenticationCode.setText(server.code("0" + phoneNumber));
        return login;
    }

    /** An expense of the account saved today, as the transaction form saves it; its id. */
    private static String transaction(Wallet wallet, Account account, double amount) {
        PersianCalendar today = new PersianCalendar();
        return AccTransactionDAO.insert(new AccTransaction("", account.getAccountId(), account.getAccountName(), "ic",
                account.getGroupId(), today.getPersianShortDate(), today.getTimeInMillis(), "", amount, "", "", 0L,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, false, "", wallet.getWalletId(),
                wallet.getWalletName(), 0L, 0L, "ed", "dev", ""), true).getAccTransactionId();
    }

    private JSONObject onServer(String id, String session) {
        try {
            return server.sync(id, session);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets up the activity the intent names, as Android starts it. */
    private Activity start(Intent intent) {
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts; the screens that finished meanwhile are destroyed. */
    private Activity next() {
        Intent intent = AppStart.waitForStartedActivity(20_000);
        assertNotNull(intent);
        screens.removeIf(screen -> screen.get().isFinishing() && close(screen));
        return start(intent);
    }

    private static boolean close(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
        return true;
    }

    /**
     * Ends the app as Android ends its process: its screens are destroyed, replication and the
     * databases closed and the app's memory (its statics) cleared. Its data directory is moved
     * aside, as a reinstall leaves none; the returned directory can be moved back.
     */
    private File closeApp() throws Exception {
        MainScreen.idle();
        // Its replicators' listeners hear no more: stopping would report once more, into the
        // databases closed here.
        if (CBLDatabaseManager.push != null) {
            CBLDatabaseManager.push.removeChangeListener(CBLDatabaseManager.pushChangeListener);
            CBLDatabaseManager.pull.removeChangeListener(CBLDatabaseManager.pullChangeListener);
        }
        screens.removeIf(CloudReplicationTest::close);
        CBLDatabaseManager.stopReplication();
        CBLDatabaseManager.manager.close();
        CBLDatabaseManager.manager = null;
        CBLDatabaseManager.syncDB = null;
        CBLDatabaseManager.localCacheDB = null;
        Field instance = NivoDatabaseManager.class.getDeclaredField("instance");
        Field helper = NivoDatabaseManager.class.getDeclaredField("mDatabaseHelper");
        instance.setAccessible(true);
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(instance.get(null))).close();
        instance.set(null, null);
        LocalDatabasesSyncManager.instance = null;
        GlobalParams.resetGlobalParamsData();
        GlobalParams.mActiveWallet = null;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        File data = RuntimeEnvironment.getApplication().getDataDir();
        File aside = new File(data.getParentFile(), data.getName() + "-" + System.nanoTime());
        assertTrue(data.renameTo(aside));
        return aside;
    }
}
