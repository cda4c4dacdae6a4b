/*
 * Contact picker that hosts Fragment_Contact in selection mode and keeps the picks in
 * mSelectedContacts. The caller receives them as the SelectedContacts extra with result code 1. In
 * single-select mode, any selection change returns at once; in multi-select mode, the confirm
 * action returns. Intent extras must be read before the fragment and the action bar are set up,
 * because both depend on mIsMultiSelect.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_BaseList;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Contact;

import java.util.ArrayList;

public class Activity_ContactListSelection extends Activity_GeneralBase
    implements Fragment_BaseList.IOnEntityItemSelectListener<Contact> {

  //----------------------- Defaults

  public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";

  //----------------------- Variables

  private View btnFab;

  private boolean mIsMultiSelect;
  private boolean mIsAddMenuVisible;
  /**
   * Starts empty, and is replaced by the caller's preselected list when the extras contain
   * SelectedContacts.
   */
  private ArrayList<Contact> mSelectedContacts = new ArrayList<>();

  //----------------------- init

  @Override
  public int getActivityLayout() {
    return R.layout.activity_fragment_container;
  }

  @Override
  public String getActionBarTitle() {
    return getResources().getString(R.string.title_activity_contact_list_selection);
  }

  @Override
  public void onActivityFirstInit() {
    // The order matters: initFragment reads the extras, and initComponents and loadComponentsValue
    // depend on the flags it sets.
    initFragment();
    initComponents();
    loadComponentsValue();
  }

  //----------------------- init

  public void initComponents() {
    btnFab = findViewById(R.id.btnFab);
    setSelectionActivityActionBar(mIsMultiSelect);
  }

  private void initBundle() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // When the key is missing, the list is a new empty one. When there are no extras at all,
      // both flags stay false.
      this.mSelectedContacts = extras.containsKey("SelectedContacts") ? (ArrayList<Contact>) extras.getSerializable("SelectedContacts") : new ArrayList<Contact>();
      this.mIsMultiSelect = extras.getBoolean("isMultiSelect");
      this.mIsAddMenuVisible = extras.getBoolean(KEY_IS_ADD_MENU_VISIBLE);
    }
  }

  private void initFragment() {
    initBundle();

    Fragment_Contact fragment = new Fragment_Contact();
    fragment.setOnEntityItemSelectListener(this);

    Bundle fragmentBundle = getIntent().getExtras();

    if (fragmentBundle == null)
      fragmentBundle = new Bundle();

    if (getIntent() != null && getIntent().getExtras() != null) {
      fragmentBundle = getIntent().getExtras();
    }

    // Preselected contacts are passed to the fragment only in multi-select mode. The arguments are
    // the intent's own extras with isSelectionMode added.
    if (mIsMultiSelect) {
      fragmentBundle.putSerializable("SelectedContacts", mSelectedContacts);
    }

    fragmentBundle.putBoolean("isSelectionMode", true);

    fragment.setArguments(fragmentBundle);

    // commitAllowingStateLoss lets the transaction go through even if the activity state has
    // already been saved.
    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
  }

  private void loadComponentsValue() {
    btnFab.setVisibility(mIsAddMenuVisible ? View.VISIBLE : View.GONE);
    btnFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addEntity();
      }
    });
  }

  //----------------------- methods

  private void addEntity() {
    Intent intent = new Intent(this, ActivityCU_Contact.class);
    startActivity(intent);
  }

  //----------------------- Callbacks

  @Override
  public void onLeftToolClicked() {
    super.onLeftToolClicked();
    finish();
  }

  @Override
  public void onActionConfirmClicked() {
    super.onActionConfirmClicked();
    validateAndFinish();
  }

  @Override
  public void onEntitySelect(Contact contact) {
    if (contact != null) {

      // In single-select mode the list holds at most one contact, because any earlier pick is
      // cleared first.
      if (contact.isSelected()) {
        // Add it to selected Entities List
        if (mIsMultiSelect) {
          // For Multi select cases
          this.mSelectedContacts.add(contact);
        } else {
          // For Single select cases
          this.mSelectedContacts.clear();
          this.mSelectedContacts.add(contact);
        }

      } else {
        // Remove it from selected Entities List
        if (mIsMultiSelect) {
          // remove relies on Contact.equals to find the matching entry.
          this.mSelectedContacts.remove(contact);
        } else {
          this.mSelectedContacts.clear();
        }
      }

      // This also fires on deselection, and in that case the caller receives an empty list.
      if (!mIsMultiSelect)
        validateAndFinish();
    }
  }

  public void validateAndFinish() {
    Intent intent = new Intent();
    intent.putExtra("SelectedContacts", mSelectedContacts);
    // Result code 1 is sent even when the list is empty. Leaving through the left tool finishes
    // without setting any result.
    setResult(1, intent);
    finish();
  }

}
