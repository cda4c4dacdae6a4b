/*
 * Lets the user pick contacts from a list loaded through ContactDAO, minus a set of excluded ids,
 * narrowed by a search field. In single-select mode a tap returns that contact at once. In
 * multi-select mode taps toggle chips in a token field, and the Select button returns all chips.
 * Each result goes to a listener with the request code, and onDismiss reports a cancel unless
 * valueSelected was set first. onPause saves the chips as selectedContacts, and onResume reloads
 * the list and rebuilds the chips from them, so selections survive a trip to the contact-creation
 * screen.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ContactAutoCompleteListAdapter;
import com.pelrolio.personalaccounting.adapter.ContactSelectionListAdapter;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.activities.Activity_Base;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.PermissionHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import unnamed.TokenChip;
import unnamed.FragmentPermissionAware;

public class ContactSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener, FragmentPermissionAware {

    public interface OnContactSelectionDialogResultListener {
        void OnContactsSelected(int requestCode, List<TokenChip> tokenList);
        void onCancel(int requestCode);
    }

    /**
     * Set in onCreateDialog, which a DialogFragment runs before onCreateView, so initComponents
     * can already read its permission helper.
     */
    public Activity_Base activity_base;
    public View bodyView;
    /**
     * Contacts that should start as chips. refreshData matches them by ContactId, not by instance.
     */
    public List<Contact> selectedContacts;
    public OnContactSelectionDialogResultListener mOnContactSelectionDialogResultListener;
    public EditText txtSearch;
    public ContactSelectionListAdapter contactSelectionListAdapter;
    /**
     * getNewInstance replaces this with the caller's list, which must not be null because
     * refreshData calls size() on it.
     */
    public List<String> mExcludeContactIds = new ArrayList<>();
    public TokenChipsCompletionView txtContact;
    public View vBox_RequestContactsPermission;
    public Boolean mIsMultiSelect = false;
    /**
     * Set just before a dismiss that delivered a result, so onDismiss does not also report a
     * cancel.
     */
    public boolean valueSelected = false;
    private int mRequestCode;

    /**
     * The chip wraps the very Contact instance from the adapter's list, and removeContact later
     * finds chips by that identity.
     */
    private void addContact(Contact contact) {
        txtContact.addToken(new TokenChip(contact.getDisplayName(), contact.getImageUri(), R.drawable.ic_menu_contact, contact));
        contact.setSelected(true);
        contactSelectionListAdapter.notifyDataSetChanged();
        txtContact.setMaxLines(3);
    }

    private View createBody() {
        bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_contact_list_selection, null);
        initComponents();
        return bodyView;
    }

    /**
     * Hands the whole current search text to the adapter's filter on every edit.
     */
    private void doFilter() {
        contactSelectionListAdapter.getFilter().filter(txtSearch.getText().toString());
    }

    /**
     * A null selectedContacts becomes an empty list. The multi-select flag decides which widgets
     * initComponents shows or hides.
     */
    public static ContactSelectionDialog getNewInstance(int requestCode,
                                                        List<Contact> selectedContacts,
                                                        List<String> excludeContactIds,
                                                        boolean isMultiSelect,OnContactSelectionDialogResultListener mOnContactSelectionDialogResultListener) {
        ContactSelectionDialog contactSelectionDialog = new ContactSelectionDialog();
        contactSelectionDialog.mExcludeContactIds = excludeContactIds;
        contactSelectionDialog.setRequestCode(requestCode);
        contactSelectionDialog.mIsMultiSelect = isMultiSelect;
        contactSelectionDialog.selectedContacts = selectedContacts == null ? new ArrayList<Contact>() : selectedContacts;
        contactSelectionDialog.mOnContactSelectionDialogResultListener = mOnContactSelectionDialogResultListener;
        return contactSelectionDialog;
    }

    /**
     * Order matters here. refreshData runs before txtContact is assigned, so its selection step
     * returns early. The later call from onResume restores the chips.
     */
    private void initComponents() {
        bodyView.findViewById(R.id.btnAddNewEntity).setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());
        bodyView.findViewById(R.id.btnAddNewEntity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact editor with the trimmed search text as the name to create. The
                // new contact appears when onResume reloads the list.
                Intent intent = new Intent(getActivity(), ActivityCU_Contact.class);
                intent.putExtra("ActivityState", 2);
                intent.putExtra(ActivityCU_Contact.KEY_DISPLAY_NAME_TO_CREATE, txtSearch.getText().toString().trim());
                getActivity().startActivity(intent);
            }
        });

        bodyView.findViewById(R.id.btnSelect).setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());
        bodyView.findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, Select does nothing and the dialog stays open.
                if (mOnContactSelectionDialogResultListener != null) {
                    List<TokenChip> temp = txtContact.getTokens();
                    mOnContactSelectionDialogResultListener.OnContactsSelected(mRequestCode, temp);
                    valueSelected = true;
                    dismiss();
                }
            }
        });

        vBox_RequestContactsPermission = bodyView.findViewById(R.id.vBox_RequestContactsPermission);
        txtSearch = (EditText) bodyView.findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doFilter();
            }
        });

        // When the permission is not granted, the box stays visible, and tapping it requests the
        // permission.
        if (activity_base.permissionHelper.getContactsPermissionStatus() == PermissionHelper.PermissionStatus.Granted) {
            vBox_RequestContactsPermission.setVisibility(View.GONE);
        } else {
            vBox_RequestContactsPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity_base.permissionHelper.requestContactsPermission();
                }
            });
        }
        FontHelper.setViewTextStyleTypeFace(bodyView);

        //Init list adapter
        contactSelectionListAdapter = new ContactSelectionListAdapter(getContext());
        contactSelectionListAdapter.setIsFilterableList(true);
        refreshData();

        final ListView lstItems = (ListView) bodyView.findViewById(R.id.lstItems);
        lstItems.setAdapter(contactSelectionListAdapter);
        lstItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                boolean isMultiSelect = mIsMultiSelect;

                final Contact contact = (Contact) parent.getItemAtPosition(position);
                // In single-select mode the tapped contact is returned at once as a one-chip list.
                // A dialog recreated by the system has no listener, so it only closes.
                if (!isMultiSelect) {
                    List<TokenChip> list = new ArrayList<>();
                    list.add(new TokenChip(contact.getDisplayName(), contact.getImageUri(), R.drawable.ic_menu_contact, contact));

                    if (mOnContactSelectionDialogResultListener != null)
                        mOnContactSelectionDialogResultListener.OnContactsSelected(mRequestCode, list);
                    valueSelected = true;
                    dismiss();
                } else {
                    // Multi-select toggles: an unselected contact becomes a chip, and a selected
                    // one has its chip removed.
                    if (!contact.isSelected()) {
                        contact.setSelected(!contact.isSelected());
                        addContact(contact);
                    } else {
                        contact.setSelected(!contact.isSelected());
                        removeContact(contact);
                    }
                }
            }
        });

        View noItemText = bodyView.findViewById(R.id.lblNoItem);
        lstItems.setEmptyView(noItemText);


        UiHelper.setListViewHeightBasedOnChildren(lstItems, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_bulk_list_height));

        txtContact = (TokenChipsCompletionView) bodyView.findViewById(R.id.txtContacts);
        // Single-select needs no chips, so the chip field, the Select button and the divider are
        // hidden.
        if (!mIsMultiSelect) {
            txtContact.setVisibility(View.GONE);
            bodyView.findViewById(R.id.btnSelect).setVisibility(View.GONE);
            bodyView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            ContactAutoCompleteListAdapter adapter = new ContactAutoCompleteListAdapter(getContext());

            txtContact.setAdapter(adapter);
            txtContact.allowDuplicates(false);
            txtContact.allowCollapse(false);
            txtContact.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            txtContact.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            txtContact.setSingleLine(false);
            txtContact.setMaxLines(3);
            // Autocomplete suggestions from the adapter begin after two typed characters.
            txtContact.setThreshold(2);
            txtContact.setEditable(false);

            // Removing a chip in the field deselects its contact in the list through
            // removeContact.
            txtContact.setTokenListener(new TokenCompleteTextView.TokenListener() {
                @Override
                public void onTokenAdded(Object token) {

                }

                @Override
                public void onTokenRemoved(Object token) {
                    TokenChip tokenChip = (TokenChip) token;
                    Contact myContact = (Contact) tokenChip.getObject();
                    removeContact(myContact);
                }
            });
        }
    }

    /**
     * Reloads the adapter from ContactDAO, then rebuilds the chips from selectedContacts. For
     * excluded ids a, b and o'x, the loop builds 'a','b','o''x' as the value of a not-in filter on
     * ContactId.
     */
    private void refreshData() {
        // Covers calls made before initComponents has created the adapter.
        if (contactSelectionListAdapter == null) {
            contactSelectionListAdapter = new ContactSelectionListAdapter(getContext());
            contactSelectionListAdapter.setIsFilterableList(true);
        }
        contactSelectionListAdapter.clearAll();
        if (mExcludeContactIds.size() == 0)
            contactSelectionListAdapter.setItemsList(ContactDAO.selectAllOnlyDisplayName(""));
        else {
            FilterGroup filterGroup = new FilterGroup();

            String str = "";
            for (int i = 0; i < mExcludeContactIds.size(); i++) {
                if (str.length() > 0) str += ",";
                // Escape quotes so an id cannot break out of the SQL literal
                str += "'" + String.valueOf(mExcludeContactIds.get(i)).replace("'", "''") + "'";
            }

            filterGroup.add("ContactId", "not in", str);
            contactSelectionListAdapter.setItemsList(ContactDAO.selectAllOnlyDisplayName(filterGroup.getFilterString()));
        }

        //Look for current selections and check them
        if (txtContact == null || selectedContacts == null)
            return;

        // Empties the chip field first so that each reload does not stack duplicate chips.
        txtContact.setText("");
        List<Contact> myContacts = contactSelectionListAdapter.getItemsList();
        // Matches each saved contact by ContactId against the fresh list and chips the fresh
        // instance, which keeps the identity check in removeContact valid. Saved ids that are
        // excluded or no longer loaded get no chip.
        for (int i = 0; i < selectedContacts.size(); i++) {
            Contact currentSelectedContact = selectedContacts.get(i);
            for (int j = 0; j < myContacts.size(); j++) {
                if (myContacts.get(j).getContactId().equals(currentSelectedContact.getContactId())) {
                    addContact(myContacts.get(j));
                }
            }
        }
    }

    /**
     * Finds the chip by instance identity, not by ContactId. When no chip holds this Contact, only
     * the list flag changes.
     */
    private void removeContact(Contact myContact) {
        myContact.setSelected(false);
        contactSelectionListAdapter.notifyDataSetChanged();
        txtContact.setMaxLines(3);

        TokenChip mySelectedToken = null;
        for (int j = 0; j < txtContact.getTokens().size(); j++) {
            TokenChip tokenChip = txtContact.getTokens().get(j);
            if (tokenChip.getObject() == myContact) {
                mySelectedToken = tokenChip;
            }
        }

        if (mySelectedToken == null)
            return;

        txtContact.removeToken(mySelectedToken);
    }

    private void updateContacts() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep the current chips so the refresh on resume restores them.
        if (txtContact != null && mIsMultiSelect) {
            List<Contact> current = new ArrayList<>();
            for (Object token : txtContact.getTokens())
                current.add((Contact) ((TokenChip) token).getObject());
            // These are older instances; on resume refreshData matches them by ContactId and chips
            // the freshly loaded ones.
            selectedContacts = current;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        activity_base = (Activity_Base) getActivity();
        // Removes the title bar; the visible body comes from onCreateView instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createBody();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal without a delivered result, such as a back press or a tap outside, counts
        // as a cancel.
        if (mOnContactSelectionDialogResultListener != null && !valueSelected) {
            mOnContactSelectionDialogResultListener.onCancel(mRequestCode);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A grant calls updateContacts, and a denial shows an
        // error snack whose retry action requests the permission again.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateContacts();
                } else {
                    SnackBarHelper.showSnack(activity_base,
                            SnackBarHelper.SnackState.Error,
                            getString(R.string.permission_to_get_contacts_denied), getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity_base.permissionHelper.requestContactsPermission();
                                }
                            });
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and on each return, reloading contacts and restoring chips from the
        // selectedContacts saved in onPause.
        refreshData();
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }
}
