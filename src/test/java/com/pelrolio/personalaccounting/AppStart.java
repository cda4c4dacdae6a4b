package com.pelrolio.personalaccounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ada.budget.ArchivesProvider;
import com.pelrolio.personalaccounting.ui.activities.Activity_SplashScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: the Application from the manifest, the
 * launcher activity with its own timing, then each activity it starts. Each screen reached is
 * shown: its visible texts printed and a PNG screenshot under target/screens/. The stand-in
 * server (stubs/server) runs from before the launcher starts until after.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void start() throws IOException {
        List<Activity> screens = startFromLauncher(5);
        for (int i = 0; i < screens.size(); i++) {
            show(screens.get(i), i + 1);
        }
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
    private static void startProviders() {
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

    private static void show(Activity activity, int index) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + index + ": " + name);
        for (String text : visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", index, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
