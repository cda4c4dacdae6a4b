package com.pelrolio.personalaccounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ada.budget.ArchivesProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.ui.activities.Activity_FirstWallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.Activity_SplashScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: the Application from the manifest, the
 * launcher activity with its own timing, then each activity it starts. Each screen reached is
 * shown: its visible texts printed and a PNG screenshot under target/screens/. From the intro a
 * fresh install opens on, the start goes on as a tour of the main screens, tapping as a person
 * does, and shows each screen the same way. The stand-in server (stubs/server) runs from
 * before the launcher starts until after.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public final StandInServer server = new StandInServer();

    private int shown;

    @Test
    public void start() throws IOException {
        List<Activity> screens = startFromLauncher(5);
        for (Activity screen : screens) {
            show(screen, screen.getClass().getSimpleName());
        }
        tour(screens.get(screens.size() - 1));
    }

    /**
     * The tour from the intro: its pages (their words tapped), the login, the first-wallet wizard
     * (as an activated user without a wallet sees it), the guest's first wallet, Main's onboarding
     * and the expense form it opens with its calculator, the four tabs of Main, each row of the
     * More tab with the screen, sheet or dialog it opens, and the wallet sheet.
     */
    private void tour(Activity intro) throws IOException {
        tap(intro, "Next step");
        show(intro, "Intro-page-2");
        tap(intro, "Next step");
        show(intro, "Intro-page-3");
        tap(intro, "Begin");
        Activity login = open(waitForStartedActivity(5_000));
        show(login, "Login");
        show(Robolectric.buildActivity(Activity_FirstWallet.class).setup().get(), "FirstWallet");

        tap(login, "Continue as guest");
        Activity wallet = open(waitForStartedActivity(5_000));
        show(wallet, "GuestFirstWallet");
        tap(wallet, "Submit");
        Activity_Main main = (Activity_Main) open(waitForStartedActivity(10_000));
        idleFor(2_000);
        show(main, "Main-Onboarding");
        // The onboarding points at the "+" button; tapping it opens the expense form.
        View plus = main.findViewById(R.id.button_expandable);
        int[] at = new int[2];
        plus.getLocationInWindow(at);
        tapAt(main.getWindow().getDecorView(), at[0] + plus.getWidth() / 2f, at[1] + plus.getHeight() / 2f);
        Activity form = open(waitForStartedActivity(5_000));
        idleFor(600);
        show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "TransactionForm-Calculator");
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(300);
        show(form, "TransactionForm-Onboarding");
        // The form's onboarding: a tap on the transaction type it points at, then a tap beside
        // each of its next four steps. Then the form is shown a screen at a time.
        View type = form.findViewById(R.id.vBoxTransactionType);
        type.getLocationInWindow(at);
        tapAt(form.getWindow().getDecorView(), at[0] + type.getWidth() / 2f, at[1] + type.getHeight() / 2f);
        for (int step = 1; step <= 4; step++) {
            tapAt(form.getWindow().getDecorView(), 4, 4);
        }
        View formRows = form.findViewById(R.id.scrollView);
        for (int page = 1; page == 1 || formRows.canScrollVertically(1); page++) {
            formRows.scrollBy(0, page == 1 ? 0 : formRows.getHeight());
            show(form, "TransactionForm-" + page);
        }
        form.finish();

        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        int[] tabIds = {R.id.nav_home, R.id.nav_transaction, R.id.nav_tools, R.id.nav_more};
        String[] tabNames = {"Main-Home", "Main-Transactions", "Main-Tools", "Main-More"};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.setSelectedItemId(tabIds[i]);
            idleFor(1_000);
            show(main, tabNames[i]);
        }
        int[] rows = {R.id.vBox_nav_li_Wallet, R.id.vBox_nav_li_Account, R.id.vBox_nav_li_Bank, R.id.vBox_nav_li_Project,
                R.id.vBox_nav_li_Contact, R.id.vBox_CloudAccount, R.id.vBox_nav_BackUp, R.id.vBox_SmsBank,
                R.id.vBox_Contact_Us, R.id.vBox_nav_li_Tutorial, R.id.vBox_About};
        for (int row : rows) {
            String name = "More-" + main.getResources().getResourceEntryName(row).replace("vBox_", "").replace("nav_li_", "").replace("nav_", "");
            Dialog before = ShadowDialog.getLatestDialog();
            main.findViewById(row).performClick();
            idleFor(1_000);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (started != null && started.getComponent() != null) {
                Activity screen = open(started);
                show(screen, name);
                screen.finish();
            } else if (dialog != null && dialog != before && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), name);
                dialog.dismiss();
            } else {
                show(main, name);
                main.onBackPressed();
            }
            idleFor(500);
            tabs.setSelectedItemId(R.id.nav_more);
            idleFor(500);
        }

        tabs.setSelectedItemId(R.id.nav_home);
        idleFor(1_000);
        main.findViewById(R.id.vBox_Wallet).performClick();
        idleFor(1_000);
        show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WalletSheet");
    }

    /** Shows a screen, numbered in the order reached, once its queued work has run. */
    private void show(Activity activity, String name) throws IOException {
        idleFor(300);
        show(activity.getWindow().getDecorView(), name);
    }

    private void show(View window, String name) throws IOException {
        show(window, new File("target/screens", String.format("%02d-%s.png", ++shown, name)), name);
    }

    /** Sets up the activity that the intent starts, as Android would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper in real time for the given milliseconds. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Taps the middle of the shown text as a finger does: the touch goes down and up at that point
     * of the window, and reaches whatever view there takes it.
     */
    public static void tap(Activity activity, String word) {
        tap(activity.getWindow().getDecorView(), word);
    }

    public static void tap(View root, String word) {
        View view = shownText(root, word);
        if (view == null) {
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            throw new AssertionError("\"" + word + "\" not shown; shown: " + texts);
        }
        assertNotCovered(root.getRootView(), (TextView) view);
        tap(view);
    }

    /** A finger's tap at the middle of the view, as it is laid out on the window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Fails where an image drawn in the window lies on part of the word (an image holding it whole is its plate). */
    private static void assertNotCovered(View view, TextView word) {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) {
            RectF image = new RectF(((ImageView) view).getDrawable().getBounds());
            ((ImageView) view).getImageMatrix().mapRect(image);
            RectF text = new RectF(word.getLayout().getLineLeft(0), word.getLayout().getLineTop(0),
                    word.getLayout().getLineRight(0), word.getLayout().getLineBottom(word.getLineCount() - 1));
            int[] at = new int[2];
            view.getLocationInWindow(at);
            image.offset(at[0] + view.getPaddingLeft(), at[1] + view.getPaddingTop());
            word.getLocationInWindow(at);
            text.offset(at[0] + word.getTotalPaddingLeft(), at[1] + word.getTotalPaddingTop());
            Rect shown = new Rect(); // the part of the image its parents don't clip (a scrolled list's row, say)
            if (view.getGlobalVisibleRect(shown) && image.intersect(new RectF(shown)) && RectF.intersects(image, text) && !image.contains(text)) {
                throw new AssertionError("\"" + word.getText() + "\" is covered by an image at " + image);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertNotCovered(((ViewGroup) view).getChildAt(i), word);
            }
        }
    }

    /** A finger's touch down and up at this point of the window. */
    public static void tapAt(View window, float x, float y) {
        View root = window.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        // The screen keeps drawing while the tap's work runs: drawing is what moves scrolls and
        // page changes along, as on a device.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            root.draw(new Canvas(frame));
        }
    }

    /** Clicks the nearest clickable view around the shown text. */
    public static boolean click(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first shown text view that shows the word (the one tap taps), or null. */
    public static View shownText(View view, String word) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownText(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the launcher and follows the activities it starts, up to maxScreens screens. */
    public static List<Activity> startFromLauncher(int maxScreens) {
        return startFromLauncher(new Intent(RuntimeEnvironment.getApplication(), Activity_SplashScreen.class), maxScreens);
    }

    /** The same, from this launcher intent (a tapped notification's extras, say). */
    public static List<Activity> startFromLauncher(Intent launch, int maxScreens) {
        startProviders();
        List<Activity> screens = new ArrayList<>();
        Activity current = Robolectric.buildActivity(Activity_SplashScreen.class, launch).setup().get();
        screens.add(current);
        while (screens.size() < maxScreens) {
            Intent next = waitForStartedActivity(10_000);
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            screens.add(current);
        }
        return screens;
    }

    /** Starts the content providers of the manifest, as Android does when the app's process starts. */
    public static void startProviders() {
        try {
            ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            // The Tejarat mobile-bank app, installed beside this one: its archive provider (a stand-in).
            Robolectric.buildContentProvider(ArchivesProvider.class).create(ArchivesProvider.AUTHORITY);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run in real time steps until an activity is started, or null. */
    public static Intent waitForStartedActivity(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** The texts a person sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void show(View window, File file, String name) throws IOException {
        System.out.println("== Screen " + file.getName().substring(0, 2) + ": " + name);
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        View root = window.getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
