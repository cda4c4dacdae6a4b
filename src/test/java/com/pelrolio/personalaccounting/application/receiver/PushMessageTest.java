/*
 * Feeds push payloads to the app's OneSignal extender service through a private library method. It
 * then checks the notifications posted, the intents they carry, and the screens those intents
 * open. A push's title and body sit at the payload's top level, and any extra data rides as JSON
 * under "a" inside the "custom" string. Each test first makes an activated user with one wallet so
 * that Main can come up.
 */
package com.pelrolio.personalaccounting.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.onesignal.NotificationExtenderService;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.activities.Activity_InAppMessaging;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.Activity_Poll;
import com.pelrolio.personalaccounting.ui.activities.Activity_SplashScreen;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * Push payloads handed to OneSignalNotificationReceiver as the push library hands them: a
 * message is notified and shown in a dialog when Main resumes; a link's notification opens the
 * link; a silent one is not notified; a poll opens Activity_Poll. A tapped notification's
 * in-app message extras open Activity_InAppMessaging.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageIsNotifiedAndShownWhenMainResumes() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        // No extra data, so this is a plain message.
        push("Budget tips", "Set a budget for this month", null);

        Notification notification = notification();
        assertEquals("Budget tips", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Set a budget for this month", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        // Main is built from the tapped intent, as the tray would start it, and the message dialog
        // comes after it resumes.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, tapped[tapped.length - 1]).setup().get();
        // The dialog fragment is added only after setup, so the test waits until its tag is found.
        MoreMenu.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MSG") != null);
        Dialog message = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MSG")).requireDialog();
        assertEquals("Set a budget for this month", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", GlobalParams.getServerNotificationTitle());  // shown once
    }

    @Test
    public void linkSilentAndPollPayloads() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        // A "link" in the extra data makes the notification's tap a view intent for that address.
        push("Spring offer", "Half price this week", new JSONObject().put("link", "https://www.acmefinance.example/offer"));
        Intent opens = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://www.acmefinance.example/offer", opens.getDataString());

        // "silent" set to 1 should lead to no notification.
        push("Backup", "Your data was backed up", new JSONObject().put("silent", 1));
        // Id 0 still holds the earlier push's title, which shows no new notification replaced it.
        assertEquals("Spring offer", notification().extras.getString(Notification.EXTRA_TITLE));  // none posted

        // The poll has a title and two questions, each with a type number, an id, a text and a
        // code. Both texts are looked for on the poll screen.
        JSONObject poll = new JSONObject().put("title", "Your opinion").put("poll", new JSONArray()
                .put(new JSONObject().put("questionType", 100).put("_id", 1).put("question", "Do you set budgets?").put("questionCode", "q1"))
                .put(new JSONObject().put("questionType", 102).put("_id", 2).put("question", "What should we add?").put("questionCode", "q2")));
        // The poll rides under "PollData", and it is reached through Main rather than through a
        // notification.
        push("A short poll", "Two questions", new JSONObject().put("PollData", poll));
        Activity_Main main = MainScreen.start();
        // startNext is expected to give the screen of this class that Main starts next.
        Activity_Poll questions = MoreMenu.startNext(main, Activity_Poll.class);
        assertTrue(AppStart.visibleTexts(questions).contains("Do you set budgets?"));
        assertTrue(AppStart.visibleTexts(questions).contains("What should we add?"));
    }

    @Test
    public void inAppMessageOfATappedNotificationOpensTheMessageScreen() {
        Fixtures.activatedUserWithWallet("Home");
        // The intent targets the splash screen, the launcher entry, and adds the extras a tapped
        // notification hands over.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), Activity_SplashScreen.class)
                .putExtra("InAppMessaging", "1")  // as the tray hands a notification's data to the launcher
                .putExtra("InAppMessagingTitle", "Premium for less")
                .putExtra("InAppMessagingDescription", "A year of premium at 30% off")
                .putExtra("InAppMessagingDiscountCode", "SPRING30")
                .putExtra("InAppMessagingButtonActionText", "Get it")
                .putExtra("ButtonActionLink", "https://acmefinance.example/payment?product=pfm");
        // Three screens are expected, and the last one should be the message screen.
        List<Activity> screens = AppStart.startFromLauncher(tap, 3);
        Activity message = screens.get(screens.size() - 1);
        assertEquals(Activity_InAppMessaging.class, message.getClass());
        List<String> texts = AppStart.visibleTexts(message);
        // The texts become the failure message, showing what the screen held.
        assertTrue(texts.toString(), texts.containsAll(List.of("Premium for less", "A year of premium at 30% off", "SPRING30", "Get it")));

        // Tapping the action button should start a view of the link and finish the message screen.
        message.findViewById(R.id.btn_Action).performClick();
        Intent link = shadowOf(message).getNextStartedActivity();
        assertEquals("https://acmefinance.example/payment?product=pfm", link.getDataString());
        assertTrue(message.isFinishing());
    }

    /**
     * Hands the payload to the app's extender service as OneSignal does: its push JSON turned into
     * the received result by the library's processJsonObject, which calls onNotificationProcessing.
     * (onHandleWork, which calls it, ends by releasing a wake lock through the support library's
     * WakefulBroadcastReceiver, which this AndroidX build does not hold.)
     */
    private static void push(String title, String body, JSONObject additionalData) throws Exception {
        // A fresh random id under "i" means no two pushes share one.
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString());
        if (additionalData != null) {
            custom.put("a", additionalData);
        }
        // "custom" is put as a JSON string rather than as an object, the form OneSignal payloads
        // carry it in.
        JSONObject payload = new JSONObject().put("custom", custom.toString()).put("title", title).put("alert", body);
        // create runs the service's onCreate before it is handed any payload.
        OneSignalNotificationReceiver service = Robolectric.buildService(OneSignalNotificationReceiver.class).create().get();
        // processJsonObject is not public in the library, so it is found by reflection and made
        // accessible.
        Method hand = NotificationExtenderService.class.getDeclaredMethod("processJsonObject", JSONObject.class, boolean.class);
        hand.setAccessible(true);
        hand.invoke(service, payload, false);
    }

    /** The app's notification (it posts each under id 0). */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) returns what was last posted under id 0 with no tag, since a later
        // post with the same id replaces an earlier one.
        Notification notification = shadowOf(manager).getNotification(0);
        // Fails right here when nothing has been posted under that id.
        assertNotNull(notification);
        return notification;
    }
}
