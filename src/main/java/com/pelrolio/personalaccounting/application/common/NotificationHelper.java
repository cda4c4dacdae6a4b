/*
 * Builds, posts and cancels the app's Android notifications. Each builder first makes sure one
 * shared low-importance channel exists on API 26+. It then wraps a tap target in a PendingIntent,
 * usually through a TaskStackBuilder that places the splash screen's parent chain and
 * Activity_Main under the screen being opened. Notification ids come from fixed constants, id 0, a
 * random draw, a database sequence, or a per-entity id that getUniqueNotificationId allocates once
 * and stores; the stored id is what lets wallet notifications be cancelled later. The check
 * methods query DAOs to decide whether anything should be posted, and syncNotificationIsShowing is
 * state shared by the sync show and cancel calls.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.DAO.MetaSequenceDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.Update;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_ChequeSearchResult;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.Activity_SplashScreen;
import com.pelrolio.personalaccounting.ui.activities.Activity_VendorImport;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.DAO.TejaratAppDAO;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import persian.calendar.PersianCalendar;

import androidx.core.content.ContextCompat;
import unnamed.CurrencyFormatter;
import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

/**
 * Every member is static, so callers use the class without an instance; the only mutable state is
 * syncNotificationIsShowing.
 */
public class NotificationHelper {
    /**
     * Set by showSyncNotification after posting and cleared by cancelSyncNotification. Because it
     * is a static field it lives only as long as the process, so after a restart it starts false
     * whatever the shade shows.
     */
    public static boolean syncNotificationIsShowing = false;
    /**
     * Android vibration pattern: wait 0 ms, vibrate 200 ms, then stay off 500 ms; several builders
     * pass it to setVibrate.
     */
    private static final long[] vibratePattern = {0, 200, 500};
    /**
     * Parsed with Color.parseColor at each use and given to setLights with 700 ms on and 2000 ms
     * off.
     */
    private static final String ledColor = "#00ff00";
    /**
     * Sequence pattern from which getUniqueNotificationId draws a new id the first time it sees an
     * entity.
     */
    private static final String strNotificationMetaSequencePattern = "UniqueNotificationId";

    /**
     * Shared path for the debt, installment and budget alerts. The title falls back to the notice
     * string when titleMsg is null or empty. entityId is used twice: in full as the key under
     * which the current time is stored, and cut at the first ';' for the EntityId extra. So
     * "abc;2" is stored under "abc;2:notification" but opens with "abc". entityId must not be
     * null, since split is called on it.
     */
    public static void createPFMNotification(Context context, String entityId, String titleMsg, String description) {
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26+ a notification needs a channel, and it is created here only when it is
        // missing. Android keeps a channel's importance once it is created, so changing these
        // lines does not alter a channel that already exists on a device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // On API 26+ the lights, vibration and priority set on the builder give way to the
        // channel's settings; they take effect on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle((titleMsg == null || titleMsg.length() <= 0) ? context.getString(R.string.notice) : titleMsg)
                .setContentText(description)
                .setLights(Color.parseColor(ledColor), 700, 2000)
                .setVibrate(vibratePattern)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);

        // The next value of the notificationId sequence becomes the PendingIntent request code, so
        // each call gets its own tap intent instead of overwriting an earlier one's EntityId. The
        // long is narrowed to int.
        int notificationId = Long.valueOf(MetaSequenceDAO.getPatternNextSequence("notificationId")).intValue();
        // Records, in milliseconds, when a notification was last raised for this entity, under the
        // notif group.
        ApplicationVariablesHelper.putApplicationVariableValue(entityId + ":notification", System.currentTimeMillis(), "notif");

        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // split(";")[0] returns the whole string when it contains no ';'.
        resultIntent.putExtra("EntityId", entityId.split(";")[0]);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addParentStack puts the parent activities declared for Activity_SplashScreen in the
        // manifest beneath the result intent, so back navigation from Activity_Main walks that
        // chain.
        stackBuilder.addParentStack(Activity_SplashScreen.class);
        stackBuilder.addNextIntent(resultIntent);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and a
        // matching intent, so the new extras are used. The immutable bit comes from
        // getPendingIntentFlags and is 0 below API 23.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        notificationId,
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );

        builder.setContentIntent(resultPendingIntent);
        // Posted under id 0, the same id that createNotification, createLinkNotification and
        // createTransactionReminderNotification use, so each of these replaces whatever the others
        // last showed there.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Generic alert that takes its Context from NivoApplication instead of a parameter; tapping it
     * opens Activity_Main on top of the splash parent chain.
     */
    public static void createNotification(String titleMsg, String description) {
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        Context context = NivoApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setColor(ContextCompat.getColor(context, R.color.green))
                .setContentTitle(titleMsg)
                .setContentText(description)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);


        Intent intent = new Intent(context, Activity_Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent on every
        // call. The intent carries no extras, so nothing differs between the old and the new one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable));

        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(0, not);
    }


    /**
     * Tapping opens whichever app handles ACTION_VIEW for the link URI, outside this app's task
     * stack. link must not be null, because Uri.parse throws on null.
     */
    public static void createLinkNotification(String titleMsg, String description, String link) {
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        Context context = NivoApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = channelManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                channelManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setColor(ContextCompat.getColor(context, R.color.green))
                .setContentTitle(titleMsg)
                .setContentText(description)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // There is no FLAG_CANCEL_CURRENT here. With request code 0, Android reuses an existing
        // PendingIntent whose intent matches, and the data URI takes part in that match, so
        // different links get different PendingIntents.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, NotificationHelper.getPendingIntentFlags(FlagType.immutable)));
        Notification not = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, not);

    }

    /**
     * Offers a transaction read from a bank message for review. Tapping rebuilds Activity_Main and
     * opens ActivityCU_Transaction with the transaction as its Entity extra and ActivityState 1.
     */
    public static void smsBankNotification(Context context, AccTransaction transaction, String bankDescription) {
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.sms_bank_title_notification))
                .setColor(ContextCompat.getColor(context, R.color.green))
                .setContentText(bankDescription)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);

        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent childIntent = new Intent(context, ActivityCU_Transaction.class);
        childIntent.putExtra("Entity", transaction);
        // ActivityState 1 is used by every path here that passes an existing transaction as
        // Entity; the paths that pass none use 2.
        childIntent.putExtra("ActivityState", 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addNextIntent(childIntent);

        Random random = new Random();
        // nextInt(8999) returns 0 to 8998, so the id lies in 1000..9998: a draw of 0 gives 1000
        // and a draw of 8998 gives 9998. The same value is both request code and notification id,
        // so several bank notices show side by side unless two draws coincide.
        int notificationId = random.nextInt(9999 - 1000) + 1000;

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        notificationId,
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );
        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(notificationId, not);

    }


    /**
     * Keeps at most one sync notice on screen. It does nothing when the flag says one is showing
     * or the user is not a registered cloud user, and it returns early when the application
     * context is not yet available.
     */
    public static void showSyncNotification() {
        if (!syncNotificationIsShowing && GlobalParams.isRegisteredCloudUser()) {
            Context context = NivoApplication.getAppContext();
            if (context == null) return;
            String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                    mChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                    .setSmallIcon(R.drawable.anim_stat_sync)
                    .setContentTitle(context.getString(R.string.app_name_fa))
                    .setContentText(context.getString(R.string.msg_sync_account))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_LOW);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(Activity_SplashScreen.class);
            stackBuilder.addNextIntent(new Intent(context, Activity_Main.class));

            // 2147483645 is both the request code and the notification id, and
            // cancelSyncNotification cancels that same id, so the two values must change together.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            2147483645,
                            PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                    );

            builder.setContentIntent(resultPendingIntent);
            Notification not = builder.build();
            // contentView can be null on the built notification, hence the check; when it is
            // present, its icon view is also set to the animated sync drawable.
            if (not.contentView != null)
                not.contentView.setImageViewResource(android.R.id.icon, R.drawable.anim_stat_sync);
            notificationManager.notify(2147483645, not);
            // The flag is set only after notify, so an exception earlier in the method leaves it
            // false and a later call tries again.
            syncNotificationIsShowing = true;
        }
    }

    /**
     * Clears the flag even when nothing was showing, so the next showSyncNotification can post
     * again. When there is no application context it returns early and leaves the flag unchanged.
     */
    public static void cancelSyncNotification() {
        Context context = NivoApplication.getAppContext();
        if (context == null) return;
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(2147483645);
        syncNotificationIsShowing = false;
    }



    /**
     * Pins an ongoing, custom-layout notification for one wallet with three tap targets. The text
     * and icon reopen the splash screen, the setting image opens Activity_Main with the
     * notification-settings extra, and the add image opens ActivityCU_Transaction. The id comes
     * from getUniqueNotificationId for the wallet, so calling again for the same wallet updates
     * the notification in place and cancelWalletNotification can remove it. A null wallet does
     * nothing.
     */
    public static void createWalletNotification(Context context, Wallet activeWallet, boolean showPercentageCompletion) {
        if (activeWallet == null) return;

        String currentLang = Locale.getDefault().getDisplayLanguage();
        RemoteViews contentView = null;
        contentView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_with_buttons);


        // Title and description are rendered to bitmaps with FontHelper's typeface and placed in
        // the layout's image views with those ids, so RemoteViews shows text that has already been
        // drawn.
        Bitmap txtTitleMessage = GraphicHelper.createTextBitmap(context, FontHelper.getSystemTextStyleTypeFace(), activeWallet.getWalletName(), R.color.dark_text, R.dimen.h3_font_size, 4);
        Bitmap txtDescription = GraphicHelper.createTextBitmap(context, FontHelper.getSystemTextStyleTypeFace(), context.getString(R.string.tap_to_view_wallet), R.color.nickel, R.dimen.h5_font_size, 4);
        int iconSize = (int) GraphicHelper.getDimensionValue(context, R.dimen.medium_size, true);
        contentView.setImageViewBitmap(R.id.txtTitleMessage, txtTitleMessage);
        contentView.setImageViewBitmap(R.id.txtDescription, txtDescription);

        Bitmap icon = UiHelper.getBitmapFromIcon(context, activeWallet.getImageId(), iconSize);
        contentView.setImageViewBitmap(R.id.imgIcon, icon);
        contentView.setImageViewBitmap(R.id.imgSetting, DrawableLoader.getTintedBitmap(context, R.drawable.ic_menu_setting, R.color.midnight));
        contentView.setImageViewBitmap(R.id.imgAddTransaction, DrawableLoader.getTintedBitmap(context, R.drawable.ic_add, R.color.midnight));
        // The splash target is a plain PendingIntent.getActivity with the fixed request code
        // 2147483643 and mutable flags (FLAG_MUTABLE on API 31+, 0 below), without
        // FLAG_CANCEL_CURRENT. It also serves as the notification's content intent.
        Intent resultIntent = new Intent(context, Activity_SplashScreen.class);
        PendingIntent splashPendingIntent = PendingIntent
                .getActivity(
                        context,
                        2147483643,
                        resultIntent,
                        getPendingIntentFlags(FlagType.mutable)
                );

        contentView.setOnClickPendingIntent(R.id.txtTitleMessage, splashPendingIntent);
        contentView.setOnClickPendingIntent(R.id.txtDescription, splashPendingIntent);
        contentView.setOnClickPendingIntent(R.id.imgIcon, splashPendingIntent);


        // Settings target: Activity_Main brought to the top with the DefaultMenuItemOnOpen extra,
        // stacked over the splash parent chain.
        Intent intent = new Intent(context, Activity_Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("DefaultMenuItemOnOpen", "NotificationSettingFragment");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);
        stackBuilder.addNextIntent(intent);
        // getUniqueNotificationId is called here, again for the add target, and once more for
        // notify. The first call for a wallet allocates an id and stores it under
        // NotificationId:<walletId>; the later calls look it up there, so all three use one value.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        getUniqueNotificationId(String.valueOf(activeWallet.getWalletId())),
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );

        contentView.setOnClickPendingIntent(R.id.imgSetting, resultPendingIntent);


        Intent mainIntent = new Intent(context, Activity_Main.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent childIntent = new Intent(context, ActivityCU_Transaction.class);
        childIntent.putExtra("OpenFromNotification", true);
        childIntent.putExtra("ActivityState", 2);
        // A fresh TaskStackBuilder is needed because the first one already holds the settings
        // intent.
        stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        stackBuilder.addNextIntent(mainIntent);
        // The child gets OpenFromNotification true and ActivityState 2 with no Entity extra, the
        // same state createDailyTransactionNotification passes.
        stackBuilder.addNextIntent(childIntent);

        resultPendingIntent =
                stackBuilder.getPendingIntent(
                        getUniqueNotificationId(String.valueOf(activeWallet.getWalletId())),
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );
        contentView.setOnClickPendingIntent(R.id.imgAddTransaction, resultPendingIntent);


        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }


        // setOngoing(true) together with setAutoCancel(false) keeps the notification after it is
        // tapped; it goes away when its id is cancelled. The standard title and text are set, but
        // the custom view is what appears.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setCustomContentView(contentView)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.app_name))
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_LOW);

        // The flag only adds the app name as subtext; no percentage is computed here.
        if (showPercentageCompletion) {
            builder.setSubText(context.getString(R.string.app_name));
        }

        builder.setContentIntent(splashPendingIntent);
        Notification not = builder.build();


        notificationManager.notify(getUniqueNotificationId(String.valueOf(activeWallet.getWalletId())), not);

    }

    /**
     * Looks up the wallet's id the same way createWalletNotification does and cancels it. If no id
     * was stored yet for the wallet, getUniqueNotificationId allocates a fresh one, and cancelling
     * an id that was never posted has no effect.
     */
    public static void cancelWalletNotification(Context context, Wallet wallet) {
        if (wallet == null) return;
        int uniqueId = getUniqueNotificationId(String.valueOf(wallet.getWalletId()));
        NotificationHelper.cancelNotification(context, uniqueId);
    }


    /**
     * Reminder for one stored transaction looked up by id. An empty id, or one that matches no
     * row, returns without posting. accTransactionId must not be null, because equals is called on
     * it.
     */
    public static void createTransactionReminderNotification(Context context, String accTransactionId) {
        if (accTransactionId.equals("")) return;
        // initialApp runs before the DAO lookup, as in the other entry points here that read the
        // database.
        ApplicationInitializeHelper.initialApp();
        AccTransaction accTransaction = AccTransactionDAO.selectByTransactionID(accTransactionId);
        if (accTransaction == null) return;
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // The sound is a raw resource URI built from the package name and a fixed resource number;
        // on API 26+ the channel, not this call, decides what plays.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.notice))
                .setContentText(context.getString(R.string.notification_transaction_reminder) + " " + accTransaction.getAccountName())
                .setLights(Color.parseColor(ledColor), 700, 2000)
                .setVibrate(vibratePattern)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131886119"))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);

        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent childIntent = new Intent(context, ActivityCU_Transaction.class);
        childIntent.putExtra("Entity", accTransaction);
        childIntent.putExtra("OpenFromNotification", true);
        childIntent.putExtra("ActivityState", 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addNextIntent(childIntent);
        // Request code 0 with FLAG_CANCEL_CURRENT, plus notification id 0, means a newer reminder
        // replaces both the older one's notification and its Entity extra.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );
        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(0, not);
    }


    /**
     * Reports that a recurring transaction was submitted, and tapping opens that transaction.
     * Unlike most paths here, it sets no vibration and no sound on the builder.
     */
    public static void createRecurringTransactionNotification(Context context, AccTransaction accTransaction) {
        if (accTransaction == null) return;
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.nav_li_recurring_transaction))
                .setContentText(context.getString(R.string.notification_reccurring_acc_transaction_reminder) + " " + accTransaction.getAccountName() + " " + context.getString(R.string.recurring_submited))
                .setLights(Color.parseColor(ledColor), 700, 2000)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);

        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent childIntent = new Intent(context, ActivityCU_Transaction.class);
        childIntent.putExtra("Entity", accTransaction);
        childIntent.putExtra("OpenFromNotification", true);
        childIntent.putExtra("ActivityState", 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        // The stack gets Activity_Main twice, first without flags and then with
        // FLAG_ACTIVITY_CLEAR_TOP, below the transaction screen.
        stackBuilder.addNextIntent(new Intent(context, Activity_Main.class));
        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addNextIntent(childIntent);

        // The sequence value is both the request code and the notification id, and it is stored
        // under <transactionId>:notification, so several recurring notices can coexist. Even
        // without FLAG_CANCEL_CURRENT, each notice gets its own PendingIntent because the request
        // codes differ.
        int notificationId = Long.valueOf(MetaSequenceDAO.getPatternNextSequence("notificationId")).intValue();
        ApplicationVariablesHelper.putApplicationVariableValue(accTransaction.getAccTransactionId() + ":notification", notificationId, "notif");
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        notificationId,
                        getPendingIntentFlags(FlagType.immutable)
                );
        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(notificationId, not);
    }


    /**
     * For every wallet, checks two windows of cheque receivable dates: today from 00:00:00 to
     * 23:59:59, then tomorrow 00:00:00 through the end of the day after tomorrow. For a day D the
     * windows are [D 00:00, D 23:59:59] and [D+1 00:00, D+2 23:59:59].
     */
    public static void createChequeAutoNotification(Context context) {
        ApplicationInitializeHelper.initialApp();
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            PersianCalendar startDateCalendar = new PersianCalendar();
            PersianCalendar endDateCalendar = new PersianCalendar();
            startDateCalendar.setTimeOfDay(0, 0, 0, 0);
            endDateCalendar.setTimeOfDay(23, 59, 59, 0);
            // The first call passes false, so the message uses the for-today text; the second call
            // passes true for the two-next-days text.
            generateChequeAutoNotification(context, wallet, startDateCalendar.getTimeInMillis(), endDateCalendar.getTimeInMillis(), false);
            // Start moves by one day and end by two, so the second window spans two whole days.
            // The shift must come after the first call, because both calls read the same two
            // calendar objects.
            startDateCalendar.addPersianDate(Calendar.DAY_OF_MONTH, 1);
            endDateCalendar.addPersianDate(Calendar.DAY_OF_MONTH, 2);
            generateChequeAutoNotification(context, wallet, startDateCalendar.getTimeInMillis(), endDateCalendar.getTimeInMillis(), true);

        }
    }

    /**
     * Counts the wallet's cheques whose ReceivableGeDate lies in [startTime, endTime]. When the
     * count is not zero, it posts a notice whose tap opens the cheque search. Every post uses id
     * 2147483646, which createDailyTransactionNotification also uses, so across wallets and
     * windows only the last one posted stays visible.
     */
    private static void generateChequeAutoNotification(Context context, Wallet wallet, long startTime, long endTime, boolean nextDay) {
        if (wallet == null) return;
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("ReceivableGeDate", ">=", startTime);
        filterGroup.add("ReceivableGeDate", "<=", endTime);
        int countItems = ChequeDAO.getCountItems(wallet.getWalletId(), filterGroup.getFilterString());
        if (countItems == 0) return;

        // The message is the deadline text, then the count, then the window text. For example, a
        // count of 3 with nextDay true gives cheque_deadline + " 3 " + two_next_days.
        String msg = context.getString(R.string.cheque_deadline) + " " + countItems + " " + context.getString(nextDay ? R.string.two_next_days : R.string.for_today);
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.app_name) + " - " + wallet.getWalletName())
                .setContentText(msg)
                .setLights(Color.parseColor(ledColor), 700, 2000)
                .setVibrate(vibratePattern)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131886119"))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);

        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent childIntent = new Intent(context, Activity_ChequeSearchResult.class);
        // The search screen gets the same date filter that produced the count.
        childIntent.putExtra("FilterList", filterGroup);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addNextIntent(childIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        2147483646,
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );
        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(2147483646, not);
    }


    /**
     * Posts a reminder only when TejaratAppDAO returns transactions for the stamp built from the
     * stored last receive date. Any exception, from the DAO, the calendar or the posting, goes to
     * AnalyticsTrackHelper.trackException, and nothing is posted.
     */
    public static void createDailySubmitVendorTransactionReminderNotification(Context context, String msg) {
        ApplicationInitializeHelper.initialApp();
        try {
            PersianCalendar calendar = new PersianCalendar();
            calendar.setTimeInMillis(GlobalParams.getLastTejaratReceiveDate());
            // midDate joins the Persian short date, with no separator, to the short time with its
            // colons removed, giving the single string that getAllTransaction receives.
            String midDate = calendar.getPersianShortDate("") + calendar.getShortTime().replace(":", "");

            if (TejaratAppDAO.getAllTransaction(midDate).size() == 0)
                return;

            String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                    mChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notification_touch_to_submit_vendor_transaction))
                    .setLights(Color.parseColor(ledColor), 700, 2000)
                    .setVibrate(vibratePattern)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131886119"))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_LOW);

            Intent resultIntent = new Intent(context, Activity_Main.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent childIntent = new Intent(context, Activity_VendorImport.class);
            childIntent.setAction("openBudgetManager");
            childIntent.putExtra(KeyHelper.KEY_VENDOR_CALLER, "tmb");
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(Activity_SplashScreen.class);

            stackBuilder.addNextIntent(resultIntent);
            stackBuilder.addNextIntent(childIntent);
            // The fixed 2147483641 serves as both request code and notification id, so a newer
            // reminder replaces an older one.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            2147483641,
                            PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                    );
            builder.setContentIntent(resultPendingIntent);
            Notification not = builder.build();
            notificationManager.notify(2147483641, not);
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("NotificationHelper.createDailySubmitVendorTransactionReminderNotification", ex);
        }
    }


    /**
     * Delegates with an empty title, so createPFMNotification uses the notice string; the
     * contact's id is the entity id, which the tap carries as EntityId.
     */
    public static void createDebtNotification(Context context, Contact contact) {
        createPFMNotification(context, contact.getContactId(), "", context.getString(R.string.notification_debt_reminder) + " " + contact.getDisplayName());
    }


    /**
     * Skips without posting when the installment's loan cannot be found. entityId is passed
     * through unchanged, so any ';' suffix in it is stripped only for the EntityId extra.
     */
    public static void createInstallmentNotification(Context context, Installment installment, String entityId) {
        Loan loan = LoanDAO.selectByLoanID(installment.getLoanId());
        if (loan != null) {
            createPFMNotification(context, entityId, "", context.getString(R.string.notification_installment_reminder) + " " + loan.getLoanName());
        }

    }

    /**
     * Works like createTransactionReminderNotification, but for a cheque. An empty or unknown id
     * returns, the note is appended to the text, and the tap opens only Activity_Main. The id
     * comes from the notificationId sequence and is stored under <chequeId>:notification, so each
     * cheque reminder gets its own notification.
     */
    public static void createChequeReminderNotification(Context context, String chequeId) {
        if (chequeId.equals("")) return;
        ApplicationInitializeHelper.initialApp();
        Cheque cheque = ChequeDAO.selectByChequeID(chequeId);
        if (cheque == null) return;

        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.notice))
                .setContentText(context.getString(R.string.notification_cheque_reminder) + " " + cheque.getNote())
                .setLights(Color.parseColor(ledColor), 700, 2000)
                .setVibrate(vibratePattern)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131886119"))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);


        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);
        stackBuilder.addNextIntent(resultIntent);

        int notificationId = Long.valueOf(MetaSequenceDAO.getPatternNextSequence("notificationId")).intValue();
        ApplicationVariablesHelper.putApplicationVariableValue(chequeId + ":notification", notificationId, "notif");

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        notificationId,
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );

        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(notificationId, not);
    }

    /**
     * Chooses which nudge to post from the days since the latest transaction whose Tag contains
     * none of transfer_between_wallets, transfer_internal or exclude_report.
     */
    public static void checkAndCreateDailySubmitTransaction(Context context) {
        ApplicationInitializeHelper.initialApp();
        FilterGroup fg = new FilterGroup();
        fg.add("Tag", "not like", "%transfer_between_wallets%");
        fg.add("Tag", "not like", "%transfer_internal%");
        fg.add("Tag", "not like", "%exclude_report%");
        List<AccTransaction> accTransactions = AccTransactionDAO.selectLastAccTransaction(1, fg.getFilterString());
        if (accTransactions != null) {
            PersianCalendar lastTransactionDate = new PersianCalendar();
            PersianCalendar personianCalendar = new PersianCalendar();
            lastTransactionDate.setTimeInMillis(accTransactions.get(0).getRegGeDate());
            personianCalendar.setTimeOfDay(23, 59, 59, 0);
            // Days are counted up to 23:59:59 today. A day count of 5 or more uses the week text,
            // 3 or 4 uses the several-days text, and 1 or less posts nothing. Exactly 2 falls
            // through to the plain daily text below, and so does a null result from the DAO.
            int day = DateRangeHelper.daysBetween(lastTransactionDate.getTimeInMillis(), personianCalendar.getTimeInMillis());
            if (day > 4) {
                createDailyTransactionNotification(context, R.string.notification_touch_to_submit_transaction_week);
                return;
            } else if (day > 2) {
                createDailyTransactionNotification(context, R.string.notification_touch_to_submit_transaction_for_days);
                return;
            } else if (day <= 1)
                return;
        }

        createDailyTransactionNotification(context, R.string.notification_touch_to_submit_transaction);
    }

    /**
     * Posts the nudge whose text resource the caller chose; the tap opens ActivityCU_Transaction
     * with ActivityState 2 and no entity. It uses id 2147483646, which the cheque summary also
     * uses, so each replaces the other.
     */
    private static void createDailyTransactionNotification(Context context, int resId) {
        String strChannelId = "com.pelrolio.personalaccountingNivoAppNotification";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(strChannelId);
            if (mChannel == null) {
                mChannel = new NotificationChannel(strChannelId, "NivoAppNotification", NotificationManager.IMPORTANCE_LOW);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, strChannelId)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(resId))
                .setLights(Color.parseColor(ledColor), 700, 2000)
                .setVibrate(vibratePattern)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131886119"))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_LOW);

        Intent resultIntent = new Intent(context, Activity_Main.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent childIntent = new Intent(context, ActivityCU_Transaction.class);
        childIntent.putExtra("ActivityState", 2);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_SplashScreen.class);

        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.addNextIntent(childIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        2147483646,
                        PendingIntent.FLAG_CANCEL_CURRENT | getPendingIntentFlags(FlagType.immutable)
                );
        builder.setContentIntent(resultPendingIntent);
        Notification not = builder.build();
        notificationManager.notify(2147483646, not);


    }


    /**
     * Re-checks every budget the transaction could count against, and skips transactions dated
     * before DateRangeHelper's start calendar. A budget matches when it belongs to the
     * transaction's wallet, its start and end dates enclose the transaction date, and its account
     * is the transaction's account or, when one is set, that account's parent.
     */
    public static void checkAndCreateBudgetSpendNotification(Context context, AccTransaction accTransaction) {
        if (accTransaction == null) return;
        ApplicationInitializeHelper.initialApp();
        if (accTransaction.getRegGeDate() < DateRangeHelper.getStartCalendar().getTimeInMillis()) return;
        FilterGroup filterGroup = new FilterGroup();
        // This Or group holds the account alternatives; it is nested inside group, which holds the
        // wallet and date conditions.
        filterGroup.setFilterType(FilterGroup.FilterType.Or);
        Account account = AccountDAO.selectByAccountID(accTransaction.getAccountId());
        filterGroup.add("AccountId", "=", accTransaction.getAccountId());
        // The parent id is added only when the account exists and its parent id is neither null
        // nor empty, so an account without a parent matches only budgets on itself.
        if (account != null && account.getParentAccountId() != null && account.getParentAccountId().length() > 0) {
            filterGroup.add("AccountId", "=", account.getParentAccountId());
        }

        FilterGroup group = new FilterGroup();
        group.add("WalletId", "=", accTransaction.getWalletId());
        group.add("BudgetStartDate", "<=", accTransaction.getRegGeDate());
        group.add("BudgetEndDate", ">=", accTransaction.getRegGeDate());
        group.add(filterGroup);

        List<Budget> selectAll = BudgetDAO.selectAll(group.getFilterString());
        for (int i = 0; i < selectAll.size(); i++) {
            budgetCheckSpendAmount(context, selectAll.get(i));
        }

    }


    /**
     * Checks one given budget directly; a null budget does nothing.
     */
    public static void checkAndCreateBudgetSpendNotification(Context context, Budget budget) {
        if (budget == null) return;
        ApplicationInitializeHelper.initialApp();
        budgetCheckSpendAmount(context, budget);
    }


    /**
     * Turns spent over budget into a whole percentage and, when it reaches the budget's alert
     * percentage, posts one of four messages through createPFMNotification keyed by budget id. An
     * alert percentage of 0 turns alerts off. The int cast truncates, so 99.9 counts as 99.
     */
    private static void budgetCheckSpendAmount(Context context, Budget budget) {
        double actualPerformance = budget.getSpentAmount() / budget.getBudgetAmount() * 100;
        int actualPerformanceInt = (int) actualPerformance;
        String msg = "";
        String titleMsg = "";

        // With alert 80 and a budget of 500: spent 380 gives 76 and no notice; 400 gives 80 and
        // the equal-alert text; 450 gives 90 and the over-alert text; 500 gives 100 and budget
        // completed; 600 gives 120 and overspent with the absolute remaining amount. The branches
        // test above 100 first, so 100 and above take precedence over the alert texts.
        if (actualPerformanceInt >= budget.getAlertPercentage() && budget.getAlertPercentage() != 0) {
            if (actualPerformanceInt > 100) {
                titleMsg = DateTextFormatter.formatText(context.getString(R.string.overspent));
                msg = budget.getAccountName() + " - " + CurrencyFormatter.format(Math.abs(budget.getRemainingAmount()), GlobalParams.getActiveWalletCurrencyFaName());
            } else if (actualPerformanceInt == 100) {
                titleMsg = DateTextFormatter.formatText(context.getString(R.string.budget_completed));
                // The word category in the string is replaced by the account name; the alert texts
                // replace budgetName and percentage in the same way.
                msg = context.getString(R.string.budget_completed_category).replace("category", String.valueOf(budget.getAccountName()));
            } else if (actualPerformanceInt > budget.getAlertPercentage()) {
                titleMsg = context.getString(R.string.budget_alert_title);
                msg = context.getString(R.string.over_alert_description).replace("budgetName", budget.getAccountName()).replace("percentage", String.valueOf(budget.getAlertPercentage()));
            } else if (actualPerformanceInt == budget.getAlertPercentage()) {
                titleMsg = context.getString(R.string.budget_alert_title);
                msg = context.getString(R.string.equal_alert_description).replace("budgetName", budget.getAccountName()).replace("percentage", String.valueOf(budget.getAlertPercentage()));
            }
            // formatText runs on every message before posting; the overspent and completed titles
            // pass through it as well.
            msg = DateTextFormatter.formatText(msg);
            createPFMNotification(context, budget.getBudgetId(), titleMsg, msg);
        }


    }

    /**
     * Decides whether anything new is pending and stores the answer with
     * GlobalParams.setExistNewNotification before returning it. Any one of these sources sets it
     * to true: a latest version in the stored update info above a fixed number, transactions under
     * account sms_transaction while bank-SMS reading is on, transactions referencing
     * bank_transaction, or at least one reminder from ReminderHelper.
     */
    public static boolean checkForNewNotification() {
        boolean existNewNotification = false;
        // A failure while building the update info is passed to L.e, and the other checks still
        // run.
        try {
            Update update = new Update(GlobalParams.getUpdateInfo());
            if (update.getLatestVersion() > 22110222)
                existNewNotification = true;
        } catch (Exception ex) {
            L.e(ex.getMessage());
        }
        if (GlobalParams.isSettingReadSmsBank()) {
            FilterGroup fg = new FilterGroup();
            fg.add("AccountId", "=", "sms_transaction");
            List<AccTransaction> transactions = AccTransactionDAO.selectAll(fg.getFilterString());
            if (transactions != null && transactions.size() > 0)
                existNewNotification = true;
        }
        FilterGroup fg = new FilterGroup();
        fg.add("GeneralReferenceId", "=", "bank_transaction");
        List<AccTransaction> transactions = AccTransactionDAO.selectAll(fg.getFilterString());
        if (transactions != null && transactions.size() > 0)
            existNewNotification = true;

        if (ReminderHelper.getAllNotificationReminder(NivoApplication.getAppContext()).size() > 0) existNewNotification = true;
        GlobalParams.setExistNewNotification(existNewNotification);
        return existNewNotification;
    }


    /**
     * Below API 23 both types return 0. From API 23, immutable returns FLAG_IMMUTABLE. Mutable
     * returns FLAG_MUTABLE only from API 31, where that flag exists, and 0 on API 23 to 30, where
     * PendingIntents are mutable by default. For example, mutable on API 28 returns 0.
     */
    public static int getPendingIntentFlags(FlagType type) {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (type.equals(FlagType.immutable)) {
                flags = PendingIntent.FLAG_IMMUTABLE;
            } else if (type.equals(FlagType.mutable))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    flags = PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }

    /**
     * Argument for getPendingIntentFlags that selects which mutability flag to add.
     */
    public enum FlagType {
        mutable,
        immutable
    }

    /**
     * Cancelling an id that is not showing has no effect.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Cancels the notification of each wallet that WalletDAO returns, skipping null entries. A
     * wallet that never had an id gets one allocated by getUniqueNotificationId just before the
     * cancel.
     */
    public static void cancelAllWalletNotification(Context context) {
        List<Wallet> walletList = WalletDAO.selectAll();
        for (int i = 0; i < walletList.size(); i++) {
            if (walletList.get(i) != null) {
                int uniqueId = getUniqueNotificationId(String.valueOf(walletList.get(i).getWalletId()));
                cancelNotification(context, uniqueId);
            }
        }
    }

    /**
     * Returns the id stored under NotificationId:<entityId> in the notif group. On first use, it
     * takes the next value of the UniqueNotificationId sequence, stores it there and returns it.
     * Later calls for the same entity find the stored value, which keeps a wallet's post, its
     * PendingIntents and its cancel on one id. The sequence's long is cast to int.
     */
    public static int getUniqueNotificationId(String entityId) {
        Integer notifyVal = ApplicationVariablesHelper.getIntParameterValue("NotificationId:" + entityId, "notif");
        if (notifyVal == null) {
            notifyVal = (int) MetaSequenceDAO.getPatternNextSequence(strNotificationMetaSequencePattern);
            ApplicationVariablesHelper.putApplicationVariableValue("NotificationId:" + entityId, notifyVal, "notif");
        }
        return notifyVal;
    }

}
