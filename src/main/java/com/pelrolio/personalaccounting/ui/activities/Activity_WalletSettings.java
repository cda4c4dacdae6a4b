/*
 * Lists the user's wallets and lets them add, edit, share, delete or stop sharing one, while
 * keeping the global active wallet pointing at a wallet that still exists. The list view is set up
 * once, and on every resume all wallets are reloaded through a ProgressTaskRunner callback that
 * also marks the earliest-created wallet for the adapter. Tapping a row opens a bottom sheet of
 * options, and the chosen item's tag comes back through onEntitySelect to the matching action.
 * selectedWallet carries the tapped wallet from the tap to that choice. Create and edit go through
 * ActivityCU_Wallet with request code 2002, and its result either switches the active wallet or
 * handles a deletion. When the active wallet goes away, another wallet becomes active, or the
 * first-wallet screen takes over if none are left.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.WalletListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.restService.WalletAPI;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_SimpleDialog;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

/**
 * The add button's click listener, the adapter's event listener and the bottom sheet's selection
 * listener are all this activity, so the adapter and the sheet are both constructed with `this`.
 */
public class Activity_WalletSettings extends Activity_GeneralBase implements
        View.OnClickListener, BaseRecyclerViewAdapter.RecyclerViewEventListener,
        BottomSheet_GeneralBase.ItemSelectListener {
    private RecyclerView mRecyclerView;
    private WalletListAdapter mAdapter;
    private FloatingActionButton btnFab;
    /**
     * Set each time the options sheet opens for a non-null wallet and read later in
     * onEntitySelect. It keeps the last tapped wallet, so it is null only before any row has been
     * tapped.
     */
    private Wallet selectedWallet;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_wallet_settings;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_wallet_setting);
    }

    @Override
    public void onActivityFirstInit() {
        // initComponents must run first, because initAdapter uses mRecyclerView and btnFab, which
        // are only looked up there.
        initComponents();
        initAdapter();
    }

    private void initComponents() {
        setSelectionActivityActionBar(true);
        mRecyclerView = findViewById(R.id.rv_wallet_list);
        btnFab = findViewById(R.id.btnFab);
        btnFab.setOnClickListener(this);
        final ViewGroup rootContent = getWindow().getDecorView().findViewById(android.R.id.content);
        FontHelper.setViewTextStyleTypeFace(rootContent);
    }

    /**
     * Called from first init and again from every onResume. The mAdapter == null checks make sure
     * the scroll listener and the adapter are created only once, while a fresh layout manager is
     * set on each call.
     */
    private void initAdapter() {
        LinearLayoutManager mMoneoLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mMoneoLayoutManager);
        mRecyclerView.setClickable(true);
        // Hide the add button while scrolling down, show it again when scrolling up
        if (mAdapter == null) mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward its end. The visibility checks stop
                // hide and show from being called again on every scroll event while the button is
                // already in that state.
                if (dy > 0 && btnFab.getVisibility() == View.VISIBLE) {
                    btnFab.hide();
                } else if (dy < 0 && btnFab.getVisibility() != View.VISIBLE) {
                    btnFab.show();
                }
            }
        });
        if (mAdapter == null) {
            mAdapter = new WalletListAdapter(this, this);
            mAdapter.setMenuVisible(true);
            mAdapter.setSubscription(getSubscription());
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnFab) {
            addNewWallet();
        }
    }

    private void addNewWallet() {
        // The add flow continues only when isSubscriptionValid returns true.
        if(!isSubscriptionValid("", getString(R.string.title_activity_cu_new_wallet))){
            return;
        }
        // Trial users first see a notice. Yes opens the same create screen as the else branch, No
        // opens the payment page in a web view, and cancel does nothing.
        if (subscription.getStatus().equals("TRIAL_ACTIVE")) {
            boolean showLearnButton;
            showLearnButton = true;
            YesNoDialog.getNewInstance(0, getString(R.string.title_activity_cu_new_wallet), getString(R.string.subscription_trial_wallet_message), getString(R.string.continue_next), getString(R.string.learn_more), new YesNoDialog.OnYesNoDialogResultListener() {
                @Override
                public void OnYesDialogResult(int id, Object data, boolean dontShowAgain) {
                    Intent intent = new Intent(getApplicationContext(), ActivityCU_Wallet.class);
                    // ActivityState 2 opens the create form and 1 (see editEntity) opens the edit
                    // form. Both use request code 2002, so onActivityResult tells them apart by
                    // result code and extras.
                    intent.putExtra("ActivityState", 2);
                    startActivityForResult(intent, 2002);
                }

                @Override
                public void OnNoDialogResult(int id, Object data) {
                    Intent intent = new Intent(Activity_WalletSettings.this, Activity_GeneralWebView.class);
                    intent.putExtra("URL", getPaymentUrl());
                    intent.putExtra("webViewTitle", getString(R.string.subscription));
                    startActivity(intent);
                }

                @Override
                public void OnCancelDialogResult(int id, Object data) {
                }
            }, null,showLearnButton
            ).show(getSupportFragmentManager(), "trial_msg");
        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityCU_Wallet.class);
            intent.putExtra("ActivityState", 2);
            startActivityForResult(intent, 2002);
        }
    }

    private String getPaymentUrl() {
        // The session id is joined with `&`, so it is added as an extra x-token parameter after
        // whatever query string the LinkHelper URL already has.
        return LinkHelper.getPaymentUrl() + "&x-token=" + GlobalParams.getCloudSessionId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns, for example after the create, edit or participants
        // screens, so the list shows whatever is currently in WalletDAO.
        initAdapter();
        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            // Result code 1 with a wallet in "Entity" makes that wallet active. Result code 0 with
            // a wallet is treated as that wallet having been deleted.
            if (resultCode == 1) {
                if (data != null && data.getExtras().containsKey("Entity")) {
                    Wallet wallet = (Wallet) data.getExtras().getSerializable("Entity");
                    if (wallet != null)
                        changeActiveWallet(wallet);
                } else if (data != null && data.getExtras().containsKey("ActivityState") && data.getExtras().getInt("ActivityState") == 2) {
                    Wallet wallet = (Wallet) data.getExtras().getSerializable("Entity");
                    if (wallet != null)
                        changeActiveWallet(wallet);
                }
            } else if (resultCode == 0) {
                if (data != null && data.getExtras().containsKey("Entity")) {
                    Wallet wallet = (Wallet) data.getExtras().getSerializable("Entity");
                    if (wallet != null) {
                        onWalletDeleted(wallet);
                    }
                }
            }
        }
    }

    /**
     * Called after the wallet is already gone from storage, so selectAll no longer returns it and
     * it cannot be picked again as the active wallet.
     */
    private void onWalletDeleted(Wallet wallet) {
        List<Wallet> walletList = WalletDAO.selectAll();
        if (wallet.getWalletId().equals(GlobalParams.getActiveWallet().getWalletId())) {

            // Example: wallets A (active), B and C, and A is deleted. selectAll returns only B and
            // C, and whichever comes first becomes active.
            if (walletList.size() > 0) {
                changeActiveWallet(walletList.get(0));
            } else {
                // With no wallets left, the first-wallet screen opens with DoNotCloseUntilDone
                // set. Finishing here means Back does not return to an empty settings list.
                Intent intent = new Intent(this, Activity_FirstWallet.class);
                intent.putExtra("DoNotCloseUntilDone", true);
                startActivity(intent);
                this.finish();
            }
        } else {
            // Deleting a wallet that is not active leaves GlobalParams alone and only redraws the
            // rows.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null wallet is ignored. Otherwise the global active wallet is replaced, the status bar
     * notification for the active wallet is rebuilt, and the rows are redrawn.
     */
    private void changeActiveWallet(Wallet wallet) {
        if (wallet != null) {
            GlobalParams.setActiveWallet(wallet);
            AppHelper.createActiveWalletStatusBarNotification(this, false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A new callback is built for each load and used both by onResume and after a successful
     * revoke. The list is hidden in onPreExecute, loaded in onExecute, and refilled in
     * onPostExecute.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Wallet>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Wallet>>() {

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public List<Wallet> onExecute(ProgressDialog progressDialog) {
                List<Wallet> list = WalletDAO.selectAll();
                // Starting at Long.MAX_VALUE lets the first wallet always win. The strict < keeps
                // the earlier wallet on ties. Example: createdAt values 300, 100, 100 mark the
                // second wallet. With an empty list setFirstWalletId is never called, so the
                // adapter keeps its previous value.
                long firstCreatedAt = Long.MAX_VALUE;
                for (Wallet w : list) {
                    if (w.getCreatedAt() < firstCreatedAt) {
                        firstCreatedAt = w.getCreatedAt();
                        mAdapter.setFirstWalletId(w.getWalletId());
                    }
                }
                return list;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Wallet> list) {
                // The adapter is cleared before addRange so a reload does not append duplicates.
                // With an empty or null list the rows stay hidden.
                mAdapter.clearAll();
                if (list != null && list.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.addRange(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onViewTapped(int clickedButton, int dataObjectIndex) {
        Object item = mAdapter.getItem(dataObjectIndex);
        // Tapping the row and tapping its menu button open the same options sheet.
        if (clickedButton == WalletListAdapter.KEY_CLICKED_MENU_ITEM
                || clickedButton == WalletListAdapter.KEY_CLICKED_WALLET_ITEM) {
            showWalletOptionsDialog((Wallet) item);
        } else if (clickedButton == WalletListAdapter.KEY_CLICKED_SUBSCRIPTION_STATUS_ITEM) {
            showSubscriptionStatusDialog();
        }
    }

    private void showWalletOptionsDialog(Wallet wallet) {
        if (wallet != null) {
            selectedWallet = wallet;
            ArrayList<SimpleDialogObject> simpleDialogObjects = new ArrayList<>();
            SimpleDialogObject dialogObject;
            // Owners get edit, share and delete (tags 0, 1 and 2). Everyone else gets only revoke
            // (tag 3). onEntitySelect matches on these same tag numbers, so they must stay in
            // step.
            if (wallet.isOwner(GlobalParams.getCloudUserId())) {
                dialogObject = new SimpleDialogObject(0, getString(R.string.select_edit_wallet_title), getString(R.string.select_edit_wallet_description), "ic_edit", "", false);
                simpleDialogObjects.add(dialogObject);
                dialogObject = new SimpleDialogObject(1, getString(R.string.select_share_wallet_title), getString(R.string.select_share_wallet_description), "ic_share", "", false);
                simpleDialogObjects.add(dialogObject);
                dialogObject = new SimpleDialogObject(2, getString(R.string.select_delete_wallet_title), getString(R.string.select_delete_wallet_description), "ic_delete", "", false);
                simpleDialogObjects.add(dialogObject);
            } else {
                dialogObject = new SimpleDialogObject(3, getString(R.string.select_revoke_wallet_title), getString(R.string.select_revoke_wallet_description), "ic_cancel_simple", "", false);
                simpleDialogObjects.add(dialogObject);
            }

            Bundle extras = new Bundle();
            // The options are passed to the sheet as a Serializable list in its arguments Bundle,
            // and the picked item comes back in onEntitySelect.
            extras.putSerializable(BottomSheet_SimpleDialog.KEY_SIMPLE_DIALOG_ITEM_LIST, simpleDialogObjects);
            BottomSheet_SimpleDialog dialog = new BottomSheet_SimpleDialog(this);
            dialog.setArguments(extras);
            dialog.show(getSupportFragmentManager(), "walletSettingsOptions");
        }
    }

    /**
     * These listener callbacks are left empty. The screen reacts to the list only through
     * onViewTapped.
     */
    @Override
    public void onSelectionModeChanged(boolean isSelectionEnable) {

    }

    @Override
    public void onContextMenuTapped(int contextMenuItemId, int dataObjectIndex) {

    }

    @Override
    public void onDataChanged(int start, int count) {

    }

    @Override
    public void onItemSelectionChanged(int selectionCount, boolean list) {

    }

    private void editEntity(Wallet wallet) {
        // Editing checks write privilege rather than ownership. Without it, a single bullet line
        // "- message\n" is shown in an error dialog.
        if (wallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            Intent intent = new Intent(this, ActivityCU_Wallet.class);
            intent.putExtra("Entity", wallet);
            intent.putExtra("ActivityState", 1);
            startActivityForResult(intent, 2002);
        } else {
            String errorMessages = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessages);
            dialog.show(getSupportFragmentManager(), "error_message");
        }
    }

    private void deleteEntity(final Wallet wallet) {
        DialogFragment dialog;
        // Deletion needs the same write privilege as editing. Without it, the same error dialog is
        // shown.
        if (!wallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessages = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessages);
            dialog.show(getSupportFragmentManager(), "error_message");
        } else {
            // The wallet is passed as the dialog's data, and the yes handler checks id 3001 and
            // then casts data back to Wallet.
            dialog = YesNoDialog.getNewInstance(3001, "توجه", getString(R.string.wallet_delete_question),
                    getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_no_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int id, Object data, boolean dontShowAgain) {
                            if (id == 3001) {
                                Wallet wallet = (Wallet) data;
                                // The order matters. The row is removed and the wallet record and
                                // its data are deleted before onWalletDeleted runs, so selectAll
                                // there cannot return the deleted wallet.
                                mAdapter.removeItem(wallet);
                                WalletDAO.deleteById(wallet.getWalletId());
                                WalletDAO.clearWalletData(wallet.getWalletId());
                                onWalletDeleted(wallet);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void OnNoDialogResult(int id, Object data) {
                        }

                        @Override
                        public void OnCancelDialogResult(int id, Object data) {
                        }
                    }, wallet, true);
            dialog.show(getSupportFragmentManager(), "Delete_Confirm");
        }
    }

    private void shareEntity(Wallet wallet) {
        // Sharing needs a registered cloud user with a valid subscription. Anyone else gets a
        // notice whose buttons only close it, because all three handlers are empty.
        if (GlobalParams.isRegisteredCloudUser()) {
            if(!isSubscriptionValid("", getString(R.string.share_wallet))){
                return;
            }
            Wallet activeWallet = wallet;
            if (activeWallet != null) {
                Intent intent = new Intent(Activity_WalletSettings.this, Activity_WalletParticipators.class);
                // The participants screen receives the wallet as the "Entity" extra.
                intent.putExtra("Entity", activeWallet);
                startActivity(intent);
            }
        } else {
            YesNoDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.become_online_to_share_wallet), getString(R.string.nav_li_setting),
                    getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int requestCode, Object data, boolean dontShowAgain) {

                        }

                        @Override
                        public void OnNoDialogResult(int id, Object data) {

                        }

                        @Override
                        public void OnCancelDialogResult(int id, Object data) {
                        }
                    }, null, false).show(getSupportFragmentManager(), "QuestionDialog");
        }
    }


    @Override
    public void onEntitySelect(String key, Bundle extras) {
        // Tags were set as ints in showWalletOptionsDialog, hence the casts. The action runs on
        // selectedWallet, the wallet saved when the sheet opened.
        if (extras != null) {
            if (key.equals(BottomSheet_SimpleDialog.KEY_SELECTED_SIMPLE_DIALOG_ITEM)) {
                SimpleDialogObject simpleDialogObject = (SimpleDialogObject) extras.getSerializable(BottomSheet_SimpleDialog.KEY_SELECTED_SIMPLE_DIALOG_ITEM);
                if ((int) simpleDialogObject.getTag() == 0) {
                    editEntity(selectedWallet);
                } else if ((int) simpleDialogObject.getTag() == 1) {
                    shareEntity(selectedWallet);
                } else if ((int) simpleDialogObject.getTag() == 2) {
                    deleteEntity(selectedWallet);
                } else if ((int) simpleDialogObject.getTag() == 3) {
                    onRevokeWalletShareClicked(selectedWallet);
                }
            }
        }
    }

    /**
     * Revoking needs a valid subscription and a confirmation, and only then is the revoke task
     * started.
     */
    private void onRevokeWalletShareClicked(final Wallet wallet) {
        if(!isSubscriptionValid("", getString(R.string.share_wallet))){
            return;
        }
        YesNoDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.question_revoke_wallet),
                getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_cancel_button_title),
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int id, Object data, boolean dontShowAgain) {
                        revokeWalletShare(wallet.getWalletId());
                    }

                    @Override
                    public void OnNoDialogResult(int id, Object data) {

                    }

                    @Override
                    public void OnCancelDialogResult(int id, Object data) {
                    }
                }, null, false).show(getSupportFragmentManager(), "QuestionDialog");
    }

    private void revokeWalletShare(String walletId) {
        // A final copy that both the callback and the retry click listener capture.
        final String walletIdKey = walletId;
        ProgressTaskRunner.ProgressTaskCallback<Boolean> revokeWalletShareCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                // Nothing to do
            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                try {
                    // The server call comes first. The local record is deleted and the local
                    // Couchbase Lite document purged only if that call does not throw.
                    WalletAPI.revokeShareWalletByUser(GlobalParams.getCloudSessionId(),
                            GlobalParams.getCloudUserId(),
                            walletIdKey);
                    // The second argument is passed as false here, unlike the one-argument
                    // deleteById used in deleteEntity.
                    WalletDAO.deleteById(walletIdKey, false);
                    Document localDocument = CBLDatabaseManager.getDatabaseInstance().getDocument(walletIdKey);
                    if (localDocument != null) {
                        localDocument.purge();
                    }
                    return true;
                } catch (Exception ex) {
                    // On failure the snackbar's retry button calls revokeWalletShare again with
                    // the same id, and false is returned. onPostExecute reloads the list only on
                    // success.
                    AnalyticsTrackHelper.trackException(this, ex);
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_WalletSettings.this), SnackBarHelper.SnackState.Error, ex.getMessage(), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            revokeWalletShare(walletIdKey);
                        }
                    });
                }
                // Reached only through the catch block, so onPostExecute receives false and skips
                // the reload.
                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                // The null check guards the unboxing of the Boolean result.
                if (result != null && result) {
                    // Applies the same rule as onWalletDeleted. The early return after finish
                    // skips the list reload for a screen that is closing.
                    if (walletIdKey.equals(GlobalParams.getActiveWallet().getWalletId())) {
                        List<Wallet> walletList = WalletDAO.selectAll();
                        if (walletList.size() > 0) {
                            changeActiveWallet(walletList.get(0));
                        } else {
                            Intent intent = new Intent(Activity_WalletSettings.this, Activity_FirstWallet.class);
                            intent.putExtra("DoNotCloseUntilDone", true);
                            startActivity(intent);
                            Activity_WalletSettings.this.finish();
                            return;
                        }
                    }
                    // Reloads the list with a new callback so the revoked wallet disappears.
                    ProgressTaskRunner.create(Activity_WalletSettings.this, "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
                }
            }
        };
        // Starts the revoke task. On success, its onPostExecute starts a second runner that
        // reloads the list.
        ProgressTaskRunner.create(this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, revokeWalletShareCallback).execute();
    }

    private void showSubscriptionStatusDialog() {
        // Trial and premium statuses show an info dialog with a character drawable. Ended or
        // not-initiated statuses call isSubscriptionValid only for its effects and ignore its
        // result. Any other status does nothing.
        String status = getSubscription().getStatus();
        switch (status) {
            case "TRIAL_ACTIVE":
                showSubscriptionDialog(DrawableLoader.getDrawable(this, "ic_subscription_character_3"), getString(R.string.subscription_trial_wallet_message), getString(R.string.continue_next), "", getString(R.string.learn_more), false);
                break;
            case "PREMIUM_ACTIVE": {
                showSubscriptionDialog(DrawableLoader.getDrawable(this, "ic_subscription_character_1"),
                        getString(R.string.subscription_submit_multiple_wallet),
                        getString(R.string.continue_next), "", getString(R.string.learn_more), false);
            }
            break;
            case "PREMIUM_ENDED":
            case "TRIAL_ENDED":
            case "NOT_INITIATED": {
                isSubscriptionValid("", getString(R.string.title_activity_cu_new_wallet));
            }
            break;
        }
    }
}
