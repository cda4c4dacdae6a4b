/*
 * Lists the stored banks for a bank key after fetching a session model from the bank connection
 * API with the session id from the intent. initBundleData supplies bankKey and sessionId.
 * onActivityFirstInit sets up the views and calls getDepositsListFromBankApi, which shows the
 * loading view until the callback returns. On success, initUserBanksList runs a ProgressTaskRunner
 * task that queries BankDAO by key, creates the adapter with that session model if it does not
 * exist yet, and fills it. On error, it shows the empty view and an error snackbar. The FAB opens
 * ActivityCU_Bank, and a result code of 1 reloads the list with the stored session model.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BankMainRecyclerListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.connectToBank.model.GetSessionModel;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.util.List;

import unnamed.ProgressTaskRunner;

@SuppressWarnings("Convert2Lambda")
public class Activity_ConnectDepositToBank extends Activity_GeneralBase implements GeneralActionBar.RightActionClickListener, View.OnClickListener {

    public static final String KEY_EXTRA_BANK_CODE_REQUEST = "keyExtraBankCodeRequest";
    public static final String KEY_EXTRA_BANK_OBJECT_ID_REQUEST = "bankObjectIdRequest";
    public static final String KEY_EXTRA_CREATE_BANK_FOR_CONNECTION = "createBankForConnection";


    /**
     * Filled from the extras only when the matching key is present; otherwise it stays null.
     */
    private String bankKey;
    private String sessionId;

    private RecyclerView bankListRecyclerView;
    private BankMainRecyclerListAdapter bankListAdapter;
    private FloatingActionButton btnFab;
    public RelativeLayout emptyListViewContainer;
    public SmileyLoadingView mLoadingIndicator;
    /**
     * Starts as an empty model and is replaced by the one from the API; onActivityResult reuses
     * whatever is stored here.
     */
    private GetSessionModel getSessionModel = new GetSessionModel();
    public View vBoxLoadingView;


    /**
     * Hides the list and starts the loading indicator before the request; each callback path is
     * responsible for hiding the loading view again.
     */
    private void getDepositsListFromBankApi(String sessionId) {
        bankListRecyclerView.setVisibility(View.GONE);
        vBoxLoadingView.setVisibility(View.VISIBLE);
        mLoadingIndicator.start();
        BankConnectionApi.getBankTokenWithSessionId(sessionId,new BankConnectionApi.TokenResponse() {
                    @Override
                    public void depositListAndToken(GetSessionModel getSessionModel) {
                        initUserBanksList(getSessionModel);
                    }

                    @Override
                    public void onError(String errorReason) {
                        // On failure, the empty view is shown in place of the list and the loading
                        // state is cleared before the error snackbar.
                        emptyListViewContainer.setVisibility(View.VISIBLE);
                        bankListRecyclerView.setVisibility(View.GONE);
                        vBoxLoadingView.setVisibility(View.GONE);
                        mLoadingIndicator.stop();
                        SnackBarHelper.showSnackOnUiThread(Activity_ConnectDepositToBank.this, SnackBarHelper.SnackState.Error, getString(R.string.error_get_info));
                    }
                });

    }




    /**
     * Sets up the recycler only while it has no adapter, and creates the adapter once, so the
     * session model given on the first call is the one the adapter keeps.
     */
    private void initAdapter(GetSessionModel getSessionModel) {
        if (bankListRecyclerView != null && bankListRecyclerView.getAdapter() == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            bankListRecyclerView.setLayoutManager(mLayoutManager);
            if (bankListAdapter == null) {
                bankListAdapter = new BankMainRecyclerListAdapter(getApplicationContext(), this, true,getSessionModel);
            }
            bankListRecyclerView.setAdapter(bankListAdapter);
        }
    }

    private void initComponents() {
        vBoxLoadingView = findViewById(R.id.vgProgress);
        emptyListViewContainer = findViewById(R.id.emptyListViewContainer);
        mLoadingIndicator = findViewById(R.id.progressView);
        FontHelper.setViewTextStyleTypeFace(vBoxLoadingView);
        btnFab = (FloatingActionButton) findViewById(R.id.btnFab);
        btnFab.setOnClickListener(this);

        bankListRecyclerView = (RecyclerView) findViewById(R.id.rcvData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        bankListRecyclerView.setLayoutManager(linearLayoutManager);
        bankListRecyclerView.setClickable(true);
        bankListRecyclerView.addOnScrollListener(getRecyclerScrollListener());
        // Resets the globally stored latest bank session id to an empty string each time the
        // screen is set up.
        GlobalParams.setLatestBankSessionId("");
    }

    private void initUserBanksList(GetSessionModel getSessionModel) {
        this.getSessionModel = getSessionModel;
        ProgressTaskRunner.ProgressTaskCallback<List<Bank>> banksTask = new ProgressTaskRunner.ProgressTaskCallback<List<Bank>>() {

            @Override
            public void onPreExecute(ProgressDialog dlg) {
            }

            @Override
            public List<Bank> onExecute(ProgressDialog dlg) {
                // Loads only the banks whose key matches bankKey from the intent.
                return BankDAO.selectByBankKey(bankKey);
            }

            @Override
            public void onPostExecute(ProgressDialog pd, List<Bank> result) {
                // Creates the adapter on the first result, before it is filled.
                initAdapter(getSessionModel);
                if (result != null && result.size() > 0) {
                    emptyListViewContainer.setVisibility(View.GONE);
                    bankListRecyclerView.setVisibility(View.VISIBLE);
                    // Clearing before adding replaces the contents, so a reload after returning
                    // from ActivityCU_Bank does not duplicate rows.
                    bankListAdapter.clearAll();
                    bankListAdapter.addRange(result);
                } else {
                    // A null or empty result shows the empty view; either way the loading view is
                    // hidden and the indicator stopped afterwards.
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    bankListRecyclerView.setVisibility(View.GONE);
                }
                vBoxLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
        ProgressTaskRunner.create(this, "", FontHelper
                .getSystemTextStyleTypeFace(), false, true, banksTask).execute();
    }

    @Override
    public void onRightActionClicked() {

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_deposit_to_bank);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_entity_recycler_list_selection;
    }

    @Override
    public GeneralActionBar getGeneralActionBar() {
        // The action bar carries an Add right action routed to this activity's
        // onRightActionClicked.
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.title_activity_deposit_to_bank),
                GeneralActionBar.RightActionType.Add, true);
        actionBar.setOnRightActionListener(this);
        return actionBar;
    }

    public RecyclerView.OnScrollListener getRecyclerScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides a visible FAB and scrolling up (dy < 0) shows a
                // hidden one; dy of 0 changes nothing.
                if (dy > 0 && btnFab.getVisibility() == View.VISIBLE) {
                    btnFab.hide();
                } else if (dy < 0 && btnFab.getVisibility() != View.VISIBLE) {
                    btnFab.show();
                }
            }
        };
    }

    @Override
    public void initBundleData() {
        super.initBundleData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // containsKey guards keep a missing key from overwriting the field.
            if (extras.containsKey(KEY_EXTRA_BANK_CODE_REQUEST)) {
                bankKey = extras.getString(KEY_EXTRA_BANK_CODE_REQUEST);
            }
            if (extras.containsKey(KEY_EXTRA_BANK_OBJECT_ID_REQUEST)) {
                sessionId = extras.getString(KEY_EXTRA_BANK_OBJECT_ID_REQUEST);
            }

        }
    }

    public void initEmptyView(String emptyListText, String addNewText) {
        // Adds the empty-state background with the given texts into the container whose visibility
        // the load callbacks toggle.
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(this, emptyListText, addNewText, "", null));
    }

    @Override
    public void onActivityFirstInit() {
        setSelectionActivityActionBar(false);
        initComponents();
        // Uses the sessionId read in initBundleData; the empty view is added after the request is
        // started.
        getDepositsListFromBankApi(sessionId);
        initEmptyView(getString(R.string.no_bank_submited), getString(R.string.no_transaction_press_plus_button_bank));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code rather than the request code; 1 reloads banks from the database
        // with the stored session model, without calling the API again.
        if (resultCode == 1) {
            initUserBanksList(getSessionModel);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btnFab) {
            Intent cuActivity = new Intent(this, ActivityCU_Bank.class);
            // Opens the bank form with request code 1 and a flag that it is creating a bank for a
            // connection.
            cuActivity.putExtra(KEY_EXTRA_CREATE_BANK_FOR_CONNECTION, true);
            startActivityForResult(cuActivity, 1);
        }
    }
}
