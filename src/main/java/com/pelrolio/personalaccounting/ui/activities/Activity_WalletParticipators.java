/*
 * Shows who shares a wallet and lets the user add or remove sharers through the cloud API. The
 * wallet arrives as a serialized "Entity" extra; without it the screen reports an error and
 * closes. On each resume, loadData first makes sure the cloud user has a name, asking for one and
 * saving it through updateUserName if it is blank, and only then does refreshData load the list.
 * refreshData puts the local owner row first and appends participators fetched from the server on
 * a progress task. A context-menu removal is confirmed, revoked on the server by invokeShare, and
 * only then dropped from the list. Network failures offer a retry that restarts the whole loadData
 * flow.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.WalletParticipatorsRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.application.restService.WalletAPI;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.database.model.WalletParticipator;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_WalletParticipator;
import com.pelrolio.personalaccounting.ui.dialogs.TextSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CurrencyFormatter;
import unnamed.ProgressTaskRunner;

public class Activity_WalletParticipators extends Activity_GeneralBase {

    //region [ Controls ]

    private RecyclerView rcvData;
    /**
     * Opens the add-participator screen and is hidden or shown by the list's scroll listener.
     */
    private FloatingActionButton btnFab;
    private WalletParticipatorsRecyclerAdapter adapter;
    private TextView txtWalletTotalAmount, txtWalletName;
    private IconImageView imgWalletIcon;
    /**
     * The window's content root, used to anchor snackbars and to apply fonts over the whole view
     * tree.
     */
    private ViewGroup parent;
    //endregion

    private Wallet selectedWallet = null;

    //region [ Methods ]

    private void initComponents() {
        rcvData = (RecyclerView) findViewById(R.id.rcvData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcvData.setLayoutManager(layoutManager);
        rcvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) hides the button and scrolling up shows it again;
                // the visibility checks stop hide or show from being repeated on every scroll
                // step.
                if (dy > 0 && btnFab.getVisibility() == View.VISIBLE) {
                    btnFab.hide();
                } else if (dy < 0 && btnFab.getVisibility() != View.VISIBLE) {
                    btnFab.show();
                }
            }
        });

        txtWalletTotalAmount = (TextView) findViewById(R.id.txtWalletTotalAmount);
        txtWalletName = (TextView) findViewById(R.id.txtWalletName);
        imgWalletIcon = (IconImageView) findViewById(R.id.imgWalletIcon);
        btnFab = (FloatingActionButton) findViewById(R.id.btnFab);

        // These lines dereference selectedWallet, which is safe only because onActivityFirstInit
        // returns before calling this when the wallet is null.
        txtWalletName.setText(selectedWallet.getWalletName());
        txtWalletTotalAmount.setText(CurrencyFormatter.format(selectedWallet.getTotalWalletAmount(), selectedWallet.getCurrencyType().getFaName()));
        imgWalletIcon.setImageById(selectedWallet.getImageId());

        // The confirm action inherited from the base activity is hidden, since this screen has
        // nothing to confirm.
        txtRightActionConfirm.setVisibility(View.GONE);

        parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWalletParticipator();
            }
        });

        // Text fonts are applied to the whole tree first, then the amount field gets the digit
        // typeface.
        FontHelper.setViewTextStyleTypeFace(parent);
        FontHelper.setViewDigitTypeFace(txtWalletTotalAmount);

        setSelectionActivityActionBar(false);
    }

    private void invokeShare(final int position) {
        // The participator is taken from the adapter before the task starts, so the background
        // call uses the user id of the row that was tapped.
        final WalletParticipator walletParticipator = adapter.getItem(position);

        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {

                try {
                    // Revokes this user's share of the selected wallet, using the stored cloud
                    // session.
                    return WalletAPI.revokeShareWalletByUser(GlobalParams.getCloudSessionId(),
                            walletParticipator.getUserId(), selectedWallet.getWalletId());
                } catch (Exception ex) {
                    AnalyticsTrackHelper.trackException(this, ex);
                    SnackBarHelper.showSnackOnUiThread(parent, SnackBarHelper.SnackState.Error,
                            ex.getMessage(), getString(R.string.retry), onNetworkWarningRetryClickListener);
                    // A failure yields false, so the row stays in the list and the snackbar's
                    // retry reloads the screen instead of repeating the revoke.
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                // The row at the captured position is removed only when the server reports
                // success.
                if (result) {
                    adapter.removeItem(position);
                }
            }
        };
        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callback).execute();
    }

    private void loadData() {
        // A name that is empty or only whitespace counts as missing.
        if (GlobalParams.getCloudUserName().trim().length() == 0) {

            //show text selection dialog
            TextSelectionDialog.getNewInstance(0, getString(R.string.attention),
                    getString(R.string.msg_update_your_name), new TextSelectionDialog.OnValueSelectionDialogResultListener() {
                        @Override
                        public void OnValueSelected(int caller, String data) {
                            updateUserName(data);
                        }

                        @Override
                        public void OnCancelDialog(int caller) {
                            // Refusing to give a name closes the screen, because the list is never
                            // loaded without one.
                            finish();
                        }
                    }, "").show(getSupportFragmentManager(), "QuestionDialog");

            // Loading stops here; the list is filled later by updateUserName once the name has
            // been saved.
            return;
        }


        refreshData();
    }

    private void newWalletParticipator() {
        Intent intent = new Intent(Activity_WalletParticipators.this, ActivityCU_WalletParticipator.class);
        // The wallet goes out under the "Wallet" key, while this screen reads its own wallet from
        // "Entity".
        intent.putExtra("Wallet", selectedWallet);
        startActivity(intent);
    }

    private void refreshData() {
        // The adapter is created once and reused on later resumes; clearing its data set keeps
        // rows from piling up.
        if (adapter == null) {
            adapter = new WalletParticipatorsRecyclerAdapter(this, recyclerViewEventListener);
            rcvData.setAdapter(adapter);
        }
        adapter.getDataSet().clear();
        // The owner row is always first and is built from the local cloud profile, not from the
        // server; with two participators returned, the list ends with three rows.
        adapter.addItem(new WalletParticipator(
                GlobalParams.getCloudUserName(), getString(R.string.wallet_owner),
                WalletParticipator.ACCESS_LEVEL_OWNER, GlobalParams.getCloudUserEmail(),
                GlobalParams.getCloudUserPhoneNumber()));

        ProgressTaskRunner.ProgressTaskCallback<JSONObject> callback = new ProgressTaskRunner.ProgressTaskCallback<JSONObject>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public JSONObject onExecute(ProgressDialog progressDialog) {

                try {
                    // Fetches the wallet record, whose "Participators" array supplies the
                    // remaining rows.
                    return WalletAPI.getWalletById(GlobalParams.getCloudSessionId(), selectedWallet.getWalletId());
                } catch (Exception ex) {
                    AnalyticsTrackHelper.trackException(this, ex);
                    SnackBarHelper.showSnackOnUiThread(parent, SnackBarHelper.SnackState.Error, ex.getMessage(),
                            getString(R.string.retry), onNetworkWarningRetryClickListener);
                }
                // A failed call returns null, which leaves just the owner row after the post step.
                return null;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, JSONObject result) {

                try {
                    // Nothing is added unless "Participators" exists and holds a JSON array; any
                    // other shape is skipped without an error.
                    if (result != null && result.has("Participators") && result.get("Participators") instanceof JSONArray) {
                        for (int i = 0; i < result.getJSONArray("Participators").length(); i++) {
                            JSONObject obj = result.getJSONArray("Participators").getJSONObject(i);
                            WalletParticipator participator = new WalletParticipator(obj);
                            adapter.addItem(participator);
                        }
                    }
                } catch (Exception ex) {
                    // A parse error ends the loop, so rows added before the bad entry remain in
                    // the list.
                    AnalyticsTrackHelper.trackException(this, ex);
                    SnackBarHelper.showSnackOnUiThread(parent, SnackBarHelper.SnackState.Error, ex.getMessage());
                }
            }
        };
        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callback).execute();
    }

    /**
     * Saves the typed name on the server and in the settings, and reloads the list only on
     * success. A failure offers a retry, which reruns loadData and so repeats the name check.
     */
    private void updateUserName(final String selectedValue) {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {

                try {
                    // The name is stored locally only after the server call returns without
                    // throwing, so the local setting never runs ahead of the server.
                    UserAPI.updateUserName(GlobalParams.getCloudSessionId(), selectedValue);
                    GlobalParams.setCloudUserName(selectedValue);
                    return true;
                } catch (Exception ex) {
                    String msg = ex.getMessage();
                    SnackBarHelper.showSnackOnUiThread(parent, SnackBarHelper.SnackState.Error, msg,
                            getString(R.string.retry), onNetworkWarningRetryClickListener);
                    AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
                }
                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {

                if (result) {
                    refreshData();
                }

            }
        };
        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callback).execute();
    }
    //endregion

    //region [ Event handlers ]

    public View.OnClickListener onNetworkWarningRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry always restarts from loadData, so the name check runs again before the list
            // reloads.
            loadData();
        }
    };

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
        }

        @Override
        public void onItemSelectionChanged(int totalSelected, boolean selectionMode) {

        }

        @Override
        public void onContextMenuTapped(final int position, int itemId) {
            // Only menu item 0, remove, is handled; any other item id does nothing.
            if (itemId == 0) {
                YesNoDialog.getNewInstance(0, getString(R.string.question_remove_participator_title),
                        getString(R.string.question_remove_participator), "",
                        getString(R.string.dialog_yes_button_title),
                        getString(R.string.dialog_no_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                            @Override
                            public void OnYesDialogResult(int caller, Object data, boolean checked) {
                                invokeShare(position);
                            }

                            @Override
                            public void OnNoDialogResult(int caller, Object data) {
                            }

                            @Override
                            public void OnCancelDialogResult(int caller, Object data) {
                            }
                        }, null, true)
                        .show(getSupportFragmentManager(), "questionDlg");

            }
        }

        @Override
        public void onViewTapped(int tappedViewId, int position) {

        }

        @Override
        public void onDataChanged(int totalItem, int selectedItem) {

        }
    };

    @Override
    public void onActionBackClicked() {
        // The action-bar back button closes the screen directly.
        finish();
    }
    //endregion

    //region [ Override Methods ]

    @Override
    public void onActivityFirstInit() {
        if (selectedWallet == null) {
            // Without a wallet the screen cannot work, so it shows the error and closes before any
            // view setup.
            SnackBarHelper.showSnack(parent, SnackBarHelper.SnackState.Error, getString(R.string.error_msg_wallet_not_selected));
            finish();
            return;
        }
        initComponents();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.share_wallet);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_wallet_participator;
    }

    @Override
    public void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        // A missing extra leaves selectedWallet null, and onActivityFirstInit handles that case.
        if (bundle != null && bundle.containsKey("Entity"))
            selectedWallet = (Wallet) bundle.getSerializable("Entity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in participators added on the add-participator screen.
        loadData();
    }
    //endregion
}
