/*
 * Hosts the account list fragment in selection mode and returns the ids of the chosen accounts to
 * the caller. onActivityFirstInit reads the launch extras first, because the fragment arguments
 * reuse the selected ids and wallet read there, and only then wires the add button. The fragment
 * reports each tapped account through onEntitySelect, which edits mSelectedAccounts. Confirming,
 * or any tap in single-select mode, returns that list with RESULT_FIRST_USER, while the back
 * action returns RESULT_CANCELED.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_AccountTabViewPager;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_BaseList;

import java.util.ArrayList;

public class Activity_AccountListSelection extends Activity_GeneralBase implements
		Fragment_BaseList.IOnEntityItemSelectListener<Account> {
	public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";
	public static final String KEY_IS_MULTI_SELECT = "IsMultiSelect";
	private boolean mIsMultiSelect;
	private boolean mIsAddMenuVisible;
	/**
	 * Ids sent back under the SelectedAccounts key; with no launch extras this list stays empty
	 * and mSelectedWallet stays null.
	 */
	private ArrayList<String> mSelectedAccounts = new ArrayList<>();
	private Wallet mSelectedWallet;

	private View btnFab;

	private void addEntity() {
		Intent intent = new Intent(this, ActivityCU_Account.class);
		startActivity(intent);
	}

	private void initBundle() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			mIsMultiSelect = extras.getBoolean(KEY_IS_MULTI_SELECT);
			mIsAddMenuVisible = extras.getBoolean(KEY_IS_ADD_MENU_VISIBLE);
			mSelectedAccounts = (extras.containsKey("SelectedAccounts")) ? extras
					.getStringArrayList("SelectedAccounts") : new ArrayList<String>();

			// If the SelectedWallet key is present but holds null, the check that follows still
			// falls back to the active wallet.
			mSelectedWallet = (extras.containsKey("SelectedWallet")) ? (Wallet) extras
					.getSerializable("SelectedWallet") : GlobalParams.getActiveWallet();
			if (mSelectedWallet == null) mSelectedWallet = GlobalParams.getActiveWallet();
		}
	}

	private void initFragment() {
		Fragment_AccountTabViewPager fragment = new Fragment_AccountTabViewPager();
		fragment.setOnEntityItemSelectListener(this);
		// fill args
		Bundle args = new Bundle();
		// The fragment gets the caller's own extras plus the selection flags below; if the intent
		// carries no extras, args becomes null and the fragment is given no arguments at all.
		if (getIntent() != null) args = getIntent().getExtras();
		if (args != null) {
			// this fragment with this parameters working just in select mode
			args.putStringArrayList("SelectedAccounts", mSelectedAccounts);
			args.putBoolean("DisableMenuIcon", true);
			args.putSerializable("SelectedWallet", mSelectedWallet);
			args.putBoolean("IsSelectionMode", true);
			args.putBoolean(Fragment_AccountTabViewPager.KEY_SEARCH_OPTION, true);

			fragment.setArguments(args);
		}

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_container, fragment)
				.commit();
	}

	private void loadComponentsValue() {
		btnFab.setVisibility((mIsAddMenuVisible)? View.VISIBLE: View.GONE);
		btnFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEntity();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_fragment_container;
	}

	@Override
	public void onActivityFirstInit() {
		initBundle();
		initFragment();
		initComponents();
		loadComponentsValue();
	}

	public void initComponents() {
		btnFab = findViewById(R.id.btnFab);
		setSelectionActivityActionBar(mIsMultiSelect);
	}

	@Override
	public String getActionBarTitle() {
		return getResources().getString(R.string.title_activity_account_list_selection);
	}

	@Override
	public void onActionBackClicked() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onActionConfirmClicked() {
		super.onActionConfirmClicked();
		validateAndFinish();
	}

	public void validateAndFinish() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("SelectedAccounts", mSelectedAccounts);
		this.setResult(RESULT_FIRST_USER, intent);
		this.finish();
	}

	@Override
	public void onEntitySelect(Account item) {
		if (item != null) {
			if (mIsMultiSelect) {
				if (item.isSelected()) {
					// Multi-select toggles by the item's selected state; add does not check
					// whether the id is already in the list, and remove drops only its first
					// occurrence.
					mSelectedAccounts.add(item.getAccountId());
				} else {
					mSelectedAccounts.remove(item.getAccountId());
				}
			} else {
				// Single-select keeps at most one id and returns on the first tap; if the item
				// reports itself as not selected, the returned list is empty.
				mSelectedAccounts.clear();
				if (item.isSelected()) {
					mSelectedAccounts.add(item.getAccountId());
				}
				validateAndFinish();
			}
		}
	}
}
