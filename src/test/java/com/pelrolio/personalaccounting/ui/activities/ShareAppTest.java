/*
 * Sets the last share request nine days back, starts the app from the launcher and finds Main's
 * ShareAppDialog. Its positive button must start a chooser wrapping an ACTION_SEND with the
 * referral message. The same click must set the last-request time to Long.MAX_VALUE and count one
 * share.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Asked last 9 days ago, Main asks the user to share the app; "share" opens the share sheet
 * with the invitation text and is not asked again. (The referral code itself comes only from the
 * server, so Fragment_ReferralCode can show none here.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @Test
    public void mainAsksToShareAndShareOpensTheShareSheet() {
        Fixtures.activatedUserWithWallet("Home");
        // 9 × 24 × 3600 × 1000 = 777,600,000 ms before now, a gap for which Main must show the
        // dialog.
        GlobalParams.setLastTimeShareAppRequested(System.currentTimeMillis() - 9L * 24 * 3600 * 1000);

        List<Activity> screens = AppStart.startFromLauncher(2);
        // The second screen started from the launcher is Main.
        FragmentActivity main = (FragmentActivity) screens.get(1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ShareAppDialog");
        assertNotNull(ask);

        // Clears the activities started so far, so the next one read is the one the share button
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.referal_sms_message), share.getStringExtra(Intent.EXTRA_TEXT));
        // A last-request time of Long.MAX_VALUE lies ahead of any clock, so no gap measured from
        // it can reach nine days.
        assertEquals(Long.MAX_VALUE, GlobalParams.getLastTimeShareAppRequested());
        assertEquals(1, GlobalParams.getSharedAppCountNumber());
    }
}
