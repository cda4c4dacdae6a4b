/*
 * Shows a notifications screen listing an update prompt, group rows counting SMS- and bank-sourced
 * transactions, and reminders. initComponents (via onCreateFragmentView) binds the views, and
 * refreshData then wires the shared adapter and hands ProgressTaskRunner a callback set. In that
 * set, onExecute builds the item list with loadMainData and onPostExecute fills the adapter or
 * shows the empty view. Taps are routed by view id and item type to other fragments, an activity
 * or the market. Swipes and the context menu dismiss reminders and clear the new-notification flag
 * once the list is empty. recyclerView must be bound before refreshData, because initAdapter
 * dereferences it.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.NotificationsAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.ForceUpdateHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.ListItemGeneralMsg;
import com.pelrolio.personalaccounting.database.model.ListItemReminder;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemViewBySmsBank;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.database.model.Update;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateTextFormatter;
import unnamed.ProgressTaskRunner;

public class Fragment_NotificationsList extends Fragment_BaseList {

    /**
     * Bound in initComponents, so it is null until onCreateFragmentView has run.
     */
    private RecyclerView recyclerView;
    /**
     * Created lazily once in initAdapter and reused across refreshes; the tap, menu and swipe
     * handlers all read and mutate its data set.
     */
    private NotificationsAdapter notificationsAdapter;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_notifications_list;
    }

    @Override
    public void onCreateFragmentView() {
        // Binds the views that refreshData and the callbacks touch.
        initComponents();
    }

    @Override
    public void refreshData() {
        // The adapter must exist before the task runs, since onPostExecute calls clearAll on it
        // without a null check.
        initAdapter();
        // With no attached activity there is no context for the progress runner, so the load is
        // skipped and the list keeps its current contents.
        if (getActivity() != null) {
            ProgressTaskRunner.create(this.getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
        }
    }

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.notifications_title), null, true, 0);
    }

    @Override
    public void onRightActionClicked() {
    }

    private void initComponents() {
        initLoadingView();
        // Records the empty-state text that the callbacks reveal whenever the list ends up with no
        // items.
        initEmptyView("\u0647\u06cc\u0686 \u0627\u0639\u0644\u0627\u0646\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.", "");
        recyclerView = mView.findViewById(R.id.recycler_view);
        emptyListViewContainer = mView.findViewById(R.id.re_l_emptyListViewContainer);
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    private void initAdapter() {
        // The null check keeps the adapter, its layout manager and the ItemTouchHelper from being
        // attached again on each refresh.
        if (notificationsAdapter == null) {
            notificationsAdapter = new NotificationsAdapter(getContext(), recyclerViewEventListener);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            new ItemTouchHelper(reminderItemTouchCallback).attachToRecyclerView(recyclerView);
        }
        // If the view was rebuilt, recyclerView is a new instance while the adapter survives, so
        // these checks reattach the kept adapter and a layout manager.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(notificationsAdapter);
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * Items are collected in a fixed order: the update message, then the SMS group, then the bank
     * group, then reminders; that order is the display order.
     */
    private ArrayList<Object> loadMainData() {
        ArrayList<Object> data = new ArrayList<>();
        // A failure while reading update info is logged and skipped, so the remaining items still
        // load.
        try {
            Update update = new Update(GlobalParams.getUpdateInfo());
            // The update row appears only when the reported latest version is strictly greater
            // than the constant; an equal value adds nothing.
            if (update.getLatestVersion() > 22110222L) {
                data.add(new ListItemGeneralMsg(
                        getString(R.string.get_nivo_update),
                        getString(R.string.version) + " " + DateTextFormatter.format("" + update.getLatestVersion()),
                        "ic_launcher_flat",
                        update));
            }
        } catch (Exception ignored) {
            L.e(ignored.getMessage());
        }
        List<AccTransaction> accTransactions;
        // The SMS group is queried only when SMS reading is enabled in settings, while the bank
        // group below is always queried.
        if (GlobalParams.isSettingReadSmsBank()) {
            FilterGroup filterGroup = new FilterGroup();
            filterGroup.add("AccountId", "=", "sms_transaction");
            accTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
            if (accTransactions != null && accTransactions.size() > 0) {
                // The literal "count" in the resource text is replaced by the size; for example, 4
                // matching transactions turn "count" into "4". The image id set here is what the
                // tap handler tests to tell SMS rows from bank rows.
                data.add(new ListItemViewBySmsBank(getString(R.string.sms_acc_transaction_by_sms).replace("count", accTransactions.size() + ""), accTransactions.size(), "ic_sign_group_sms"));
            }
        }
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("GeneralReferenceId", "=", "bank_transaction");
        accTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
        if (accTransactions != null && accTransactions.size() > 0) {
            data.add(new ListItemViewBySmsBank(getString(R.string.sms_acc_transaction_by_bank).replace("count", accTransactions.size() + ""), accTransactions.size(), "ic_sign_group_bank"));
        }
        // Reminders are appended as individual rows after the group rows.
        List<ListItemReminder> reminders = ReminderHelper.getAllNotificationReminder(getContext());
        if (reminders.size() > 0) {
            data.addAll(reminders);

        }
        return data;
    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public List<Object> onExecute(ProgressDialog progressDialog) {
                try {
                    // Any exception shows an error snackbar and falls through to return null,
                    // which onPostExecute handles like an empty result.
                    return loadMainData();
                } catch (Exception ex) {
                    SnackBarHelper.showSnack(getActivity(),
                            SnackBarHelper.SnackState.Error,
                            ex.getMessage());
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Object> data) {
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
                // The list is cleared before adding, so repeated refreshes replace rows rather
                // than appending duplicates.
                notificationsAdapter.clearAll();
                if (data != null && data.size() > 0) {
                    notificationsAdapter.addRange(data);
                    emptyListViewContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // The new-notification flag is cleared only when nothing was loaded; a
                    // non-empty result leaves it unchanged.
                    GlobalParams.setExistNewNotification(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                // Hides both the list and the empty view so that only the loading indicator is
                // visible while data loads.
                emptyListViewContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, the list scrolls back to the first row.
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onSelectionModeChanged(boolean selectionMode) {
        }

        @Override
        public void onItemSelectionChanged(int itemSelectionMode, boolean isCleared) {
        }

        // The view id selects how the item is cast: 1 for SMS or bank group rows, 2 for reminders
        // and 3 for general messages.
        @Override
        public void onViewTapped(int viewId, int position) {
            Object listItem = notificationsAdapter.getItem(position);
            Bundle bundle;
            switch (viewId) {
                case 1:
                    ListItemViewBySmsBank viewBySmsBank = (ListItemViewBySmsBank) listItem;
                    // The two group rows are told apart by the image id assigned in loadMainData,
                    // and both require wallet permission before opening the search results.
                    if (viewBySmsBank != null && viewBySmsBank.getImageId().equals("ic_sign_group_sms") && GlobalParams.getUserHasPermissionInWallet()) {
                        bundle = new Bundle();
                        bundle.putBoolean("IsSmsTransactionView", true);
                        mFragmentNavigation.pushFragment(new Fragment_SearchResult(), bundle);
                    } else if (viewBySmsBank.getImageId().equals("ic_sign_group_bank") && GlobalParams.getUserHasPermissionInWallet()) {
                        bundle = new Bundle();
                        bundle.putBoolean("IsBankTransactionView", true);
                        mFragmentNavigation.pushFragment(new Fragment_SearchResult(), bundle);
                    } else {
                        // Without wallet permission, isSubscriptionValid is called with the active
                        // wallet's name substituted for "walletName". Its result is not used and
                        // no navigation happens.
                        if (!GlobalParams.getUserHasPermissionInWallet()) {
                            isSubscriptionValid("",
                                    getString(R.string.this_wallet).replace("walletName", GlobalParams.getActiveWallet().getWalletName()));
                        }
                    }
                    break;
                case 2:
                    ListItemReminder item = (ListItemReminder) listItem;
                    if (item == null) {
                        return;
                    }
                    // The reminder type decides the entity cast: 1 is an Installment that opens
                    // its loan, 2 is a ListItemSearchDebt that opens debt results, and 3 is an
                    // AccTransaction that opens the preview activity.
                    switch (item.getType()) {
                        case 1:
                            // A failed subscription check returns early, so nothing is opened.
                            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan))) {
                                return;
                            }
                            Installment installment = (Installment) item.getEntity();
                            bundle = new Bundle();
                            bundle.putString("EntityId", installment.getLoanId());
                            mFragmentNavigation.pushFragment(new Fragment_Loan_Detail(), bundle);
                            break;
                        case 2:
                            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_debt))) {
                                return;
                            }
                            ListItemSearchDebt model = (ListItemSearchDebt) item.getEntity();
                            bundle = new Bundle();
                            // The people ids are passed as a Serializable under "EntityId", with
                            // IsDebtView telling the search fragment which mode to use.
                            bundle.putSerializable("EntityId", model.getPeopleIds());
                            bundle.putBoolean("IsDebtView", true);
                            Fragment_SearchResult fragment = new Fragment_SearchResult();
                            mFragmentNavigation.pushFragment(fragment, bundle);
                            break;
                        case 3:
                            Intent intent = new Intent(getActivity(), Activity_PreviewTransaction.class);
                            // The transaction is passed as the intent extra under the key
                            // "PeopleIsLocked".
                            intent.putExtra("PeopleIsLocked", (AccTransaction) item.getEntity());
                            startActivity(intent);
                            break;
                    }
                    break;
                case 3:

                    ListItemGeneralMsg generalMsg = (ListItemGeneralMsg) listItem;
                    if (generalMsg != null && generalMsg.getTag() != null) {
                        // The tag's runtime type picks the action: a Saving opens the saving
                        // screen, and the Update added by loadMainData opens the market.
                        if (generalMsg.getTag() instanceof Saving) {
                            mFragmentNavigation.pushFragment(new Fragment_Saving(), null);
                        } else if (generalMsg.getTag() instanceof Update) {
                            ForceUpdateHelper.openMarketForUpdating("gPlay", getContext());
                        }
                    } else {
                        String imageId = generalMsg.getImageId();
                    }
                    // This check runs after the tag branch, so a message whose image id contains
                    // "heart" shares the app and logs the click whatever its tag is.
                    if (generalMsg.getImageId().contains("heart")) {
                        AppHelper.shareNivo(getActivity());
                        NivoAnalyticsHelper.appSharing();

                        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.sharingNivoDashboard), System.currentTimeMillis());
                    }
                    break;
            }
        }

        @Override
        public void onContextMenuTapped(int menuType, int position) {
            Object listItem = notificationsAdapter.getItem(position);
            // Menu type 2 dismisses the reminder through ReminderHelper and removes its row;
            // notifyItemRemoved updates only that position rather than rebinding the whole list.
            if (menuType == 2) {
                ReminderHelper.dismissReminder(getContext(), (ListItemReminder) listItem);
                notificationsAdapter.getDataSet().remove(position);
                notificationsAdapter.notifyItemRemoved(position);
            }
            // This empty check runs for every menu type, not only after a removal.
            if (notificationsAdapter.getItemCount() == 0) {
                GlobalParams.setExistNewNotification(false);
                emptyListViewContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDataChanged(int itemCount, int selectedCount) {

        }
    };

    /**
     * The swipe directions given to the constructor are overridden per holder by getMovementFlags
     * below.
     */
    private ItemTouchHelper.SimpleCallback reminderItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning false means a drag never moves a row, so the list order stays fixed.
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only reminder rows get gesture flags; every other row returns 0 and cannot be
            // swiped.
            if (viewHolder instanceof NotificationsAdapter.ReminderViewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
            }
            return 0;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            if (viewHolder instanceof NotificationsAdapter.ReminderViewHolder) {
                // The position is read when the swipe completes, so it matches the row currently
                // at that place in the data set.
                int position = viewHolder.getAdapterPosition();
                ReminderHelper.dismissReminder(getContext(), (ListItemReminder) notificationsAdapter.getItem(position));
                notificationsAdapter.getDataSet().remove(position);
                notificationsAdapter.notifyItemRemoved(position);
                // When the last reminder is swiped away, the flag is cleared and the empty view
                // replaces the list, the same as in onContextMenuTapped.
                if (notificationsAdapter.getItemCount() == 0) {
                    GlobalParams.setExistNewNotification(false);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    };

}
