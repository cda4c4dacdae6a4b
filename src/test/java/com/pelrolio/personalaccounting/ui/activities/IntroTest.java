package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A user who has not signed in goes from the splash through the intro pages to the login,
 * tapping the words the intro shows as a finger does; a splash paused and resumed before its delay
 * leads on once.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void nextSkipAndBeginTappedByTheirWordsReachTheLogin() {
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_AppIntro intro = (Activity_AppIntro) screens.get(screens.size() - 1);
        assertEquals(2, intro.mViewPager.getCurrentItem());

        AppStart.tap(intro, "Next step");
        assertEquals(1, intro.mViewPager.getCurrentItem());
        AppStart.tap(intro, "Skip");
        assertEquals(0, intro.mViewPager.getCurrentItem());

        AppStart.tap(intro, "Begin");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Activity_AppLoginProcess.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSplashPausedAndResumedBeforeItsDelayLeadsOnOnce() {
        AppStart.startProviders();
        ActivityController<Activity_SplashScreen> splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup();
        splash.pause().resume(); // a window over it for a moment, as a system prompt is
        assertNotNull(AppStart.waitForStartedActivity(10_000));
        assertNull(AppStart.waitForStartedActivity(3_000));
    }
}
