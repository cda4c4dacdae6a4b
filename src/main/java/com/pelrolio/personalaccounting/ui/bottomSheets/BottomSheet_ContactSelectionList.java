/*
 * Shows the contacts used in a cheque or a transaction and lets the user pick one or several of
 * them; the pick goes back to the ItemSelectListener as a Bundle. onCreateBottomSheetView wires
 * the views, the search box and the adapter, and refreshData then runs a ProgressTaskRunner task.
 * That task loads the contacts, marks those already in mSelectedContacts, and fills the adapter. A
 * row tap flips the contact's selected flag, and onContactSelect keeps mSelectedContacts in step
 * with it. In single-select mode the tap finishes the sheet at once; in multi-select mode the
 * Confirm button finishes it.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ContactRecyclerAdapter;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class BottomSheet_ContactSelectionList extends BottomSheet_BaseList implements BaseRecyclerViewAdapter.RecyclerViewEventListener, View.OnClickListener {
    public static final String KEY_IS_SYNC_MODE = "isSyncMode";
    /**
     * Serves as the argument key for preselected contacts, as the key of the result Bundle, and as
     * the entity key handed to onEntitySelect.
     */
    public static final String KEY_SELECTED_CONTACTS = "SelectedContacts";
    /**
     * Read in initBundle with Bundle.getBoolean, so a missing key means false, which is
     * single-select mode.
     */
    public static final String KEY_IS_MULTI_SELECT = "isMultiSelect";
    public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";

    // UI REFERENCE
    private RecyclerView mRecyclerView;
    private ContactRecyclerAdapter mAdapter;
    private View btnCancel, btnConfirm;
    private View vBoxContactsActions, vBoxContactManagement;
    // DATA REFERENCE
    private List<Contact> contactList;
    private BottomSheet_GeneralBase.ItemSelectListener itemSelectListener;

    /**
     * Holds the current selection. initBundle may replace it with the argument list, and
     * validateAndFinish sends it out as a Serializable.
     */
    private ArrayList<Contact> mSelectedContacts = new ArrayList<>();
    private boolean mIsMultiSelect = false;

    /**
     * create bottom sheet with the listener that receives the selected contacts
     */
    public BottomSheet_ContactSelectionList(BottomSheet_GeneralBase.ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * initial contact component ui
     */
    private void initComponents() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_objectBaseContainer);
        vBoxContactsActions = mView.findViewById(R.id.vBoxContactsActions);
        vBoxContactManagement = mView.findViewById(R.id.vBox_ContactManagement);
        btnCancel = mView.findViewById(R.id.btnCancel);
        btnConfirm = mView.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);


        FontHelper.setViewTextStyleTypeFace(vBoxContactsActions);
        FontHelper.setViewTextStyleTypeFace(mView);
        FontHelper.setViewTextStyleTypeFace(vBoxContactsActions);
        FontHelper.setViewTextStyleTypeFace(vBoxContactManagement);

    }

    /**
     * initial actions and text for ui components
     */
    private void loadComponentsValues() {
        // The loading, empty and manage views, and the editTextSearch and container fields set up
        // below, come from BottomSheet_BaseList, so these init calls must run before those fields
        // are used.
        initLoadingView();
        initEmptyView(getString(R.string.no_transaction_contact), "");
        initManageView();

        editTextSearch.setHint(getString(R.string.setting_search_contact));

        txtTitleSetting.setText(getString(R.string.setting_manage_wallets));
        txtTitleAdd.setText(getString(R.string.setting_add_contact));

        vBoxItemsSettingContainer.setOnClickListener(this);
        vBoxAddItemContainer.setOnClickListener(this);

        // The settings container is hidden, so only the add container stays clickable among the
        // two.
        vBoxItemsSettingContainer.setVisibility(View.GONE);
        // Filtering runs after every edit, so each keystroke rebuilds the adapter contents from
        // contactList.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doFilter(s.toString());
            }
        });
    }

    /**
     * filter contact list by search key
     *
     * @param key text to search for in the contact display names
     */
    private void doFilter(String key) {
        // Filters with a case-insensitive substring match on display names. For example, key "Ali"
        // becomes "ali" and matches "Khalid". An empty key matches every contact, so clearing the
        // search restores the full list. contactList is filled by the load task's onExecute. The
        // filtered rows are the same Contact objects, so their selected flags survive filtering.
        List<Contact> filteredList = new ArrayList<>();
        key = key.toLowerCase();
        for (Contact contact : contactList) {
            String contactItem = contact.getDisplayName().toLowerCase();
            if (contactItem.contains(key))
                filteredList.add(contact);
        }
        // The sheet expands when at least one contact matches and collapses when none does.
        if (filteredList.size() != 0)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        else
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mAdapter.clearAll();
        mAdapter.addRange(filteredList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * init contact list adapter
     */
    private void initAdapter() {

        // The layout manager and adapter are attached on every call, but the adapter is built only
        // once, so a reload keeps the same adapter object.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setClickable(true);
        if (mAdapter == null) {
            mAdapter = new ContactRecyclerAdapter(getContext(), this);
            mAdapter.setSelectionMode(true);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * call back used by refreshData to load data and initialise the contact list component
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Contact>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Contact>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                /* hide action and management sections on pre execute*/
                vBoxContactsActions.setVisibility(View.GONE);
                vBoxContactManagement.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();

            }

            @Override
            public List<Contact> onExecute(ProgressDialog progressDialog) {
                /* get contact list base on transaction and cheque condition*/
                FilterGroup fg = new FilterGroup();
                fg.setFilterType(FilterGroup.FilterType.Or);
                fg.add("UsedInCheque", "=", 1);
                fg.add("UsedInTransaction", "=", 1);
                contactList = ContactDAO.selectAll(fg.getFilterString());
                return contactList;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Contact> result) {
                // The adapter is cleared first, so a reload does not add the rows a second time.
                mAdapter.clearAll();
                if (result != null && result.size() > 0) {
                    // check already selected contacts to set selected and expand sheet
                    if (mSelectedContacts.size() > 0) {
                        setAllSelectedContacts(result);
                    }
                    // The count is taken from the preselected contacts, not from the loaded rows.
                    // For example, 3 preselected contacts set the state to expanded, while 8 or
                    // more leave bottomSheetState as it was.
                    if (mSelectedContacts.size() < 8)
                        bottomSheetState = BottomSheetBehavior.STATE_EXPANDED;

                    // The Cancel/Confirm box appears only in multi-select mode. The extra bottom
                    // padding of the large_size dimension gives the list room under that box.
                    if (mIsMultiSelect) {
                        vBoxContactsActions.setVisibility(View.VISIBLE);
                        mRecyclerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.large_size));
                    }
                    vBoxContactManagement.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mAdapter.addRange(result);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // With no contacts, the empty view is shown, but the management box stays
                    // visible so a contact can still be added.
                    vBoxContactManagement.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };

    }

    /**
     * mark the contacts of the given list that are already selected
     *
     * @param selectedList loaded contacts
     */
    private void setAllSelectedContacts(List<Contact> selectedList) {
        // Matches by Contact.equals, not by reference, so loaded rows are linked to the argument
        // contacts. The inner loop stops at the first match.
        for (Contact contact : selectedList) {
            for (Contact selectedContact : mSelectedContacts) {
                if (contact.equals(selectedContact)) {
                    contact.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * reload Contact data list
     */
    @Override
    public void refreshData() {
        initAdapter();
        // Runs the loading callback through ProgressTaskRunner; the initAdapter call above ensures
        // mAdapter exists before onPostExecute uses it.
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
    }

    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_contact_list;
    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentsValues();
        initAdapter();


    }

    @Override
    public void onItemSelectionChanged(int position, boolean isSelected) {

    }

    /**
     * call when selection mode changed from not selection to selection mode
     *
     * @param isSelectedMode new selection mode
     */
    @Override
    public void onSelectionModeChanged(boolean isSelectedMode) {

    }

    /**
     * show permission alert dialog to enable contact access
     */
    private void showContactPermissionDialog() {
        // Yes asks permissionHelper for the contacts permission; No and Cancel do nothing.
        YesNoDialog.getNewInstance(0, getString(R.string.attention),
                getString(R.string.enable_contacts_message), "", getString(R.string.activate), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object owner, boolean isCheckBoxChecked) {
                        permissionHelper.requestContactsPermission();
                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object owner) {
                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object owner) {
                    }
                }, null, false).show(getChildFragmentManager(), "msg");
    }


    @Override
    public void onDataChanged(int contactId, int adapterSize) {

    }

    @Override
    public void onViewTapped(int id, int position) {


        // The selected flag is flipped before onContactSelect runs, because that method decides
        // between add and remove from the new flag. notifyDataSetChanged then redraws the rows
        // with the new state.
        Contact contact = mAdapter.getItem(position);
        if (contact != null) {
            contact.setSelected(!contact.isSelected());
            boolean contactSelected = contact.isSelected();
            onContactSelect(contact);
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * update the selected contacts; in single select mode the sheet finishes at once
     *
     * @param contact tapped contact
     */
    public void onContactSelect(Contact contact) {
        // In multi-select mode, selecting adds the contact and deselecting removes the first equal
        // entry. In single-select mode, selecting replaces the list with that one contact and
        // finishes. Deselecting, for example tapping a preselected contact, clears the list and
        // finishes with it empty.
        if (contact != null) {
            if (contact.isSelected()) {
                if (mIsMultiSelect) {
                    mSelectedContacts.add(contact);
                } else {
                    mSelectedContacts.clear();
                    mSelectedContacts.add(contact);
                    validateAndFinish();
                }
            } else {
                if (mIsMultiSelect) {
                    mSelectedContacts.remove(contact);
                } else {
                    mSelectedContacts.clear();
                    validateAndFinish();
                }
            }
        }
    }


    @Override
    public void onContextMenuTapped(int property, int contactId) {

    }


    @Override
    public void onClick(View v) {
        // Confirm sends the current selection. Cancel dismisses without calling the listener. The
        // add container opens ActivityCU_Contact for a result.
        if (v == btnConfirm) {
            validateAndFinish();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == vBoxItemsSettingContainer) {

        } else if (v == vBoxAddItemContainer) {
            startActivityForResult(new Intent(getActivity(), ActivityCU_Contact.class), 2038);
        }
    }

    public void validateAndFinish() {
        // The listener receives the key both as the entity name and inside the Bundle, and the
        // sheet closes afterwards.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SELECTED_CONTACTS, mSelectedContacts);
        itemSelectListener.onEntitySelect(KEY_SELECTED_CONTACTS, bundle);
        dismiss();
    }

    @Override
    public void initBundle() {
        // When there are no arguments, the field initial values stay in place: an empty selection
        // and single-select mode.
        super.initBundle();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_SELECTED_CONTACTS))
                mSelectedContacts = (ArrayList<Contact>) args.getSerializable(KEY_SELECTED_CONTACTS);
            else
                mSelectedContacts = new ArrayList<>();

            mIsMultiSelect = args.getBoolean(KEY_IS_MULTI_SELECT);

        }
    }
}
