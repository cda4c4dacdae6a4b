package com.pelrolio.personalaccounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Activity_Main reached from the launcher, and waiting for the app's background loads. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Starts the app from the launcher (an activated user with a wallet) and returns Activity_Main. */
    public static Activity_Main start() {
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_Main main = (Activity_Main) screens.get(screens.size() - 1);
        idle();
        return main;
    }

    /** As start, with the controller that pauses and resumes Activity_Main as Android does. */
    public static ActivityController<Activity_Main> startControlled() {
        AppStart.startFromLauncher(1);
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class, AppStart.waitForStartedActivity(10_000)).setup();
        idle();
        return main;
    }

    /** Runs the main looper in real time until the condition holds (at most 10 s); returns it. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets queued work and background loads finish (about 1 s). */
    public static void idle() {
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The fragment shown in Activity_Main's current tab, once it is of the type. */
    public static <T extends Fragment> T current(Activity_Main main, Class<T> type) {
        idleUntil(() -> type.isInstance(main.getCurrentFrag()));
        return type.cast(main.getCurrentFrag());
    }

    /** The first shown view of the type under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
