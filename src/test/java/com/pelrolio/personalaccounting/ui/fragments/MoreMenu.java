package com.pelrolio.personalaccounting.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The More tab of the main screen, reached from the launcher as a person reaches it. */
public final class MoreMenu {
    /** The profile tab's title, as Fragment_MoreMenu writes it. */
    public static final String PROFILE_TAB = " حساب کاربری ";

    private MoreMenu() {
    }

    /**
     * Starts the app from the launcher, switches the main screen it opens to the More tab and taps
     * the row. The controller lets a test pause and resume the main screen, as another screen
     * opening over it and closing does.
     */
    public static ActivityController<Activity_Main> openRow(int rowId) {
        ActivityController<Activity_Main> controller = startOnMoreTab();
        Activity_Main main = controller.get();
        waitUntil(() -> main.findViewById(rowId) != null && main.findViewById(rowId).isShown());
        main.findViewById(rowId).performClick();
        idle();
        return controller;
    }

    /** As openRow, tapping the row as a person finds it: by the word it shows (a string of the app). */
    public static ActivityController<Activity_Main> openRowNamed(int wordId) {
        ActivityController<Activity_Main> controller = startOnMoreTab();
        Activity_Main main = controller.get();
        String word = main.getString(wordId);
        try {
            waitUntil(() -> rowShowing(main.getWindow().getDecorView(), word) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no row with a size shows \"" + word + "\"; shown: " + AppStart.visibleTexts(main));
        }
        rowShowing(main.getWindow().getDecorView(), word).performClick();
        idle();
        return controller;
    }

    /**
     * As openRow, as a person does it: a finger tap at each shown word in turn (a tab, then a row).
     * Main's onboarding has been seen.
     */
    public static ActivityController<Activity_Main> tapRow(String... words) {
        GlobalParams.setFirstStepOnboarding(true);
        ActivityController<Activity_Main> controller = startOnMoreTab();
        for (String word : words) {
            tap(controller.get(), word);
        }
        return controller;
    }

    /** A finger tap at the shown word once it has a size, its page scrolled to bring it into view. */
    public static void tap(Activity activity, String word) {
        View window = activity.getWindow().getDecorView();
        waitUntil(() -> AppStart.shownText(window, word) != null && AppStart.shownText(window, word).getHeight() > 0);
        View shown = AppStart.shownText(window, word);
        shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
        AppStart.tap(activity, word);
    }

    private static ActivityController<Activity_Main> startOnMoreTab() {
        ActivityController<Activity_Main> controller = MainScreen.startControlled();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_more);
        return controller;
    }

    /** The view a tap on the shown word goes to, if it has a size; else null. */
    private static View rowShowing(View view, String word) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.hasOnClickListeners()) {
                    return row.getWidth() > 0 && row.getHeight() > 0 ? row : null;
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), word);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Starts the activity the screen asked for, as Android would, and returns it set up. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("expected " + type.getSimpleName() + " to start");
            }
        } while (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until a person sees the text on the activity's window. */
    public static void waitUntilShown(Activity activity, String text) {
        try {
            waitUntil(() -> AppStart.visibleTexts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + AppStart.visibleTexts(activity));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (and background tasks post back) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
