/*
 * Joins an optional title and the message with a newline and shows them as one toast. The
 * UI-thread variant sends the same call to the main thread through the activity, or through a
 * main-looper Handler for any other context.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast with a title line (when given) above the message.
 */
public class ToastHelper {

    public static void showMessage(Context context, String title, String message) {
        showMessage(context, title, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String title, String message, int duration) {
        if (context == null) {
            return;
        }
        // For example, title "Saved" and message "Done" give "Saved\nDone"; a null or empty title
        // gives just "Done".
        String text = (title == null || title.length() == 0) ? message : title + "\n" + message;
        Toast.makeText(context, text, duration).show();
    }

    public static void showMessageOnUiThread(final Context context, final String title, final String message, final int duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showMessage(context, title, message, duration);
            }
        };
        // An Activity runs the work at once when already on its UI thread. Any other context
        // always posts to the main looper, so its toast appears later.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
