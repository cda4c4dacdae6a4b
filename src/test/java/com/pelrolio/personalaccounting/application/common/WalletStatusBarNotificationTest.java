/*
 * Creates an activated user with one wallet and starts Main. It then reads the notification
 * manager and checks for exactly one ongoing notification with a custom content view. That
 * notification must be posted under the id the helper derives from the wallet's id.
 */
package com.pelrolio.personalaccounting.application.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting the app posts the active wallet's ongoing status-bar notification. */
@RunWith(RobolectricTestRunner.class)
public class WalletStatusBarNotificationTest {

    @Test
    public void appStartPostsTheActiveWalletNotification() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");

        MainScreen.start();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses the id NotificationHelper derives from this wallet's id, so a
        // notification posted under any other id would leave this null.
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.getUniqueNotificationId(wallet.getWalletId()));
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Exactly one notification is expected, so no other wallet or reminder notification was
        // posted at start.
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(notification.contentView);
    }
}
