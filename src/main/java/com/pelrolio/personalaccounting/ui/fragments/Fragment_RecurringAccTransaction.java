/*
 * Lists the active wallet's recurring transactions and lets the user add, edit, delete and open
 * matching search results. The layout is inflated in onCreateView, since getInflateLayout returns
 * 0, and the add button is taken from the host activity's toolbar. Adding is gated by market
 * inventory for the "tools_transaction" SKU. Create and edit both open
 * ActivityCU_RecurringAccTransaction with request code 2003, passing "ActivityState" 2 or 1.
 * Deletion is confirmed through a YesNoDialog with request id 3001 before the row leaves the
 * adapter and the database. onResume reloads the whole list from the DAO, so the adapter always
 * ends up matching stored data after returning from another screen.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.RecurringAccTransactionListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Market;
import com.pelrolio.personalaccounting.ui.activities.Activity_MarketProductDetail;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_RecurringAccTransaction;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

public class Fragment_RecurringAccTransaction extends Fragment_GeneralBase implements UiHelper.OnContextMenuItemClickListener, YesNoDialog.OnYesNoDialogResultListener {
    public ListView mListView;
    public View v;
    public RelativeLayout emptyListViewContainer;
    public ImageButton btnAddNewEntity;
    private RecurringAccTransactionListAdapter mAdapter;

    /**
     * This SKU is checked against both market inventories and used to look up the product when
     * offering a purchase.
     */
    private String transaction_sku="tools_transaction";

    @Override
    public int getInflateLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_entity_list, container, false);

        emptyListViewContainer = v.findViewById(R.id.emptyLayoutContainer);
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(getActivity(),
                getString(R.string.no_recurring_acc_transaction_submited),
                getString(R.string.no_recurring_acc_transaction_press_plus_button_budget),
                "", null));


        // The root view must be focusable and focused for its key listener to receive events.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // Every key event, down or up, is first offered to the adapter's closeQuick. The event is
        // consumed only when closeQuick returns true.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mAdapter != null)
                    return mAdapter.closeQuick();
                return false;
            }
        });
        initComponents();
        return v;
    }

    private void initComponents() {

        mListView = (ListView) v.findViewById(R.id.lstEntityItems);
        mListView.setEmptyView(this.emptyListViewContainer);
        mListView.setClickable(true);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The empty header and footer views make the ListView wrap the adapter. Taps on them yield
        // a null item, which the click handler skips.
        mListView.addHeaderView(new View(getContext()));
        mListView.addFooterView(new View(getContext()));

        mAdapter = new RecurringAccTransactionListAdapter(getContext(), this);
        mListView.setAdapter(mAdapter);

        // The host activity's layout must contain mainToolBar with a supportToolbar holding
        // iBtnAddPerson.
        View toolbar = getActivity().findViewById(R.id.mainToolBar);
        btnAddNewEntity = ((Toolbar) toolbar.findViewById(R.id.supportToolbar)).findViewById(R.id.iBtnAddPerson);

        btnAddNewEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding is allowed when the SKU is owned, or when it is in neither inventory.
                // When it is only in the try inventory, the stored count must be under 3: with 2
                // items the editor opens, and with 3 the purchase dialog appears instead.
                if (!MarketHelper.searchMarketInventory(transaction_sku)){

                    if (MarketHelper.searchMarketTryInventory(transaction_sku)) {
                        if (RecurringAccTransactionDAO.getCountItems()< 3){
                             AddNewEntity();

                        }else{
                            shouldPurchaseDialog();

                        }

                    } else
                        AddNewEntity();

                 }else
                     AddNewEntity();



            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecurringAccTransaction dParentRecurringAccTransaction = (RecurringAccTransaction) parent.getAdapter().getItem(position);
                if (dParentRecurringAccTransaction != null) {
                    FilterGroup filterGroup = new FilterGroup();
                    // The search screen receives a FilterGroup under "FilterList" that selects
                    // records whose GeneralReferenceId equals this recurring transaction's id.
                    filterGroup.add("GeneralReferenceId", "=", dParentRecurringAccTransaction.getRecurringAccTransactionId());
                    Bundle passedData = new Bundle();
                    passedData.putSerializable("FilterList", filterGroup);
                    mFragmentNavigation.pushFragment(new Fragment_SearchResult(), passedData);
                }
            }
        });


    }


        @Override
    public void contextMenuItemClicked(Object entity, int menuItemID) {
        if (entity == null)
            return;



        // Menu id 0 does nothing, 1 opens the editor for this entity, and 2 asks for delete
        // confirmation. The entity rides along as dialog data and comes back in OnYesDialogResult.
        switch (menuItemID) {
            case 0:
                break;
            case 1:
                Intent intent = new Intent(getContext(), ActivityCU_RecurringAccTransaction.class);

                RecurringAccTransaction dMainItem = (RecurringAccTransaction) entity;
                intent.putExtra("Entity", dMainItem);
                intent.putExtra("ActivityState", 1);
                // Edit and create share request code 2003, so onActivityResult handles both the
                // same way.
                startActivityForResult(intent, 2003);
                break;
            case 2:

                YesNoDialog.getNewInstance(3001,
                        getString(R.string.confirm_delete),
                        getString(R.string.delete_question),
                        getString(R.string.dialog_yes_button_title),
                        getString(R.string.dialog_no_button_title),
                        this,
                        entity, true)
                        .show(getActivity().getSupportFragmentManager(), "Delete_Confirm");

                break;
            default:
                break;

        }
    }

    private void AddNewEntity() {
        Intent intent = new Intent(getContext(), ActivityCU_RecurringAccTransaction.class);
        intent.putExtra("ActivityState", 2);
        startActivityForResult(intent, 2003);
    }

    /**
     * Clears the adapter and refills it with the active wallet's recurring transactions. With no
     * active wallet the list stays empty.
     */
    private void refreshData() {
        if (mAdapter == null) {
            mAdapter = new RecurringAccTransactionListAdapter(getContext(), this);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.clearAll();
        Wallet activeWallet = GlobalParams.getActiveWallet();
        if (activeWallet != null) {
            mAdapter.addRange(RecurringAccTransactionDAO.selectAllByWalletId(activeWallet.getWalletId()));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1 with a returned "Entity" extra is handled, and an entity with an
        // empty wallet id is skipped. The following onResume reloads from the DAO anyway,
        // replacing this added row.
        if (requestCode == 2003 && resultCode == 1) {
            RecurringAccTransaction dRecurringAccTransaction = (RecurringAccTransaction) data.getExtras().getSerializable("Entity");
            if (dRecurringAccTransaction != null) {
                if (!dRecurringAccTransaction.getWalletId().equals("")) {
                    mAdapter.addItem(dRecurringAccTransaction);
                    mAdapter.notifyDataSetChanged();
                }
            }


        }
    }


    @Override
    public void onCreateFragmentView() {

    }

    @Override
    public void OnYesDialogResult(int requestId, Object data, boolean doNotAskAgain) {

        // The row leaves the adapter before the database delete. Data is the entity given to the
        // dialog in contextMenuItemClicked.
        if (requestId == 3001) {
            RecurringAccTransaction dRecurringAccTransaction = (RecurringAccTransaction) data;
            mAdapter.removeItem(dRecurringAccTransaction);
            RecurringAccTransactionDAO.deleteById(dRecurringAccTransaction.getRecurringAccTransactionId());
        }
    }

    @Override
    public void OnCancelDialogResult(int requestId, Object data) {

    }

    @Override
    public void OnNoDialogResult(int requestId, Object data) {

    }

    @Override
     public boolean onBackPressed() {
         boolean isCloseForm = false;
         // Back first closes an open quick item in the adapter and is consumed when one closed;
         // otherwise the base class decides.
         if (mAdapter != null) {
             isCloseForm = mAdapter.closeQuick();
             if (isCloseForm)
                 return true;
         }


         return super.onBackPressed();
     }

    private void shouldPurchaseDialog() {

        // Yes opens the product detail screen when the SKU exists in the product table, otherwise
        // the market. Any exception is reported to analytics instead of being thrown.
        YesNoDialog.getNewInstance(0,
                getString(R.string.hint_message),
                getString(R.string.you_should_purchase_transaction),
                getString(R.string.dialog_confirm_button_title),
                getString(R.string.dialog_close_button_title),
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object data, boolean doNotAskAgain) {
                        try {

                            AppProduct appProduct = AppProductDAO.selectBySKU(transaction_sku);
                            Intent intent;
                            if (appProduct != null) {
                                intent = new Intent(getActivity(), Activity_MarketProductDetail.class);
                                intent.putExtra("AppProductId", appProduct.getAppProductId());

                            } else {
                                intent = new Intent(getActivity(), Activity_Market.class);
                            }
                            startActivity(intent);


                        } catch (Exception ex) {
                            AnalyticsTrackHelper.trackException("Fragment_Cheque.OnYesDialogResult.SelectBySKU", ex);
                        }
                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object data) {

                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object data) {

                    }
                },
                null,false)
                .show(getFragmentManager(), "message_dialog");
    }

    @Override
     public void onResume() {
         super.onResume();
         refreshData();
     }
}
