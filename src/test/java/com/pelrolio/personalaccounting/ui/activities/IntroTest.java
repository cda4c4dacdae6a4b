package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J03: a user who has not signed in goes from the splash through the intro pages to the login. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void beginOnTheLastIntroPageOpensTheLogin() {
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_AppIntro intro = (Activity_AppIntro) screens.get(screens.size() - 1);
        assertEquals(2, intro.mViewPager.getCurrentItem());

        intro.btnNext.performClick();
        intro.vBoxSkipIntro.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, intro.mViewPager.getCurrentItem());

        intro.findViewById(R.id.txtBegin).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Activity_AppLoginProcess.class.getName(), next.getComponent().getClassName());
    }
}
