/*
 * Keeps home-screen app widgets showing one wallet each. For every widget id the platform passes
 * to onUpdate, updateWidget inflates the widget_light layout. It then fills it with a wallet's
 * name, formatted total and icon, or shows only the empty panel when GlobalParams reports the app
 * as not activated. Which wallet a widget shows is read from an ApplicationVariable keyed
 * "widget:<id>" in group "widget", and onDeleted removes that same key, so both places must build
 * the key the same way. Taps open a transaction screen or the main activity, with the wallet
 * passed as an extra.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.Activity_SplashScreen;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.AccountColorHelper;
import unnamed.CurrencyFormatter;
import androidx.core.app.TaskStackBuilder;

public class WidgetReceiver extends AppWidgetProvider {
    /**
     * Builds the tap action for the add button, opening ActivityCU_Transaction with the wallet
     * under "SelectedWallet". The widget id is the request code, so two widgets get separate
     * PendingIntents; with a shared code their Intents would match and one widget's extras could
     * serve the other's taps.
     */
    private static PendingIntent getPlusBtnPendingIntent(Context context, Wallet selectedWallet, int appWidgetId) {
        Intent intent = new Intent(context, ActivityCU_Transaction.class);
        intent.putExtra("SelectedWallet", selectedWallet);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                NotificationHelper.getPendingIntentFlags(NotificationHelper.FlagType.immutable));
        return pendingIntent;
    }

    /**
     * Builds the tap action for the wallet area: the manifest parents of Activity_SplashScreen
     * form the back stack, with Activity_Main on top carrying the wallet under
     * "WidgetSelectedWallet". FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same
     * request code, so the extra reflects the latest update for this widget id.
     */
    private static PendingIntent getWalletBtnPendingIntent(Context context, Wallet selectedWallet, int appWidgetId) {
        TaskStackBuilder backStack = TaskStackBuilder.create(context);
        backStack.addParentStack(Activity_SplashScreen.class);
        Intent intent = new Intent(context, Activity_Main.class);
        intent.putExtra("WidgetSelectedWallet", selectedWallet);
        backStack.addNextIntent(intent);
        PendingIntent pendingIntent = backStack.getPendingIntent(appWidgetId,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Hides the main panel and shows the empty one, with the no-transaction-wallet string drawn
     * into a white bitmap at h2 size, then pushes the views to the widget.
     */
    private static void setUpEmptyWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteViews) {
        String title = context.getString(R.string.no_transaction_wallet);

        remoteViews.setViewVisibility(R.id.mainContent, View.GONE);
        remoteViews.setViewVisibility(R.id.emptyContent, View.VISIBLE);
        remoteViews.setImageViewBitmap(R.id.imgEmpty,
                GraphicHelper.createCompactTextBitmap(context,
                        title,
                        FontHelper.getSystemTextStyleTypeFace(),
                        GraphicHelper.getDimensionValue(context, R.dimen.h2_font_size, true),
                        context.getResources().getColor(R.color.white)));

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Looks up the wallet id stored for this widget, draws the wallet name and formatted total
     * into bitmaps, sets the icon and both tap actions, and only then pushes the views.
     */
    private static void setUpMainWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.mainContent, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.emptyContent, View.GONE);

        ApplicationVariable applicationVariable = ApplicationVariableDAO.selectByApplicationVariableID("widget:" + appWidgetId, "widget");
        // With no stored mapping, or a null or empty value, the method returns before
        // updateAppWidget, so nothing from this call reaches the widget.
        if ((applicationVariable == null) || (applicationVariable.getValue() == null) || (applicationVariable.getValue().equals("")))
            return;
        //get wallet
        Wallet wallet = WalletDAO.selectByWalletID(applicationVariable.getValue());
        String title = "";
        String totalAmount = "";
        String walletImageId = "";
        // A stored id with no matching wallet leaves title, amount and image id as empty strings,
        // so the panel is drawn blank and both tap actions carry a null wallet.
        if (wallet != null) {
            totalAmount = CurrencyFormatter.format(wallet.getTotalWalletAmount(), wallet.getCurrencyType().getFaName());
            title = wallet.getWalletName();
            walletImageId = wallet.getImageId();
        }
        Bitmap titleBitmap = GraphicHelper.createCompactTextBitmap(context,
                title,
                FontHelper.getSystemTextStyleTypeFace(),
                context.getResources().getDimension(R.dimen.h5_font_size),
                context.getResources().getColor(R.color.white));

        Bitmap subTitleBitmap = GraphicHelper.createCompactTextBitmap(context,
                totalAmount,
                FontHelper.getSystemDigitBoldStyleTypeFace(),
                context.getResources().getDimension(R.dimen.h5_font_size),
                context.getResources().getColor(R.color.white));
        int height = (int) GraphicHelper.getDimensionValue(context, R.dimen.medium_size, true);
        //set texts
        remoteViews.setImageViewBitmap(R.id.txtWallet, titleBitmap);
        remoteViews.setImageViewBitmap(R.id.txtWalletTotalAmount, subTitleBitmap);
        remoteViews.setImageViewBitmap(R.id.imgIcon, AccountColorHelper.getWalletIcon(context, walletImageId, height, false));

        //set image resource ids
        remoteViews.setImageViewResource(R.id.imgAddTransaction, R.drawable.ic_add);

        //set click listener
        remoteViews.setOnClickPendingIntent(R.id.imgAddTransaction, getPlusBtnPendingIntent(context, wallet, appWidgetId));
        remoteViews.setOnClickPendingIntent(R.id.vBoxContainer, getWalletBtnPendingIntent(context, wallet, appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Refreshes one widget and can be called from outside onUpdate. Any exception is reported
     * through AnalyticsTrackHelper and swallowed, so one failing widget does not stop the loop in
     * onUpdate.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            RemoteViews remoteViews;
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_light);
            if (GlobalParams.isAppActivated()) {
                setUpMainWidget(context, appWidgetManager, appWidgetId, remoteViews);
            } else {
                setUpEmptyWidget(context, appWidgetManager, appWidgetId, remoteViews);
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("WidgetReceiver.updateWidget", ex);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            ApplicationVariableDAO.deleteByApplicationVariableId("widget:" + appWidgetId, "widget");
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
