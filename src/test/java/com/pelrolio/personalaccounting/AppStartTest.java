package com.pelrolio.personalaccounting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelrolio.personalaccounting.ui.activities.Activity_AppIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each start test class runs in a JVM of its own (surefire reuseForks=false): the app keeps its state in statics. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallReachesTheIntro() {
        List<Activity> screens = AppStart.startFromLauncher(2);
        assertEquals(Activity_AppIntro.class, screens.get(screens.size() - 1).getClass());
    }

}
