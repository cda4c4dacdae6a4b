/*
 * Configuration screen for a home-screen widget. It reads the widget id from the launching intent
 * and lists all wallets. When a wallet is tapped, it stores the pairing as an application variable
 * keyed "widget:<id>", redraws that widget through WidgetReceiver and returns RESULT_OK with the
 * id. The result is set to RESULT_CANCELED first, so leaving without a choice reports a cancelled
 * setup. The list reloads on every resume, and shows only an empty-state view when the app isn't
 * activated.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.WalletListViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.receiver.WidgetReceiver;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

public class Activity_SetupWidget extends Activity_GeneralBase {
    private ListView lstContent;
    private RelativeLayout emptyListViewContainer;

    private WalletListViewAdapter walletListViewAdapter;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_entity_list;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.setup_widget);
    }

    /**
     * Stays INVALID_APPWIDGET_ID unless the intent carries EXTRA_APPWIDGET_ID.
     */
    public int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onActivityFirstInit() {
        // Set before anything else, so finishing early or pressing Back returns a cancellation to
        // the widget host.
        setResult(RESULT_CANCELED);

        initBundle();
        initComponents();
    }

    private void initBundle() {
        //region Initialize
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() doesn't return from this method, so the action bar setup below and
            // initComponents still run before the activity closes.
            finish();
        }

        setSelectionActivityActionBar(false);
        //endregion
    }

    private void initComponents() {
        lstContent = findViewById(R.id.lstEntityItems);
        emptyListViewContainer = findViewById(R.id.emptyListViewContainer);

        // The empty header and footer take the first and last positions, and getItemAtPosition
        // gives null for them. For example, position 0 is the header and position 1 is the first
        // wallet; the null check below skips taps on either extra row.
        lstContent.addHeaderView(new View(this));
        lstContent.addFooterView(new View(this));
        lstContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Wallet selWallet = (Wallet) parent.getItemAtPosition(position);

                if (selWallet != null) {
                    // For example, widget id 42 and wallet id 7 give the key "widget:42" and the
                    // value "7", stored under the "widget" argument.
                    ApplicationVariable applicationVariable = new ApplicationVariable("widget:" + mAppWidgetId,
                            selWallet.getWalletId() + "", "widget");
                    ApplicationVariableDAO.insert(applicationVariable);

                    // Draw the widget with the selected wallet
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Activity_SetupWidget.this);
                    // The redraw follows the insert, and the same id then goes back in the result
                    // extra together with RESULT_OK.
                    WidgetReceiver.updateWidget(Activity_SetupWidget.this, appWidgetManager, mAppWidgetId);

                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                }
            }
        });
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        //region ArgumentValidate (AppStatus)
        if (!GlobalParams.isAppActivated()) {
            lstContent.setVisibility(View.GONE);
            emptyListViewContainer.setVisibility(View.VISIBLE);
            emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getSimpleEmptyListBackgroundView(this, getString(R.string.no_transaction_wallet), "",
                    ContextCompat.getColor(NivoApplication.getAppContext(), R.color.dark_text)));
            return;
        }
        //endregion
        if (walletListViewAdapter == null) {
            walletListViewAdapter = new WalletListViewAdapter(this, null);
            lstContent.setAdapter(walletListViewAdapter);
        }

        walletListViewAdapter.getItemsList().clear();

        // If loading fails, the list stays cleared, and the exception is sent to analytics and
        // shown in a snackbar.
        try {
            walletListViewAdapter.addRange(WalletDAO.selectAll());
            walletListViewAdapter.setMenuVisibility(false);
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException(this, ex);
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, ex.getMessage());
        }
    }
}
