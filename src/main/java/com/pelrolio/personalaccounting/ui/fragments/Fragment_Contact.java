/*
 * Lists contacts in a RecyclerView in one of two modes: a tap either opens a Fragment_SearchResult
 * for that contact, or toggles it in a selection that is mirrored as removable chips in a
 * TokenCompleteTextView. onCreateFragmentView reads the arguments, builds the views and attaches
 * the adapter, in that order. refreshData runs a ProgressTaskRunner callback: onPreExecute shows
 * the loading view, onExecute queries ContactDAO, and onPostExecute fills the adapter. The
 * selection is kept in three places that must agree: each Contact's selected flag,
 * mSelectedContacts, and the chips; mIsIgnoreTokenRemoveListener stops chip rebuilds from feeding
 * back into the selection.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ContactRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.TokenHelper;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;
import unnamed.TokenChip;

public class Fragment_Contact extends Fragment_BaseList {

    private RecyclerView mRecyclerView;
    /**
     * mIsIgnoreTokenRemoveListener is true only while refreshTokenData rebuilds the chips, so the
     * removals it makes itself do not deselect contacts or reload the list.
     */
    private boolean mIsSelectionMode, mIsMultiSelect, mIsIgnoreTokenRemoveListener, mIsSyncMode;
    private ContactRecyclerAdapter mAdapter;
    /**
     * Contacts in the order they were selected; removal and matching in setAllSelectedContacts
     * rely on Contact.equals.
     */
    private ArrayList<Contact> mSelectedContacts = new ArrayList<>();
    private TokenCompleteTextView txtContacts;
    private IOnEntityItemSelectListener<Contact> mOnEntityItemSelectListener;
    public static final String KEY_SELECTED_CONTACTS = "SelectedContacts";
    public static final String KEY_IS_SELECTION_MODE = "isSelectionMode";
    public static final String KEY_IS_MULTI_SELECT = "isMultiSelect";
    public static final String KEY_IS_SYNC_MODE = "isSyncMode";
    public static final String KEY_IS_SEARCH_BAR_VISIBLE = "isSearchBarVisible";
    public static final String KEY_IS_CONTACTS_CHIPS_VISIBLE = "isContactsChipsVisible";
    /**
     * These stay true only when the fragment has no arguments at all, because initBundleData
     * overwrites them with Bundle.getBoolean, which gives false for an absent key.
     */
    private boolean mIsSearchBarVisible = true, mIsContactsChipsVisible = true;
    /**
     * Holds the last list loaded by onExecute; doFilter searches this list, not the adapter.
     */
    private List<Contact> contactList = new ArrayList<>();


    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_recycler_list;
    }

    /**
     * initComponents reads mIsContactsChipsVisible, so the arguments must be read first, and
     * initAdapter needs mRecyclerView, which initComponents finds.
     */
    @Override
    public void onCreateFragmentView() {
        initBundleData();
        initComponents();
        initAdapter();
    }

    private void initBundleData() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey(KEY_SELECTED_CONTACTS)) {
                // The list is copied so later adds and removes change only this fragment's own
                // list.
                ArrayList<Contact> tmp = (ArrayList<Contact>) bundle.getSerializable(KEY_SELECTED_CONTACTS);
                mSelectedContacts = new ArrayList<>(tmp);
            }

            mIsSelectionMode = bundle.getBoolean(KEY_IS_SELECTION_MODE);
            mIsMultiSelect = bundle.getBoolean(KEY_IS_MULTI_SELECT);
            mIsSyncMode = bundle.getBoolean(KEY_IS_SYNC_MODE);
            mIsSearchBarVisible = bundle.getBoolean(KEY_IS_SEARCH_BAR_VISIBLE);
            mIsContactsChipsVisible = bundle.getBoolean(KEY_IS_CONTACTS_CHIPS_VISIBLE);
        }

    }

    private void initComponents() {

        initLoadingView();

        initEmptyView(getString(R.string.no_transaction_contact), getString(R.string.no_transaction_press_plus_button_contact));

        initSearchBar(getString(R.string.search_contact));

        mRecyclerView = mView.findViewById(R.id.rv_contacts);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setClickable(true);

        txtContacts = mView.findViewById(R.id.txtEntity);
        initialTokenTextViews();

        // With chips turned off, the whole search toolbar from the base class is hidden, not only
        // the chip view.
        if (!mIsContactsChipsVisible) {
            mSearchToolbar.setVisibility(View.GONE);
        }
    }

    private void initialTokenTextViews() {

        TokenHelper.initToken(txtContacts, getContext());
        txtContacts.setTokenListener(getTokenListener());
    }

    /**
     * Only removal is handled: when the user deletes a chip, the contact leaves mSelectedContacts,
     * the list is reloaded, the chip's contact has its flag flipped, and any listener is told.
     */
    private TokenCompleteTextView.TokenListener getTokenListener() {

        return new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {

            }

            @Override
            public void onTokenRemoved(Object token) {
                if (!mIsIgnoreTokenRemoveListener) {
                    TokenChip tokenChip = (TokenChip) token;
                    Contact contact = (Contact) tokenChip.getValue();
                    mSelectedContacts.remove(contact);
                    // The reload re-marks the remaining selections in onPostExecute; the flag flip
                    // below acts on the chip's own Contact object, which need not be the same
                    // instance as the one in the reloaded list.
                    refreshData();
                    contact.setSelected(!contact.isSelected());

                    if (mOnEntityItemSelectListener != null) {
                        mOnEntityItemSelectListener.onEntitySelect(contact);
                    }
                }
            }
        };
    }

    /**
     * The guard keeps repeated calls from refreshData from replacing an attached adapter; on first
     * attach it swaps the layout manager set in initComponents for one built from the activity.
     */
    private void initAdapter() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            if (mAdapter == null) {
                mAdapter = new ContactRecyclerAdapter(getContext(), recyclerViewEventListener);
            }

            mRecyclerView.setAdapter(mAdapter);
        }

    }

    private void syncContact() {

    }

    private BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {

        // The position maps to an adapter item; a null item is ignored. Outside selection mode the
        // contact id is passed under "EntityId" to a new Fragment_SearchResult.
        @Override
        public void onViewTapped(int viewTag, int position) {
            Contact contact = mAdapter.getItem(position);

            if (contact != null) {
                if (mIsSelectionMode) {
                    contact.setSelected(!contact.isSelected());

                    // Example: tapping an unselected contact sets its flag and appends it; tapping
                    // it again clears the flag and removes it by equals.
                    if (contact.isSelected()) {
                        mSelectedContacts.add(contact);
                    } else {
                        mSelectedContacts.remove(contact);
                    }
                    mAdapter.notifyDataSetChanged();

                    // The chips are rebuilt from mSelectedContacts so they match the new
                    // selection.
                    refreshTokenData();

                    if (mOnEntityItemSelectListener != null) {
                        mOnEntityItemSelectListener.onEntitySelect(contact);
                    }
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EntityId", contact.getContactId());

                    Fragment_SearchResult fragment_SearchResult = new Fragment_SearchResult();

                    mFragmentNavigation.pushFragment(fragment_SearchResult, bundle);
                }
            }
        }

        @Override
        public void onContextMenuTapped(int menuId, int position) {

        }

        @Override
        public void onSelectionModeChanged(boolean isSelectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int selectedItemsCount, boolean isItemSelected) {

        }

        @Override
        public void onDataChanged(int oldCount, int newCount) {

        }
    };

    /**
     * Removes every chip and re-adds one per selected contact, so the chip view always follows
     * mSelectedContacts rather than being edited in place.
     */
    private void refreshTokenData() {

        mIsIgnoreTokenRemoveListener = true;
        TokenHelper.removeAllToken(txtContacts);

        // Chips appear only when something is selected and the search bar is enabled; with
        // mIsSearchBarVisible false the view stays hidden even with selections.
        if (mSelectedContacts.size() > 0 && mIsSearchBarVisible) {

            for (Contact contact : mSelectedContacts) {
                // The existence check keeps a contact that appears twice in mSelectedContacts from
                // producing two chips.
                if (!TokenHelper.isTokenExist(txtContacts, contact)) {
                    TokenHelper.addToken(txtContacts, contact);
                }
            }
            txtContacts.setVisibility(View.VISIBLE);
        } else {
            txtContacts.setVisibility(View.GONE);
        }

        mIsIgnoreTokenRemoveListener = false;
    }

    /**
     * Sets the flag on each loaded contact equal to any selected one. It never clears flags, and
     * it does nothing when the selection is empty. Example: with 50 loaded and 2 selected, at most
     * 100 comparisons are made.
     */
    private void setAllSelectedContacts(List<Contact> contacts) {

        if (mSelectedContacts.size() > 0) {
            for (Contact tmp : contacts) {
                for (Contact tmp2 : mSelectedContacts) {
                    if (tmp.equals(tmp2)) {
                        tmp.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void refreshData() {
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(),
                false, false, getDialogWorkerExecuteFunction()).execute();
    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Contact>> getDialogWorkerExecuteFunction() {

        return new ProgressTaskRunner.ProgressTaskCallback<List<Contact>>() {

            @Override
            public List<Contact> onExecute(ProgressDialog progressDialog) {

                // Sync mode applies only when both this fragment's flag and the global
                // contact-sync setting are on, and then every contact is loaded.
                FilterGroup filterGroup = new FilterGroup();

                if (mIsSyncMode && GlobalParams.isSettingContactSync()) {
                    syncContact();
                    contactList = ContactDAO.selectAll();
                } else {
                    // OR filter: a contact is listed if UsedInCheque = 1 or UsedInTransaction = 1,
                    // so contacts used in neither are left out.
                    filterGroup.setFilterType(FilterGroup.FilterType.Or);
                    filterGroup.add("UsedInCheque", "=", Integer.valueOf(1));
                    filterGroup.add("UsedInTransaction", "=", Integer.valueOf(1));
                    contactList = ContactDAO.selectAll(filterGroup.getFilterString());
                }
                // The result is also stored in contactList so doFilter searches the latest load.
                return contactList;
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

                // The list is hidden until onPostExecute shows either it or the empty view.
                mRecyclerView.setVisibility(View.GONE);

                mLoadingView.setVisibility(View.VISIBLE);

                mLoadingIndicator.start();

            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Contact> contacts) {

                // The search text is cleared and the adapter emptied before the new rows go in, so
                // the fresh list is shown unfiltered.
                mSearchEditBox.setText("");
                mAdapter.clearAll();
                if (contacts != null && contacts.size() > 0) {
                    // Selection flags are reapplied before addRange so the adapter shows them, and
                    // the chips are rebuilt to match.
                    if (mSelectedContacts.size() > 0) {
                        setAllSelectedContacts(contacts);
                        refreshTokenData();
                    }

                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mAdapter.addRange(contacts);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty result shows the empty-state container instead of the list.
                    mRecyclerView.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();

            }
        };
    }

    public void setOnEntityItemSelectListener(IOnEntityItemSelectListener<Contact> onEntityItemSelectListener) {
        mOnEntityItemSelectListener = onEntityItemSelectListener;
    }

    public IOnEntityItemSelectListener<Contact> getOnEntityItemSelectListener() {
        return mOnEntityItemSelectListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A grant turns on the global contact-sync setting; a
        // denial or an empty result shows an error snackbar whose retry action asks for the
        // permission again.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GlobalParams.setSettingContactSync(Boolean.TRUE);
                syncContact();
            } else {
                SnackBarHelper.showSnack(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Error,
                        getString(R.string.permission_to_get_contacts_denied),
                        getString(R.string.retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionHelper.requestContactsPermission();
                            }
                        });
            }
        }
    }

    /**
     * Only the positive button does anything: it asks for the contacts permission, whose answer
     * reaches onRequestPermissionsResult.
     */
    private void showContactPermissionDialog() {
        YesNoDialog yesNoDialog = YesNoDialog.getNewInstance(
                0,
                getString(R.string.attention),
                getString(R.string.enable_contacts_message),
                "", getString(R.string.activate),
                getString(R.string.dialog_cancel_button_title),
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnNoDialogResult(int requestCode, Object result) {

                    }

                    @Override
                    public void OnYesDialogResult(int requestCode, Object result, boolean isWithText) {
                        permissionHelper.requestContactsPermission();
                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object result) {

                    }
                }
                , null,
                false);

        yesNoDialog.show(getFragmentManager(), "msg");
    }

    /**
     * Case-insensitive substring match on display names over contactList, replacing the adapter's
     * contents. Example: "an" keeps "Anna" and "Dan". An empty string matches every contact,
     * restoring the full list.
     */
    @Override
    public void doFilter(Editable s) {
        ArrayList<Contact> contacts = new ArrayList<>();

        for (Contact contact : contactList) {
            if (contact.getDisplayName().toLowerCase().contains(s.toString().toLowerCase())) {
                contacts.add(contact);
            }
        }

        mAdapter.clearAll();
        mAdapter.addRange(contacts);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the adapter's own Filter instead of the contactList scan in doFilter.
     */
    public void setFilterValue(String filterValue) {

        mAdapter.getFilter().filter(filterValue);
    }

    /**
     * Opens ActivityCU_Contact with ActivityState 2 and waits for a result under request code
     * 2025.
     */
    @Override
    public void onRightActionClicked() {
        Intent intent = new Intent(getContext(), ActivityCU_Contact.class);
        intent.putExtra("ActivityState", 2);
        startActivityForResult(intent, 2025);
    }

    /**
     * The action bar has the contact title and an Add action; registering this fragment routes
     * that action to onRightActionClicked.
     */
    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.title_actionbar_contact),
                GeneralActionBar.RightActionType.Add,
                        true);
        actionBar.setOnRightActionListener(this);
        return actionBar;
    }
}
