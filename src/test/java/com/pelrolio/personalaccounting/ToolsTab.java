package com.pelrolio.personalaccounting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import java.time.Duration;

/** The Tools tab of Main as a person uses it: open the tab, tap a tool's tile. */
public final class ToolsTab {
    private ToolsTab() {
    }

    /** Starts the app to Main (an activated user with a wallet must exist). */
    public static Activity_Main startMain() {
        java.util.List<android.app.Activity> screens = AppStart.startFromLauncher(2);
        return (Activity_Main) screens.get(screens.size() - 1);
    }

    /** Opens the Tools tab and taps the tile with this title; returns the fragment then on top. */
    public static Fragment openTool(Activity_Main main, String title) {
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        navigation.setSelectedItemId(R.id.nav_tools);
        idle();
        RecyclerView tiles = main.findViewById(R.id.rvLiTools);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 480, 2000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (containsText(tile, title)) {
                tile.performClick();
                idle();
                return main.getCurrentFrag();
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The dialog the gate shows, if showing. */
    public static DialogFragment subscriptionDialog(Activity_Main main) {
        idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog");
    }

    /** Lets the main looper and the app's background tasks finish. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
