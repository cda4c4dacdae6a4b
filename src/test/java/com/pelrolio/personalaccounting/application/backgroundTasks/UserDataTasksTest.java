/*
 * Starts the app to Main with a stored session, phone number, subscription and one wallet.
 * RxJava's io work is routed onto a pool the test holds. The test drains that pool, running the
 * main looper between waits, and only then checks that Main is still open and that the stored
 * values are unchanged.
 */
package com.pelrolio.personalaccounting.application.backgroundTasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Main's background refresh runs all its tasks with no server to answer; Main stays up and
 * the stored subscription, session and wallets are kept. The io scheduler runs on a pool the test
 * owns, so the test waits until every task has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataTasksTest {

    @After
    public void resetSchedulers() {
        // Drops the io scheduler handler set in the test, so later tests in this JVM get RxJava's
        // own schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void refreshWithoutServerKeepsMainAndTheStoredData() throws InterruptedException {
        Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setCloudSessionId("session-1");
        GlobalParams.setCloudUserPhoneNumber("9121234567");
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ACTIVE\",\"days\":30}");
        ExecutorService io = Executors.newCachedThreadPool();
        // This is set before the start so every io task the app schedules while starting runs on
        // this pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));

        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity main = screens.get(screens.size() - 1);
        // Shutting down refuses new tasks but lets those already submitted finish, and
        // awaitTermination then tells when all have ended.
        io.shutdown();
        // This allows at most 1200 rounds of 50 ms, about one minute. Each round also runs the
        // main looper, so tasks that post back to the UI thread can go on.
        for (int i = 0; i < 1200 && !io.awaitTermination(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if tasks were still running when the loop hit its limit.
        assertTrue(io.isTerminated());
        // One last drain for anything the final tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity_Main.class, main.getClass());
        assertFalse(main.isFinishing());
        assertEquals("{\"status\":\"TRIAL_ACTIVE\",\"days\":30}", GlobalParams.getSubscription());
        assertEquals("session-1", GlobalParams.getCloudSessionId());
        // The single wallet made by the fixture is still stored.
        assertEquals(1, WalletDAO.getCountItems());
    }
}
