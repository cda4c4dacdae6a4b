/*
 * Every overload ends in the View-based showSnack. Activity variants first resolve the activity's
 * content root view. The OnUiThread variants wrap the same call in a Runnable, posted through
 * Activity.runOnUiThread or View.post, so work off the main thread can call them. The state picks
 * a color resource in getStateColor, and the font helper restyles the whole snack view.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pelrolio.personalaccounting.R;

/**
 * Shows a Snackbar whose background color tells its state (error, warning, success...). The
 * "OnUiThread" variants post the same work to the view's UI thread, so background tasks may call
 * them. An optional action text and listener add an action button.
 */
public class SnackBarHelper {

    /**
     * Update and ContactUs have no case of their own in getStateColor, so they get the default
     * color.
     */
    public enum SnackState {
        Error,
        Warning,
        Success,
        Info,
        Update,
        ContactUs
    }

    public static void showSnack(View view, SnackState state, String message) {
        showSnack(view, state, message, null, null);
    }

    public static void showSnack(Activity activity, SnackState state, String message) {
        // A null activity gives a null root view, which showSnack then ignores.
        showSnack(UiHelper.getActivityRootView(activity), state, message, null, null);
    }

    public static void showSnack(Activity activity, SnackState state, String message, String actionTitle, View.OnClickListener actionListener) {
        showSnack(UiHelper.getActivityRootView(activity), state, message, actionTitle, actionListener);
    }

    public static void showSnack(View view, SnackState state, String message, String actionTitle, View.OnClickListener actionListener) {
        if (view == null) {
            return;
        }
        // A null message is shown as an empty snack instead of being passed on. The duration is
        // always LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG);
        View snackView = snackbar.getView();
        // getStateColor returns a resource id, which is resolved to a color int against the view's
        // context.
        snackView.setBackgroundColor(ContextCompat.getColor(view.getContext(), getStateColor(state)));

        FontHelper.setViewTextStyleTypeFace(snackView);

        // The action is added only for a non-empty title. The listener may be null, and the action
        // text is always white.
        if (actionTitle != null && actionTitle.length() > 0) {
            snackbar.setAction(actionTitle, actionListener);
            snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        snackbar.show();
    }

    public static void showSnackOnUiThread(final View view, final SnackState state, final String message) {
        showSnackOnUiThread(view, state, message, null, null);
    }

    public static void showSnackOnUiThread(final Activity activity, final SnackState state, final String message) {
        showSnackOnUiThread(activity, state, message, null, null);
    }

    public static void showSnackOnUiThread(final Activity activity, final SnackState state, final String message, final String actionTitle, final View.OnClickListener actionListener) {
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the work at once when the caller is already on the UI thread, and
        // otherwise queues it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSnack(activity, state, message, actionTitle, actionListener);
            }
        });
    }

    public static void showSnackOnUiThread(final View view, final SnackState state, final String message, final String actionTitle, final View.OnClickListener actionListener) {
        if (view == null) {
            return;
        }
        // view.post always queues the work, even from the UI thread, so the snack appears on a
        // later loop pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                showSnack(view, state, message, actionTitle, actionListener);
            }
        });
    }

    /**
     * state must not be null, because switching on a null enum throws NullPointerException.
     */
    private static int getStateColor(SnackState state) {
        switch (state) {
            case Error:
                return R.color.red;
            case Warning:
                return R.color.orange;
            case Success:
                return R.color.green;
            case Info:
                return R.color.blue;
            default:
                return R.color.nivo3;
        }
    }
}
