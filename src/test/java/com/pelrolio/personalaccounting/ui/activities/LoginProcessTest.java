package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelrolio.personalaccounting.application.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J04: the login opens on the phone-number step; asking for a code waits for the terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginProcessTest {

    @Test
    public void opensOnThePhoneStepAndAsksNothingBeforeTheTermsAreAccepted() {
        GlobalParams.loadVariablesFromDB();
        Activity_AppLoginProcess login = Robolectric.buildActivity(Activity_AppLoginProcess.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_AppLoginProcess.class)).setup().get();

        assertEquals(login.vBoxPhoneAuthentication, login.vpMain.getCurrentView());
        assertEquals(login.vBoxPhoneNumberCheck, login.vpPhoneAuthentication.getCurrentView());
        assertFalse(login.termAndConditionChBox.isChecked());
        // The picker starts on Iran (+98), whose numbers the code handles on their own path.
        assertEquals("98", login.countryCodePicker.getSelectedCountryCode());

        login.editTxtPhoneNumber.setText("9121234567");
        login.btnGetAuthenticationCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.vBoxPhoneNumberCheck, login.vpPhoneAuthentication.getCurrentView());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
