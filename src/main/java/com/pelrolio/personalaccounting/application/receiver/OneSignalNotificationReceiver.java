/*
 * Handles each incoming push notification from the OneSignal extender service and decides how it
 * is shown. Title, body and the additional-data JSON are first copied into GlobalParams, with a
 * null title or body stored as an empty string. A payload whose additional data has a silent key
 * is only tracked. One with a link key clears those globals and raises a link notification, and
 * anything else raises a plain notification. Every branch returns true, which tells the SDK not to
 * display its own copy.
 */
package com.pelrolio.personalaccounting.application.receiver;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;

import com.onesignal.OSNotificationReceivedResult;

public class OneSignalNotificationReceiver extends NotificationExtenderService {
    @Override
    public boolean onNotificationProcessing(final OSNotificationReceivedResult receivedResult) {
        String data = "";

        JSONObject additionalData = receivedResult.payload.additionalData;
        if (additionalData != null)
            data = additionalData.toString();

        String title = receivedResult.payload.title != null?receivedResult.payload.title:"";
        String body = receivedResult.payload.body != null?receivedResult.payload.body:"";

        GlobalParams.setServerNotificationData(data);
        GlobalParams.setServerNotificationBody(body);
        GlobalParams.setServerNotificationTitle(title);

        if (receivedResult.payload.additionalData != null && receivedResult.payload.additionalData.has("silent")) {
            AnalyticsTrackHelper.trackEvent("Notification", "Received", "DATA");
            return true;
        }

        if (receivedResult.payload.additionalData != null && receivedResult.payload.additionalData.has("link")) {
            try {
                AnalyticsTrackHelper.trackEvent("Notification", "Received", "Link");

                GlobalParams.setServerNotificationData("");
                GlobalParams.setServerNotificationBody("");
                GlobalParams.setServerNotificationTitle("");

                // Any exception from the JSON lookup or from building the notification is
                // swallowed, so the globals stay cleared and the method still returns true.
                NotificationHelper.createLinkNotification(title, body, receivedResult.payload.additionalData.getString("link"));
            } catch (Exception ignored) {
            }

            return true;
        }

        AnalyticsTrackHelper.trackEvent("Notification", "Received", "Simple_Message");
        NotificationHelper.createNotification(title, body);

        return true;
    }
}
