/*
 * Static helpers that the app's screens call for app-wide actions: wiping and rebuilding the local
 * and replicated databases, restarting or killing the process, refreshing home-screen widgets and
 * the active-wallet status-bar notification, sharing text or a rendered image, and showing small
 * support, export and guest-user dialogs. The dialog helpers inflate their layouts through
 * getLayoutInflater, wrap the view in a CustomViewDialog and wire click listeners that act and
 * then dismiss. The reset helpers depend on order: replication is stopped before the Couch
 * database is deleted, tables are dropped before they are recreated, and widgets are notified
 * before the process ends. Much shared state lives in GlobalParams, which removeProfile and
 * recreateDatabaseAndInitialData reset.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.receiver.WidgetReceiver;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.NivoDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_AppUpgradePhoneNumberProcess;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.Activity_SplashScreen;
import com.pelrolio.personalaccounting.ui.dialogs.CustomViewDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

import androidx.core.content.ContextCompat;

public class AppHelper {

    /**
     * Deletes depth-first, because a directory that still has children cannot be removed. Each
     * child goes through the same method, and the first failure returns false at once, so children
     * already deleted stay deleted. For a plain file the loop is skipped and only the final delete
     * runs.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // list() returns bare names, so each one is resolved against dir before the recursive
            // call.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * The result lies in the inclusive range [min, max]. nextInt(max - min + 1) gives 0..max-min,
     * and min is then added; for min 3 and max 5, nextInt(3) gives 0..2 and the result is 3..5. If
     * max is below min the bound is zero or negative, and nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Returns o unless it is null, and then returns the fallback primary; the result is typed
     * Object, so callers have to cast it.
     */
    public static Object isNull(Object o, Object primary) {
        if (o == null) return primary;
        return o;
    }

    /**
     * Opens the in-app web view on the contact page, passing the page and a localized title as the
     * "URL" and "webViewTitle" extras.
     */
    public static void contactUsWeb(Activity activity) {

        Intent intent = new Intent(activity, Activity_GeneralWebView.class);
        intent.putExtra("URL", "https://app.example/contactus");
        intent.putExtra("webViewTitle", activity.getString(R.string.contact_support_click));
        activity.startActivity(intent);

    }


    /**
     * Rebuilds the relational tables from nothing, using the application context, so no activity
     * is needed. The initial-data flag is cleared before initialApp() runs, so that flag reads as
     * not inserted when initialization starts.
     */
    public static void recreateDatabaseAndInitialData() {

        NivoDatabaseManager.getInstance().dropAllTables(NivoApplication.getAppContext());
        NivoDatabaseManager.getInstance().createAllTables(NivoApplication.getAppContext());

        GlobalParams.setIsInitialDataInserted(false);

        ApplicationInitializeHelper.initialApp();
    }


    /**
     * Ends the process outright; System.exit(0) follows in case the kill call returns.
     */
    public static void quitApplication() {

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * Full reset. The wallet notifications are cancelled and the event is tracked first.
     * Replication is then stopped before the Couch database is deleted, and the tables are dropped
     * and recreated. Widgets are told to refresh against the empty tables before
     * restartApplication finishes the activities and kills the process.
     */
    public static void RecreateDatabaseAndRestartApplication(Activity activity) {
        NotificationHelper.cancelAllWalletNotification(activity);

        //Track action
        AnalyticsTrackHelper.trackEvent("User", "Clear All", "Android");

        CBLDatabaseManager.stopReplication();

        CBLDatabaseManager.deleteCouchDatabase();
        NivoDatabaseManager.getInstance().dropAllTables(activity);
        NivoDatabaseManager.getInstance().createAllTables(activity);

        notifyAppWidgetViewDataChanged(activity);
        restartApplication(activity);
    }

    /**
     * Unlike the full reset, this keeps the table schema and only truncates rows, after deleting
     * the Couch database and calling getDatabaseInstance() again. Any exception is tracked and
     * shown as an error snackbar on the activity's content view; steps that already ran are not
     * undone.
     */
    public static void clearAllLocalData(Activity activity) {
        try {
            //Delete CouchDatabase and clear local tables
            CBLDatabaseManager.deleteCouchDatabase();
            CBLDatabaseManager.getDatabaseInstance();
            NivoDatabaseManager.getInstance().truncateAllTables(activity);
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("CloudHelper.clearLocalDataAndStartReplication()", ex);
            SnackBarHelper.showSnackOnUiThread(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    SnackBarHelper.SnackState.Error, ex.getMessage());        }

    }


    /**
     * Schedules the splash screen to open about one second from now with an RTC alarm, then
     * finishes the activities and kills the process. The alarm has to be set first, because
     * nothing runs after quitApplication. RTC does not wake a sleeping device, so the relaunch may
     * wait until the device is awake.
     */
    public static void restartApplication(Activity activity) {
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 1000,
                PendingIntent.getActivity(activity, 0, new Intent(activity, Activity_SplashScreen.class),
                        NotificationHelper.getPendingIntentFlags(NotificationHelper.FlagType.mutable))
        );


        // The stored main-activity reference is null when the main screen is not alive, so it is
        // checked before finish().
        Activity ra = Activity_Main.Activity_Main_Reference;
        if (ra != null) {
            ra.finish();
        }

        activity.finish();
        quitApplication();
    }

    /**
     * Does nothing unless the status-bar wallet setting is on. When it is on, every wallet's
     * notification is cancelled first, so that only the active wallet gets one from
     * createWalletNotification; allowCreateNotification is passed through unchanged.
     */
    public static void createActiveWalletStatusBarNotification(Context context, boolean allowCreateNotification) {
        if (GlobalParams.isSettingDisplayWalletInStatusBar()) {

            List<Wallet> wallets = WalletDAO.selectAll();

            for (int counter = 0; counter < wallets.size(); counter++) {
                NotificationHelper.cancelWalletNotification(context, wallets.get(counter));
            }

            NotificationHelper.createWalletNotification(context, GlobalParams.getActiveWallet(), allowCreateNotification);
        }
    }

    public static void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Collects the ids of every widget instance backed by WidgetReceiver; with no widget
        // placed the array is empty.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetReceiver.class));

        // The broadcast is explicit and carries those ids, so WidgetReceiver is asked to update
        // all of them.
        Intent intent = new Intent(context, WidgetReceiver.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Like updateWidget, this intent names WidgetReceiver and carries the ids of every placed widget.
     */
    public static void notifyAppWidgetViewDataChanged(Activity activity) {
        // Sent through the activity rather than a plain Context, which is the only difference from
        // updateWidget.
        Intent intent = new Intent(activity, WidgetReceiver.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, WidgetReceiver.class)));
        activity.sendBroadcast(intent);
    }

    /**
     * Records an analytics event, then opens the system chooser for a plain-text share of the app
     * name and the referral message. Request code 1015 lets the calling activity recognise the
     * result in onActivityResult. Failures are only logged and tracked, and nothing is shown to
     * the user.
     */
    public static void shareNivo(Activity activity) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            NivoAnalyticsHelper.appSharing();

            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name_full));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.referal_sms_message));
            activity.startActivityForResult(Intent.createChooser(sharingIntent, activity.getString(R.string.choose)), 1015);
        } catch (Exception ex) {
            L.e(ex.getMessage());
            AnalyticsTrackHelper.trackException("AppHelper.shareNivo", ex);
        }
    }

    /**
     * Signs the cloud user out locally by blanking every stored cloud field and clearing the
     * registered flag; local wallets and tables are left as they are.
     */
    public static void removeProfile() {
        GlobalParams.setCloudSessionId("");
        GlobalParams.setCloudCookieName("");
        GlobalParams.setCloudProfileId("");
        GlobalParams.setCloudUserName("");
        GlobalParams.setCloudUserEmail("");
        GlobalParams.setCloudUserPhoneNumber("");
        GlobalParams.setIsRegisteredCloudUser(false);
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a new MediaStore image entry, then shares that
     * entry's content URI together with the text. Each call adds another entry to the shared image
     * collection. Any failure is tracked and shown as an error snackbar.
     */
    public static void share(Activity activity, String text, Bitmap bitmapName) {

        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outstream;
            outstream = activity.getContentResolver().openOutputStream(uri);
            // The stream is closed in finally, so it is released even when compress throws.
            try {
                bitmapName.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            } finally {
                outstream.close();
            }

            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // Lets the receiving app read the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);

        } catch (Exception ex) {

            AnalyticsTrackHelper.trackException("AppHelper.share", ex);
            SnackBarHelper.showSnackOnUiThread(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                    SnackBarHelper.SnackState.Error, ex.getMessage());
        }
    }


    /**
     * Shows the support dialog with one chat option and the email option. Status "PREMIUM_ACTIVE"
     * hides vBoxTelegram and keeps vBoxWhatsapp; any other status does the reverse. Each option
     * opens its target through the activity and then dismisses the dialog.
     */
    public static void supportDialog(FragmentManager fragmentManager, Activity activity) {


        View view = getLayoutInflater().inflate(R.layout.dialog_support_items, null);
        FontHelper.setViewTextStyleTypeFace(view);

        CustomViewDialog customViewDialog = CustomViewDialog.getNewInstance(0, "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0628\u0631\u0646\u0627\u0645\u0647", "", "", null, view, true);

        View vBoxTelegram = view.findViewById(R.id.vBoxTelegram);
        View vBoxWhatsapp = view.findViewById(R.id.vBoxWhatsapp);
        View vBoxEmail = view.findViewById(R.id.vBoxEmail);

        if(!SubscriptionHelper.getSubscription().getStatus().equals("PREMIUM_ACTIVE")) {
            vBoxWhatsapp.setVisibility(View.GONE);
        }
        else{
            vBoxTelegram.setVisibility(View.GONE);
        }


        customViewDialog.show(fragmentManager, "support_items");

        vBoxTelegram.setOnClickListener(view1 -> {
            openTelegram(activity);
            customViewDialog.dismiss();
        });

        vBoxWhatsapp.setOnClickListener(view1 -> {
            openWhatsapp(activity);
            customViewDialog.dismiss();
        });

        vBoxEmail.setOnClickListener(view1 -> {
            contactUsWeb(activity);
            customViewDialog.dismiss();
        });

    }

    /**
     * Offers Excel or CSV export of the records chosen by filterGroup, handing the same
     * fragmentManager and activity to BackupHelper and then dismissing the dialog.
     */
    public static void excelAndCsvDialog(FragmentManager fragmentManager, Activity activity, FilterGroup filterGroup) {


        View view = getLayoutInflater().inflate(R.layout.dialog_export_excel_csv, null);
        FontHelper.setViewTextStyleTypeFace(view);

        CustomViewDialog customViewDialog = CustomViewDialog.getNewInstance(0, "", "", "", null, view, true);

        View vBoxExcel = view.findViewById(R.id.vBoxExcel);
        View vBoxCsv = view.findViewById(R.id.vBoxCsv);

        customViewDialog.show(fragmentManager, "export_items");

        vBoxExcel.setOnClickListener(view1 -> {
            BackupHelper.exportToExcel(filterGroup, fragmentManager, activity);
            customViewDialog.dismiss();
        });

        vBoxCsv.setOnClickListener(view1 -> {
            BackupHelper.exportToCSV(filterGroup, fragmentManager, activity);
            customViewDialog.dismiss();
        });

    }

    /**
     * The link helpers fire an implicit ACTION_VIEW for a URL from LinkHelper. If no installed app
     * handles it, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void openInstagram(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(LinkHelper.getInstagramUrl()));
        activity.startActivity(i);
    }

    public static void openTelegram(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(LinkHelper.getTelegramUrl()));
        activity.startActivity(i);
    }

    /**
     * Builds the chat page URL from the cloud profile. The identifier is the phone number when it
     * has non-blank text, and otherwise the user id. For example, a blank phone and user id "42"
     * give i=42 and an e value of 42 followed by the fixed domain.
     */
    public static void openRaychat(Activity activity) {

        String username = GlobalParams.getCloudUserPhoneNumber().trim().length() > 0 ? GlobalParams.getCloudUserPhoneNumber() : GlobalParams.getCloudUserId();

        // Only the identifier and the phone are URI-encoded; the user id and session id are
        // appended as they are.
        String loginVectorUrl = "https://app.example/chat.html?i=" + Uri.encode(username) + "&e="
                + GlobalParams.getCloudUserId() + "@app.example" + "&p=" + Uri.encode(GlobalParams.getCloudUserPhoneNumber()) + "&s=" + GlobalParams.getCloudSessionId();

        Intent intent = new Intent(activity, Activity_GeneralWebView.class);
        intent.putExtra("URL", loginVectorUrl);
        activity.startActivity(intent);
    }

    public static void openWhatsapp(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(LinkHelper.getWhatsappUrl()));
        activity.startActivity(i);
    }

    /**
     * Information-only dialog that reuses the guest-user layout. Its button is relabelled OK and
     * only dismisses, unlike showingGuestUserDialog, where the same button starts the upgrade
     * flow.
     */
    public static void guestUserVersionDescription(FragmentManager fragmentManager) {

        View v = getLayoutInflater().inflate(R.layout.dialog_guest_user_description, null);
        FontHelper.setViewTextStyleTypeFace(v);


        CustomViewDialog customViewDialog = CustomViewDialog.getNewInstance(0,
                NivoApplication.getAppContext().getResources().getString(R.string.guest_user_version), "", ""
                , null, v, true);


        Button btnActiveCloud = v.findViewById(R.id.btnActiveCloud);

        btnActiveCloud.setText(R.string.ok);

        customViewDialog.show(fragmentManager, "onboarding_description");

        btnActiveCloud.setOnClickListener(v1 -> {
            customViewDialog.dismiss();
        });
    }

    /**
     * Same layout with a title and message from the caller. The button dismisses and then starts
     * the phone-number upgrade flow through the given context; the listener is wired before show
     * here.
     */
    public static void showingGuestUserDialog(Context context, FragmentManager fm, String dialogTitle, String msg) {
        View v = getLayoutInflater().inflate(R.layout.dialog_guest_user_description, null);
        FontHelper.setViewTextStyleTypeFace(v);


        CustomViewDialog customViewDialog = CustomViewDialog.getNewInstance(0,
                dialogTitle, "", ""
                , null, v, true);


        TextView txtMsg = v.findViewById(R.id.txtMessage);
        View btnActiveCloud = v.findViewById(R.id.btnActiveCloud);

        txtMsg.setText(msg);

        btnActiveCloud.setOnClickListener(v1 -> {
            customViewDialog.dismiss();
            context.startActivity(new Intent(context, Activity_AppUpgradePhoneNumberProcess.class));
        });

        customViewDialog.show(fm, "guest_user_description");
    }

    /**
     * The dialog's own title is passed empty, so the title and description appear only in the
     * fields of the simple layout.
     */
    public static void commonDialog(FragmentManager fragmentManager, Activity activity, String title, String description) {
        View view = getLayoutInflater().inflate(R.layout.dialog_simple, null);
        FontHelper.setViewTextStyleTypeFace(view);

        CustomViewDialog customViewDialog = CustomViewDialog.getNewInstance(0, "", "", "", null, view, true);

        TextView txtDescription = view.findViewById(R.id.description);
        TextView txtTitle = view.findViewById(R.id.title);

        txtDescription.setText(description);
        txtTitle.setText(title);

        customViewDialog.show(fragmentManager, "common_dialog");

    }

    /**
     * Opens url in whichever app handles it; Uri.parse does not validate the string, so a
     * malformed url fails only when startActivity runs.
     */
    public static void openUrl(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    /**
     * Takes the inflater from the application context, so callers need no Activity. A missing
     * service becomes an AssertionError here rather than a later NullPointerException.
     */
    public static LayoutInflater getLayoutInflater() {
        LayoutInflater inflater;
        inflater = (LayoutInflater) NivoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            throw new AssertionError("LayoutInflater not found.");
        }
        return inflater;
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap; a view not yet
     * measured has zero width or height, and createBitmap then throws. The background is painted
     * first, or white when there is none, so transparent areas come out white when the image is
     * saved as JPEG.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * The context may not be an activity, so FLAG_ACTIVITY_NEW_TASK is set to let startActivity
     * launch from it.
     */
    public static void privacyPolicyLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(LinkHelper.getPrivacyPolicyUrl()));
        context.startActivity(intent);
    }

    /**
     * Same pattern as privacyPolicyLink, with the terms URL.
     */
    public static void termsAndConditionsLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(LinkHelper.getTermsAndConditionsUrl()));
        context.startActivity(intent);

    }

    /**
     * Returns the first app-specific pictures directory, which is on primary external storage;
     * that entry can be null when the storage is unavailable.
     */
    public static File getImageDirectoryPath() {
        return ContextCompat.getExternalFilesDirs(NivoApplication.getAppContext(), Environment.DIRECTORY_PICTURES)[0];
    }

}
