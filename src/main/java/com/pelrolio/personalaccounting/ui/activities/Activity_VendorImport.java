/*
 * Lists vendor transactions fetched through TejaratAppDAO, keeps them in a selectable list and
 * hands single records to another screen for saving. initBundleData accepts only the
 * "openBudgetManager" action and records the calling vendor. initComponents builds the list, its
 * listeners and its adapter. refreshData depends on that adapter, and onResume reloads the rows on
 * every return to the screen. A context-menu action broadcasts an "exportSingleTransaction" intent
 * built from the chosen record. Selection mode is shared by the click handlers, the select,
 * deselect and delete helpers and onBackPressed.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.VendorImportListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.KeyHelper;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.DAO.TejaratAppDAO;
import com.pelrolio.personalaccounting.vendors.tejarat.TejaratVendorHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.model.ArchiveModel;

import java.util.Collections;
import java.util.List;

import persian.calendar.PersianCalendar;

public class Activity_VendorImport extends Activity_GeneralBase {

    //region [ Fields ]

    public Boolean isSelectionMode = false;
    /**
     * Rows come from vendorImportListAdapter, and the empty-state container below is shown in
     * their place when the adapter has no items.
     */
    public ListView lstContent;
    public VendorImportListAdapter vendorImportListAdapter;
    public RelativeLayout emptyListViewContainer;
    //endregion

    private String vendor = "";

    //region [ Methods ]

    private void initComponents() {

        emptyListViewContainer = (RelativeLayout) findViewById(R.id.container);
        // The empty-state view is built once and added to the container, so it must not be added
        // again on later reloads.
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(this, getString(R.string.no_import_transaction), getString(R.string.no_transaction_all_imported), "", null));

        lstContent = (ListView) findViewById(R.id.lstEntityItems);
        // Because of this header, list positions run one ahead of adapter indexes, so both
        // listeners read items through getItemAtPosition rather than indexing the adapter's list.
        lstContent.addHeaderView(new View(this));
        lstContent.addFooterView(new View(this));
        lstContent.setEmptyView(emptyListViewContainer);

        // A long press marks the pressed record as selected and redraws the rows so its new state
        // shows.
        lstContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> item, View view, int position, long id) {

                // a long click switches the list into selection mode
                if (isSelectionMode = true) {
                    ArchiveModel selectedItem = (ArchiveModel) item.getItemAtPosition(position);
                    selectedItem.setIsSelected(true);
                    vendorImportListAdapter.notifyDataSetChanged();
                }

                // Returning true consumes the long press, so the plain click listener does not
                // also fire and toggle the item straight back.
                return true;
            }
        });

        lstContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode a plain tap does nothing; inside it, the tap flips the
                // record's flag.
                if (isSelectionMode) {
                    ArchiveModel selectedItem = (ArchiveModel) parent.getItemAtPosition(position);
                    selectedItem.setIsSelected(!selectedItem.getIsSelected());
                    vendorImportListAdapter.notifyDataSetChanged();
                }
            }
        });

        vendorImportListAdapter = new VendorImportListAdapter(Activity_VendorImport.this, new UiHelper.OnContextMenuItemClickListener() {
            @Override
            public void contextMenuItemClicked(Object data, int actionId) {
                // Only action id 1 is handled; any other menu id is ignored.
                if (actionId == 1) {
                    ArchiveModel archiveModel = (ArchiveModel) data;

                    Intent intent = new Intent("exportSingleTransaction");
                    intent.putExtra(KeyHelper.KEY_VENDOR_CALLER, vendor);
                    intent.putExtra(KeyHelper.KEY_VENDOR_ACTION, archiveModel.getAction());
                    intent.putExtra(KeyHelper.KEY_VENDOR_RECORD_ID, archiveModel.getId());
                    // The record's own time is passed in milliseconds as the default registration
                    // date for the receiving screen.
                    intent.putExtra("DefaultRegDate", archiveModel.getCalendar().getTimeInMillis());

                    // Only group ids 1 and 2 are forwarded; for any other value from the helper
                    // the intent carries no "DefaultAccountGroup" extra.
                    if (TejaratVendorHelper.getAccountGroupIdByTejaratActionType(archiveModel.getAction()) == 1L) {
                        intent.putExtra("DefaultAccountGroup", 1L);
                    } else if (TejaratVendorHelper.getAccountGroupIdByTejaratActionType(archiveModel.getAction()) == 2L) {
                        intent.putExtra("DefaultAccountGroup", 2L);
                    }

                    startActivity(intent);
                }
            }
        });

        lstContent.setAdapter(vendorImportListAdapter);
    }

    /**
     * Clears every row's flag but leaves selection mode on, unlike onBackPressed, which also
     * leaves the mode.
     */
    private void onClickDeselectAll() {
        if (isSelectionMode) {
            for (int i = 0; i < vendorImportListAdapter.getItemsList().size(); i++) {
                vendorImportListAdapter.getItemsList().get(i).setIsSelected(false);
            }
            vendorImportListAdapter.notifyDataSetChanged();
        }
    }

    private void onClickDeleteAll() {
        if (!isSelectionMode) {
            return;
        }

        // The scan stops at the first selected row; if no row is selected the method returns
        // before any dialog is built.
        boolean itemSelected = false;
        for (int i = 0; i < vendorImportListAdapter.getItemsList().size(); i++) {
            if (vendorImportListAdapter.getItemsList().get(i).getIsSelected()) {
                itemSelected = true;
                break;
            }
        }

        if (!itemSelected)
            return;

        YesNoDialog dialog = YesNoDialog.getNewInstance(0,
                getString(R.string.delete_question_title), getString(R.string.delete_batch_question), getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int caller, Object data, boolean checked) {

                    }

                    @Override
                    public void OnNoDialogResult(int caller, Object data) {

                    }

                    @Override
                    public void OnCancelDialogResult(int caller, Object data) {

                    }
                }, null, true);
        dialog.show(getSupportFragmentManager(), "delete_confirmation");
    }

    /**
     * Flags every row without checking it first, then redraws once after the loop rather than once
     * per row.
     */
    private void onClickSelectAll() {
        if (isSelectionMode) {
            for (int i = 0; i < vendorImportListAdapter.getItemsList().size(); i++) {
                vendorImportListAdapter.getItemsList().get(i).setIsSelected(true);
            }
            vendorImportListAdapter.notifyDataSetChanged();
        }
    }

    private void refreshData() {
        // Clearing first means repeated onResume calls do not stack copies; if loading then
        // throws, the list stays empty.
        vendorImportListAdapter.getItemsList().clear();

        try {
            PersianCalendar calendar = new PersianCalendar();
            // The last stored receive time sets the bound for the query below.
            calendar.setTimeInMillis(GlobalParams.getLastTejaratReceiveDate());

            // The query key is the Persian short date followed by the short time with its colons
            // removed, so a time shown as 09:05 contributes 0905.
            List<ArchiveModel> list = TejaratAppDAO.getAllTransaction(calendar.getPersianShortDate("") + calendar.getShortTime().replace(":", ""));
            // Records are ordered with ArchiveModel's date-time comparator before they reach the
            // adapter.
            Collections.sort(list, new ArchiveModel.ArchiveModelDateTimeDescComparator());
            vendorImportListAdapter.addRange(list);
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException(Activity_VendorImport.this, ex);
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error, ex.getMessage());
        }
    }

    //endregion

    //region [ Override Methods ]


    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_vendor_import);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_entity_list;
    }

    @Override
    public void initBundleData() {
        String action = getIntent().getAction();
        // Any other action, including none, closes the screen.
        if (action != null && "openBudgetManager".equals(action)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey(KeyHelper.KEY_VENDOR_CALLER)) {
                // Without this extra, vendor keeps its empty default, and that empty value is what
                // the export intent then carries.
                vendor = bundle.getString(KeyHelper.KEY_VENDOR_CALLER);
            }
        } else
            finish();
    }

    @Override
    public void onActivityFirstInit() {
        // A device that is not activated, or that has no active wallet, is sent to the splash
        // screen.
        if (!GlobalParams.isAppActivated() || GlobalParams.getActiveWallet() == null) {
            Intent intent = new Intent(this, Activity_SplashScreen.class);
            startActivity(intent);
            finish();
        }

        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here picks up records that were saved or changed while another screen was in
        // front.
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode and clears every flag; a later press
        // runs the normal back handling.
        if (isSelectionMode) {
            isSelectionMode = false;
            List<ArchiveModel> selectedList = vendorImportListAdapter.getItemsList();
            for (int i = 0; i < selectedList.size(); i++) {
                selectedList.get(i).setIsSelected(false);
            }
            vendorImportListAdapter.notifyDataSetChanged();
        }

        else
            super.onBackPressed();
    }

    //endregion
}
