/*
 * Runs Activity_SecurityCode in three modes by building it with different extras and pressing its
 * keypad buttons by tag. With no extra, it returns the chosen PIN as PasswordValue with the
 * created code. With PassToConfirm, it returns the confirmed code, which ProfileMenuFragment's
 * onActivityResult turns into the stored setting. A launcher start with the lock not passed makes
 * Main ask for the PIN; a wrong PIN leaves the screen open with an error title, and the right one
 * finishes it. The second test cancels the PassToValidate screen while the lock is being turned
 * off.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;
import com.pelrolio.personalaccounting.ui.fragments.ProfileMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/** A PIN is chosen and confirmed, then the next start asks for it and only the right PIN passes. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCodeTest {

    @Test
    public void pinIsSetThenAskedOnResumeAndTheRightPinPasses() {
        Fixtures.activatedUserWithWallet("Home");
        // The first pass chooses the PIN; its result intent carries the value that the confirm
        // pass must match.
        ShadowActivity chosen = shadowOf(enterPin(new Intent(), "1357"));
        assertEquals(Activity_SecurityCode.KEY_ACTIVITY_PASSWORD_CREATED, chosen.getResultCode());
        ShadowActivity confirmed = shadowOf(enterPin(new Intent().putExtra("PassToConfirm",
                chosen.getResultIntent().getStringExtra("PasswordValue")), "1357"));
        assertEquals(Activity_SecurityCode.KEY_ACTIVITY_PASSWORD_CONFIRMED, confirmed.getResultCode());
        // The confirmed result goes straight to a new ProfileMenuFragment with no activity around
        // it, and the assertion shows it saves the PIN into GlobalParams.
        new ProfileMenuFragment().onActivityResult(2022, confirmed.getResultCode(), confirmed.getResultIntent());
        assertEquals("1357", GlobalParams.getSettingSecurityPassword());

        GlobalParams.setIsSecurityLockPassed(false); // a new process starts locked
        // The launcher start returns the screens it started; the last one is Main, which must have
        // asked for the code screen for a result.
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity main = screens.get(screens.size() - 1);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Activity_SecurityCode.class.getName(), ask.getComponent().getClassName());

        // The wrong PIN 2468 keeps the lock screen open and puts the incorrect-password message in
        // its title.
        Activity lock = enterPin(ask, "2468");
        assertFalse(lock.isFinishing());
        assertEquals(main.getString(R.string.error_msg_password_incorect), ((TextView) lock.findViewById(R.id.txtTitle)).getText().toString());
        // Runs the main looper's queued work for the next second before the right PIN is typed
        // into the same screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(lock, "1357");
        assertTrue(lock.isFinishing());
        // Handing the lock's result back to Main clears the flag that made it ask.
        shadowOf(main).receiveResult(ask, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertFalse(GlobalParams.isSecurityLockShouldCheck());
    }

    /** Turning the lock off and leaving the code screen without the PIN keeps the lock, and its switch shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheCodeScreenWhileTurningTheLockOffKeepsItsSwitchOn() {
        Fixtures.activatedUserWithWallet("Home");
        // The lock starts on with this PIN and already passed for this run.
        GlobalParams.setSettingSecurityPassword("1357");
        GlobalParams.setIsSecurityLockPassed(true);
        String lock = RuntimeEnvironment.getApplication().getString(R.string.switch_security_lock_title);
        Activity_Main main = MoreMenu.tapRow(MoreMenu.PROFILE_TAB, lock).get();
        SwitchCompat shown = (SwitchCompat) AppStart.shownText(main.getWindow().getDecorView(), lock);
        FragmentManager profile = FragmentManager.findFragment(shown).getParentFragmentManager();
        MoreMenu.waitUntil(() -> profile.findFragmentByTag("msg") != null);
        ((AlertDialog) ((DialogFragment) profile.findFragmentByTag("msg")).requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MoreMenu.idle();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("1357", ask.getStringExtra("PassToValidate"));

        // Cancelling without a PIN must leave both the switch and the stored PIN unchanged.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(shown.isChecked());
        assertEquals("1357", GlobalParams.getSettingSecurityPassword());
    }

    /**
     * Copies the given extras into an intent aimed at the code screen, builds the screen through
     * its full setup, then types the PIN.
     */
    private static Activity enterPin(Intent extras, String pin) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), Activity_SecurityCode.class);
        Activity activity = Robolectric.buildActivity(Activity_SecurityCode.class, intent).setup().get();
        press(activity, pin);
        return activity;
    }

    /**
     * Each character is clicked through the keypad view tagged with that digit; a character with
     * no such button makes findViewWithTag return null and the click throw.
     */
    private static void press(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            activity.findViewById(R.id.vBoxCalcButtonsContainer).findViewWithTag(String.valueOf(digit)).performClick();
        }
    }
}
