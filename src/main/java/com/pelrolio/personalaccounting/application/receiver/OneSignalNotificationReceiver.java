package com.pelrolio.personalaccounting.application.receiver;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;

import unnamed.l02;

public class OneSignalNotificationReceiver extends NotificationExtenderService {
    @Override
    public boolean onNotificationProcessing(final l02 receivedResult) {
        String data = "";

        JSONObject additionalData = receivedResult.a.f;
        if (additionalData != null)
            data = additionalData.toString();

        // A missing title or body becomes an empty string.
        String title = receivedResult.a.d != null?receivedResult.a.d:"";
        String body = receivedResult.a.e != null?receivedResult.a.e:"";

        // These are stored before any branching, so silent pushes keep the payload. The link
        // branch clears them again.
        GlobalParams.setServerNotificationData(data);
        GlobalParams.setServerNotificationBody(body);
        GlobalParams.setServerNotificationTitle(title);

        if (receivedResult.a.f != null && receivedResult.a.f.has("silent")) {
            AnalyticsTrackHelper.trackEvent("Notification", "Received", "DATA");
            return true;
        }

        if (receivedResult.a.f != null && receivedResult.a.f.has("link")) {
            // Any exception in this block is dropped, and the method still returns true.
            try {
                AnalyticsTrackHelper.trackEvent("Notification", "Received", "Link");

                GlobalParams.setServerNotificationData("");
                GlobalParams.setServerNotificationBody("");
                GlobalParams.setServerNotificationTitle("");

                NotificationHelper.createLinkNotification(title, body, receivedResult.a.f.getString("link"));
            } catch (Exception ignored) {
            }

            return true;
        }

        AnalyticsTrackHelper.trackEvent("Notification", "Received", "Simple_Message");
        NotificationHelper.createNotification(title, body);

        return true;
    }
}
