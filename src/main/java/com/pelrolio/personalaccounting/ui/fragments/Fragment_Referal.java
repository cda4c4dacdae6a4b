/*
 * Lets the user pick phone contacts to refer, once contacts permission is granted.
 * onCreateFragmentView calls initComponents, which binds views, attaches a filterable adapter,
 * wires search filtering and shows either the select button or the list, search box and send
 * button, depending on current permission status. The select button asks the host Activity_Base's
 * permissionHelper for permission. The answer arrives in onRequestPermissionsResult, where request
 * code 1 switches the same views and loads contacts. Row taps toggle each contact's selected flag
 * and keep `contacts` in step with it.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.SystemContactSelectionListAdapter;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.Activity_Base;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactData;
import unnamed.ContactRepository;

public class Fragment_Referal extends Fragment_GeneralBase {
  public SystemContactSelectionListAdapter adapter;
  public EditText txtSearch;
  public View vBoxSearch;
  public View btnSelect;
  public View btnSend;
  /**
   * Holds the tapped contacts in selection order. The click handler's contains check keeps out
   * duplicates.
   */
  public ArrayList<ContactData> contacts = new ArrayList<>();
  public ListView lstItems;
  public View txtTitle;
  public View img;
  public View txtThanks;
  public View imgThanks;

  private void initComponents() {
    adapter = new SystemContactSelectionListAdapter(getContext());
    vBoxSearch = mView.findViewById(R.id.vBoxSearch);
    txtSearch = (EditText) mView.findViewById(R.id.txtSearch);
    btnSelect = mView.findViewById(R.id.btnSelectContact);
    btnSend = mView.findViewById(R.id.btnSend);
    lstItems = (ListView) mView.findViewById(R.id.lstItems);
    txtTitle = mView.findViewById(R.id.txtTitle);
    img = mView.findViewById(R.id.img);
    imgThanks = mView.findViewById(R.id.imgThanks);
    txtThanks = mView.findViewById(R.id.txtThanks);

    lstItems.setAdapter(adapter);
    adapter.setIsFilterableList(true);

    txtSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each change filters the adapter by the whole current search text.
        adapter.getFilter().filter(charSequence.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {}
    });

    btnSend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    btnSelect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The host activity must be an Activity_Base for this cast and its permissionHelper.
        Activity_Base activity = (Activity_Base) getActivity();
        activity.permissionHelper.requestContactsPermission();
      }
    });

    FontHelper.setViewDigitTypeFace(mView);

    // Permission may already be granted from an earlier visit, in which case contacts load
    // immediately.
    if (((Activity_Base) getActivity()).permissionHelper.getContactsPermissionStatus() == PermissionHelper.PermissionStatus.Granted) {
      btnSelect.setVisibility(View.GONE);
      lstItems.setVisibility(View.VISIBLE);
      btnSend.setVisibility(View.VISIBLE);
      vBoxSearch.setVisibility(View.VISIBLE);
      refreshData();
    }
    else {
      btnSelect.setVisibility(View.VISIBLE);
      lstItems.setVisibility(View.GONE);
      btnSend.setVisibility(View.GONE);
      vBoxSearch.setVisibility(View.GONE);
    }

    lstItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ContactData selectedItem = (ContactData) adapterView.getItemAtPosition(i);
        // Both branches flip the flag. For example, tapping an unselected contact marks it and
        // appends it to `contacts`, and a second tap clears it and removes it.
        if (!selectedItem.isSelected()) {
          selectedItem.setSelected(!selectedItem.isSelected());
          if (!contacts.contains(selectedItem))
            contacts.add(selectedItem);
        }else {
          selectedItem.setSelected(!selectedItem.isSelected());
          contacts.remove(selectedItem);
        }
        adapter.notifyDataSetChanged();
      }
    });
  }

  private void refreshData() {
    // Replaces the adapter's items with the repository's contact list.
    List<ContactData> lst = ContactRepository.getInstance(NivoApplication.getAppContext()).getContacts(0L);

    adapter.setItemsList(lst);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onCreateFragmentView() {
    initComponents();
  }

  @Override
  public GeneralActionBar getActionBar() {
    return new GeneralActionBar(getString(R.string.nivo_referal),null,true);
  }

  @Override
  public int getInflateLayout() {
    return R.layout.fragment_referal;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 1 is handled. An empty grantResults counts as denial, which shows an error
    // snack whose retry action requests permission again.
    switch (requestCode) {
      case 1:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          btnSelect.setVisibility(View.GONE);
          btnSend.setVisibility(View.VISIBLE);
          lstItems.setVisibility(View.VISIBLE);
          vBoxSearch.setVisibility(View.VISIBLE);
          refreshData();
        }else {
          SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.permission_to_get_contacts_denied), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Activity_Base activity = (Activity_Base) getActivity();
              activity.permissionHelper.requestContactsPermission();
            }
          });
        }
        break;
    }
  }

  /**
   * Both token callbacks are empty, so added and removed tokens change nothing here.
   */
  public TokenCompleteTextView.TokenListener getTokenCompleteListener() {
    return new TokenCompleteTextView.TokenListener() {
      @Override
      public void onTokenAdded(Object token) {
    
      }

      @Override
      public void onTokenRemoved(Object token) {

      }
    };
  }
}
