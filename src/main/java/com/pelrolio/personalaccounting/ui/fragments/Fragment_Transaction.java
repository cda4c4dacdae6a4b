/*
 * Shows a list of transaction search results, either for one entity (account, bank, project,
 * contact or saving), chosen by a substring of the entity id in the arguments, or for imported SMS
 * or bank transactions. The flags and filters read in initBundle drive both initActionbar, which
 * loads mEntity and builds the top bar, and the background task from
 * getDialogWorkerExecuteFunction, which passes them all to
 * AccTransactionMasterDateDAO.getSearchResultListData. refreshData binds the adapter and runs that
 * task; the results replace the adapter's rows. Adapter events arrive through
 * mTransactionClickListener, which opens previews, editors or chart details, and handles delete,
 * edit, merge and reminder actions from context menus. Entering selection mode swaps in a delete
 * bar and keeps the previous bar in mTempActionbar until selection mode ends.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.AccTransactionSearchRecyclerAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionMasterDateDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDetails;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewBySmsBank;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemSearchAccount;
import com.pelrolio.personalaccounting.database.model.ListItemSearchBank;
import com.pelrolio.personalaccounting.database.model.ListItemSearchContact;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemSearchProject;
import com.pelrolio.personalaccounting.database.model.ListItemSearchSaving;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Saving;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionDebt;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_AccountSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_ContactSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.AccountColorHelper;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;

/**
 * Implements ItemSelectListener so the account and contact selection bottom sheets created here
 * can report their choice back through onEntitySelect.
 */
public class Fragment_Transaction extends Fragment_BaseList implements
BottomSheet_GeneralBase.ItemSelectListener
{
	/**
	 * Bundle key for the first visible row position. onSaveInstanceState writes it,
	 * onRestoreSavedInstance reads it back, and scrollToSavedPosition applies it once rows exist.
	 */
	private static final String SAVE_INSTANCE_SCROLL_POSITION = "SaveInstanceScrollPosition";
	private RecyclerView mDataRcv;

	/**
	 * Optional date bounds, left null when the arguments lack FromDate or ToDate. They are passed
	 * as they are to the query and to the total-header navigation.
	 */
	private PersianCalendar mFromDate, mToDate;
	/**
	 * Search filter handed to the query. A FilterGroup built from it is passed on each run, and
	 * the same object goes to the export dialog and to total-header navigation.
	 */
	private FilterGroup mFilterGroup = new FilterGroup();
	/**
	 * All false unless initBundle reads them from the arguments. They pick the action bar layout
	 * and are forwarded unchanged to getSearchResultListData.
	 */
	private boolean mIsActionBarSet, mIsTotalHeader, mIsTotalHeaderExpenseOnly, mIsTotalHeaderIncomeOnly,
			mIsBtnSearchExists, mIsTransactionChartExists, mIsShowLeftAmount, mIsBankTransactionView,
			mIsSmsTransactionView, mIsDebtView, mIsOpenDebtCrudOnEdit;
	/**
	 * Wallet whose data is queried. It comes from the WalletId argument, or from the active wallet
	 * in initComponents when that argument is absent.
	 */
	private String walletId;
	/**
	 * mEntityId selects the action bar branch by substring match and may be replaced after a debt
	 * contact is created, a merge is declined or an edit result arrives. mContactName is only used
	 * to create a missing contact in debt view.
	 */
	private String mEntityId, mContactName;
	/**
	 * Loaded from its DAO in initActionbar, then replaced by a merged contact, an edit result or
	 * an updated reminder contact. It is also passed to the query.
	 */
	private Object mEntity;
	/**
	 * mActionbar, when set through setActionbar, overrides the bar initActionbar builds.
	 * mTempActionbar is non-null only while selection mode shows the delete bar.
	 */
	private GeneralActionBar mActionbar, mTempActionbar;
	public AccTransactionSearchRecyclerAdapter mAdapter;
	/**
	 * Zero means there is nothing to restore. The value -1 comes from findFirstVisibleItemPosition
	 * when no row is visible, and scrollToSavedPosition ignores it.
	 */
	private int mSavedScrollPosition;
	/**
	 * Account waiting to be deleted while the replacement bottom sheet is open.
	 * replaceAccountTransactionsByAnotherAccount reads it, and it is reset when the selection
	 * comes back empty.
	 */
	private Account mSelectedDeleteAccount;
	private Bank mSelectedDeleteBank;

	/**
	 * Deletes the account directly only when nothing references it. Transactions are checked
	 * first, then recurring transactions, then budgets, and the first match sends the user to the
	 * replace-or-delete-all dialog instead.
	 */
	private void deleteEntity(final Account account)
	{
		final FilterGroup filterGroup = new FilterGroup();
		filterGroup.add("AccountId", "=", account.getAccountId());
		if (AccTransactionDAO.getCountItems(filterGroup.getFilterString()) > 0)
		{
			replaceDeletedAccountByAnotherAccount(account);
			return;
		}
		else
		{
			// check reference
			filterGroup.clear();
			// Recurring transactions point to the account through a different column than
			// transactions and budgets, so the filter is rebuilt after clear() rather than reused.
			filterGroup.add("AccTransactionAccountId", "=",
					account.getAccountId());
			if (RecurringAccTransactionDAO.getCountItems(filterGroup.getFilterString()) > 0)
			{
				replaceDeletedAccountByAnotherAccount(account);
				return;
			}
			filterGroup.clear();
			filterGroup.add("AccountId", "=",
					account.getAccountId());
			if (BudgetDAO.getCountItems(filterGroup.getFilterString()) > 0)
			{
				replaceDeletedAccountByAnotherAccount(account);
				return;
			}
			// The screen shows the account that was just removed, so it is popped.
			AccountDAO.deleteById(account.getAccountId());
			mFragmentNavigation.popLastFragment();
		}
	}

	/**
	 * Deletes the contact only after a Yes in the confirmation dialog. Request code 3001 is given
	 * to the dialog and checked again in the callback.
	 */
	private void deleteEntity(final Contact contact)
	{
		YesNoDialog.getNewInstance(
			3001,
			getString(R.string.confirm_delete),
			getString(R.string.delete_question),
			getString(R.string.dialog_yes_button_title),
			getString(R.string.dialog_no_button_title),
			new YesNoDialog.OnYesNoDialogResultListener()
			{
				@Override
				public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
				{
					if (requestCode == 3001)
					{
						ContactDAO.deleteById(contact.getContactId(), true);
						mFragmentNavigation.popLastFragment();
					}
				}

				@Override
				public void OnNoDialogResult(int requestCode, Object entity)
				{

				}

				@Override
				public void OnCancelDialogResult(int requestCode, Object entity)
				{

				}
			}, null, true)
		    .show(getActivity().getSupportFragmentManager(),
		    	"Delete_Confirm");
	}

	/**
	 * Project references are updated before the project row is deleted, so by the time the delete
	 * runs those references have already gone through updateProjectReferences.
	 */
	private void deleteEntity(final Project project)
	{
		YesNoDialog.getNewInstance(3001,
			"توجه",
			getString(R.string.delete_question),
			getString(R.string.dialog_yes_button_title),
			getString(R.string.dialog_no_button_title),
			new YesNoDialog.OnYesNoDialogResultListener()
			{
				@Override
				public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
				{
					if (requestCode == 3001)
					{
						ProjectDAO.updateProjectReferences(project, true);
						ProjectDAO.deleteById(project.getProjectId());
						mFragmentNavigation.popLastFragment();
					}
				}

				@Override
				public void OnNoDialogResult(int requestCode, Object entity)
				{

				}

				@Override
				public void OnCancelDialogResult(int requestCode, Object entity)
				{

				}
			}, null, true)
		    .show(getActivity().getSupportFragmentManager(),
		    	"Delete_Confirm");
	}

	/**
	 * On confirmation, every transaction whose GeneralReferenceId equals the saving id is deleted
	 * one by one, then the saving itself, then the screen is popped. The dialog uses request code
	 * 0 and the callback does not check it.
	 */
	private void deleteEntity(final Saving saving)
	{
		final YesNoDialog yesNoDialog = YesNoDialog.getNewInstance(
			0,
			getString(R.string.attention),
			getString(R.string.delete_saving_question),
			getString(R.string.dialog_yes_button_title),
			getString(R.string.dialog_no_button_title),
			new YesNoDialog.OnYesNoDialogResultListener()
			{
				@Override
				public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
				{
					FilterGroup filterGroup = new FilterGroup();
					filterGroup.add("GeneralReferenceId", "=", saving.getSavingId());
					List<AccTransaction> lstTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
					for (int i = 0; i < lstTransactions.size(); i++)
						AccTransactionDAO.deleteById(
							lstTransactions.get(i).getAccTransactionId());

					SavingDAO.deleteById(saving.getSavingId());
					mFragmentNavigation.popLastFragment();
				}

				@Override
				public void OnNoDialogResult(int requestCode, Object entity)
				{

				}

				@Override
				public void OnCancelDialogResult(int requestCode, Object entity)
				{

				}
			}, null, false);

		yesNoDialog.show(getActivity().getSupportFragmentManager(), "question");
	}

	/**
	 * Opens the account editor in edit state (ActivityState 1). A result code of 1 is handled by
	 * onActivityResult, which does not look at the request code, so each of these editors shares
	 * the same result path.
	 */
	private void editEntity(Account account)
	{
		if (account != null)
		{
			Intent myIntent = new Intent(getContext(), ActivityCU_Account.class);
			myIntent.putExtra("Entity", account);
			myIntent.putExtra("ActivityState", 1);
			startActivityForResult(myIntent, 2010);
		}
	}

	private void editEntity(Bank bank)
	{
		if (bank != null)
		{
			Intent myIntent = new Intent(getContext(), ActivityCU_Bank.class);
			myIntent.putExtra("Entity", bank);
			myIntent.putExtra("ActivityState", 1);
			startActivityForResult(myIntent, 2003);
		}
	}

	private void editEntity(Contact contact)
	{
		if (contact != null)
		{
			Intent myIntent = new Intent(getContext(), ActivityCU_Contact.class);
			myIntent.putExtra("Entity", contact);
			myIntent.putExtra("ActivityState", 1);
			startActivityForResult(myIntent, 2003);
		}
	}

	private void editEntity(Project project)
	{
		if (project != null)
		{
			Intent myIntent = new Intent(getContext(), ActivityCU_Project.class);
			myIntent.putExtra("Entity", project);
			myIntent.putExtra("ActivityState", 1);
			startActivityForResult(myIntent, 2005);
		}
	}

	private void editEntity(Saving saving)
	{
		if (saving != null)
		{
			Intent myIntent = new Intent(getContext(), ActivityCU_Saving.class);
			myIntent.putExtra("Entity", saving);
			myIntent.putExtra("ActivityState", 1);
			startActivityForResult(myIntent, 2010);
		}
	}

	/**
	 * The layout manager and the header decoration are added only while no adapter is attached, so
	 * later refreshes reuse them and decorations do not stack. The adapter itself is created once
	 * and re-attached on every call.
	 */
	private void initAdapter()
	{
		if (mDataRcv != null && mDataRcv.getAdapter() == null)
		{
			mDataRcv.setLayoutManager(new LinearLayoutManager(
				getContext(),
				LinearLayoutManager.VERTICAL,
				false));

			if (mAdapter == null)
				mAdapter = new AccTransactionSearchRecyclerAdapter(getContext(), mTransactionClickListener);

			mDataRcv.addItemDecoration(mAdapter.getTransactionClickHeaderItemDecoration());
		}

		mDataRcv.setAdapter(mAdapter);
		// Runs after setAdapter so the layout manager's item count reflects the adapter's current
		// rows when the saved position is bounds-checked.
		scrollToSavedPosition();
		mAdapter.notifyDataSetChanged();
	}

	private void initComponents()
	{
		// Called before the views are looked up, so the loading view used by the worker's
		// onPreExecute is prepared first.
		initLoadingView();

		if (mView != null)
		{
			mDataRcv = mView.findViewById(R.id.lstEntityItems);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
			mDataRcv.setLayoutManager(layoutManager);
			FontHelper.setViewDigitTypeFace(mView);
		}

		// initBundle can set the filter to null when the FilterList argument holds no value; this
		// puts an empty filter back.
		if (mFilterGroup == null)
			mFilterGroup = new FilterGroup();

		if (walletId == null)
			walletId = GlobalParams.getActiveWallet().getWalletId();

		// Runs last because the action bar branches need walletId, for example to resolve the
		// undefined bank.
		initActionbar();
	}

	/**
	 * Runs ContactDAO.mergeContacts in a progress task. An exception becomes an error snackbar and
	 * a null result, and a null result pops the screen. On success mEntity becomes the merged
	 * contact and the list reloads.
	 */
	private void mergeContacts(final List<Contact> contactList, final Contact mainContact)
	{
		ProgressTaskRunner.ProgressTaskCallback<Contact> taskCallback =
			new ProgressTaskRunner.ProgressTaskCallback<Contact>()
			{
				@Override
				public void onPreExecute(ProgressDialog dialog)
				{
				}

				@Override
				public Contact onExecute(ProgressDialog dialog)
				{
					Contact result = null;
					try
					{
						result = ContactDAO.mergeContacts(contactList, mainContact);
					}
					catch (Exception e)
					{
						// onExecute is not on the UI thread, hence the OnUiThread variant of the
						// snackbar.
						SnackBarHelper.showSnackOnUiThread(
							getActivity(),
							SnackBarHelper.SnackState.Error,
							e.getMessage());
					}

					return result;
				}

				@Override
				public void onPostExecute(ProgressDialog dialog, Contact entity)
				{
					if (entity != null)
					{
						SnackBarHelper.showSnackOnUiThread(
							getActivity(),
							SnackBarHelper.SnackState.Success,
							getString(R.string.msg_merge_contact_successful));

						mEntity = entity;
						refreshData();
					}
					else
						mFragmentNavigation.popLastFragment();
				}
			};

		ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(
			getContext(),
			"",
			FontHelper.getSystemTextStyleTypeFace(),
			false,
			true,
			taskCallback);

		progressTaskRunner.execute();
	}

	/**
	 * Static so callers outside this fragment can open the expense or income detail list for a
	 * total header. It pushes Fragment_SearchResult with the same filter and dates, then sets a
	 * coloured bar. IsActionBarSet is the key that, in this class's initBundle, stops
	 * initActionbar from replacing the bar.
	 */
	public static void onTotalHeaderClicked(final int itemId, final FilterGroup mFilterGroup, final PersianCalendar mFromDate, final PersianCalendar mToDate, final Context context, final Fragment_GeneralBase.IFragmentNavigation navigation)
	{
		String text = "";
		int bgColor = 0;
		boolean isExpenseOnly, isIncomeOnly;
		isExpenseOnly = isIncomeOnly = false;

		// Item 109 gives the expense colour, title and flag, and 108 gives the income ones. Any
		// other id leaves the text empty, the colour 0 and both flags false.
		if (itemId == 109)
		{
			bgColor = ContextCompat.getColor(context, R.color.dark_palette_8);
			isExpenseOnly = true;
			text = context.getString(R.string.expense);
		}
		else if (itemId == 108)
		{
			bgColor = ContextCompat.getColor(context, R.color.dark_palette_7);
			isIncomeOnly = true;
			text = context.getString(R.string.income);
		}

		GeneralActionBar mTempActionbar = new GeneralActionBar(text, null, true, bgColor);

		// open search result details fragment
		Bundle bundle = new Bundle();
		// Dates are optional here; a missing bound is simply not put in the bundle.
		if (mFromDate != null)
			bundle.putLong("FromDate", mFromDate.getTimeInMillis());
		if (mToDate != null)
			bundle.putLong("ToDate", mToDate.getTimeInMillis());
		bundle.putSerializable("FilterList", mFilterGroup);
		bundle.putBoolean("IsTotalHeader", true);
		bundle.putBoolean("IsTotalHeaderExpenseOnly", isExpenseOnly);
		bundle.putBoolean("IsTotalHeaderIncomeOnly", isIncomeOnly);
		bundle.putBoolean("IsActionBarSet", true);

		navigation.pushFragment(
			new Fragment_SearchResult(),
			bundle);
		// Set after the push, so the new screen gets this bar instead of keeping the one from the
		// list it came from.
		navigation.setActionBar(mTempActionbar);
	}

	/**
	 * Uses the first selected id as the replacement. It returns without changes if that id is
	 * empty, no account is pending or the id equals the pending account's id. Otherwise the old
	 * account is deleted, its references are moved to the replacement, and the screen is popped.
	 */
	private void replaceAccountTransactionsByAnotherAccount(final ArrayList<String> selectedAccount)
	{
		if (selectedAccount != null && selectedAccount.size() > 0)
		{
			String replace_account_id = selectedAccount.size() >= 1 ? selectedAccount.get(0) : "";
			if (replace_account_id.equals("") || mSelectedDeleteAccount == null || replace_account_id.equals(mSelectedDeleteAccount.getAccountId()))
				return;

			// The id is kept in a local so the reference update can still name the old account
			// after deleteById.
			String old_account_id = mSelectedDeleteAccount.getAccountId();
			AccountDAO.deleteById(mSelectedDeleteAccount.getAccountId());
			AccountDAO.updateDeletedAccountReferences(old_account_id, replace_account_id);
			mFragmentNavigation.popLastFragment();
		}
		else
			mSelectedDeleteAccount = null;
	}

	/**
	 * Merges the first selected contact into the contact shown here, after a confirmation.
	 * Choosing the shown contact itself (same id as mEntityId) gets an error dialog instead.
	 */
	private void replaceContactTransactionsByAnotherContact(final ArrayList<Contact> contactList)
	{
		if (contactList != null && contactList.size() > 0)
		{
			// Captured before the dialog opens so both callbacks work on the contact shown at the
			// time of the merge request.
			final Contact masterContact = (Contact) mEntity;
			if (contactList.get(0).getContactId().equals(mEntityId))
			{
				MessageDialog.getNewInstance(0,
					getString(R.string.error_title),
					getString(R.string.error_merge_contact))
				    .show(getFragmentManager(), "error_message");
				return;
			}

			// The question text has contactOne and contactTwo placeholders, replaced with the
			// master and selected display names.
			YesNoDialog dialog = YesNoDialog.getNewInstance(
				0,
				getString(R.string.confirm_merge),
				getString(R.string.merge_contact_question)
				    .replace("contactOne", masterContact.getDisplayName())
				    .replace("contactTwo", contactList.get(0).getDisplayName()),
				getString(R.string.yes),
				getString(R.string.no),
				new YesNoDialog.OnYesNoDialogResultListener()
				{
					@Override
					public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
					{
						mergeContacts(contactList, masterContact);
					}

					@Override
					public void OnNoDialogResult(int requestCode, Object entity)
					{
						// restore the master contact and refresh
						mEntity = masterContact;
						mEntityId = masterContact.getContactId();
						refreshData();
					}

					@Override
					public void OnCancelDialogResult(int requestCode, Object entity)
					{

					}
				}, null, true);

			dialog.show(getFragmentManager(), "mergeContactQuestion");
		}
	}

	/**
	 * Yes (replace) remembers the account and opens an account selection sheet filtered to the
	 * account's group. No (delete all) clears the account's references with an empty replacement
	 * id, deletes it and pops the screen.
	 */
	private void replaceDeletedAccountByAnotherAccount(final Account account)
	{
		// Built with this fragment as listener, so the pick comes back through onEntitySelect with
		// the SelectedAccounts tag.
		final BottomSheet_AccountSelectionList bottomSheetAccountSelectionList = new BottomSheet_AccountSelectionList(this);
		YesNoDialog.getNewInstance(
			0,
			getString(R.string.confirm_delete),
			getString(R.string.account_delete_replace_question),
			getString(R.string.replace),
			getString(R.string.delete_all),
			new YesNoDialog.OnYesNoDialogResultListener()
			{
				@Override
				public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
				{
					mSelectedDeleteAccount = account;

					Bundle bundle = new Bundle();
					bundle.putBoolean("IsSelectionMode", true);
					bundle.putBoolean("OnlyRootAccounts", false);
					bundle.putLong("GroupID", account.getGroupId());
					bottomSheetAccountSelectionList.setArguments(bundle);

					bottomSheetAccountSelectionList.show(
						getActivity().getSupportFragmentManager(),
						"account");
				}

				@Override
				public void OnNoDialogResult(int requestCode, Object entity)
				{
					AccountDAO.updateDeletedAccountReferences(account.getAccountId(), "");
					AccountDAO.deleteById(account.getAccountId());
					mFragmentNavigation.popLastFragment();
				}

				@Override
				public void OnCancelDialogResult(int requestCode, Object entity)
				{

				}
			}, null, true).show(getFragmentManager(), "deleteQuestion");
	}

	/**
	 * Scrolls only to a stored position inside the current item count. For example, a saved 12
	 * with only 5 rows loaded does nothing, and the later call in onPostExecute retries once the
	 * data has arrived.
	 */
	private void scrollToSavedPosition()
	{
		if (mSavedScrollPosition != 0)
		{
			RecyclerView.LayoutManager mLayoutManager = mDataRcv.getLayoutManager();
			if (mSavedScrollPosition != -1 && mSavedScrollPosition < mLayoutManager.getItemCount())
				mLayoutManager.scrollToPosition(mSavedScrollPosition);
		}
	}

	/**
	 * Single-select contact picker; the choice returns through onEntitySelect under the
	 * SelectedContacts key and goes on to the merge flow.
	 */
	private void startContactListSelectionForMarge()
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("isMultiSelect", false);

		BottomSheet_ContactSelectionList bottomSheetAccountSelectionList = new BottomSheet_ContactSelectionList(this);
		bottomSheetAccountSelectionList.setArguments(bundle);
		bottomSheetAccountSelectionList.show(getActivity().getSupportFragmentManager(),
			"contact");
	}

	/**
	 * Loads the contact from the debt's people id, copies the reminder date onto it and saves it.
	 * mEntity takes the updated contact and the rows are redrawn without running the query again.
	 */
	private void updateReminder(ListItemSearchDebt debt)
	{
		Contact contact = ContactDAO.selectByContactID(debt.getPeopleIds());
		contact.setReminderGeDate(debt.getReminderGeDate());
		ContactDAO.update(contact, true);

		mEntity = contact;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores the bar saved by changeActionBarToRemoveMode and clears the saved copy.
	 */
	public void changeActionBarToBeforeRemoveMode()
	{
		mFragmentNavigation.setActionBar(mTempActionbar);
		mTempActionbar = null;
	}

	/**
	 * Saves a copy of the current bar, then shows a bar with the same title and background and a
	 * delete icon that deletes the selected rows through onDeleteAllTransaction.
	 */
	public void changeActionBarToRemoveMode()
	{
		mTempActionbar = new GeneralActionBar(mFragmentNavigation.getCurrentActionBar());
		String title = mTempActionbar.getTitle();

		GeneralActionBar custom_actionbar = new GeneralActionBar(
			title,
			GeneralActionBar.RightActionType.CustomIcon,
			false);
		// A coloured bar gets a white title. A bar with background 0 keeps its default background
		// and gets a nickel title.
		int textColor = mTempActionbar.getBackgroundColor() != 0 ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.nickel);
		if (mTempActionbar.getBackgroundColor() != 0)
			custom_actionbar.setBackgroundColor(mTempActionbar.getBackgroundColor());
		custom_actionbar.setTitleColor(textColor);
		custom_actionbar.setRightActionIconRes(R.drawable.ic_delete);
		custom_actionbar.setOnRightActionListener(() ->
		{
			onDeleteAllTransaction();
		});
		mFragmentNavigation.setActionBar(custom_actionbar);
	}

	public GeneralActionBar getActionbar()
	{
		return mActionbar;
	}

	public void setActionbar(GeneralActionBar actionbar)
	{
		mActionbar = actionbar;
	}

	/**
	 * Callbacks for the list query task that refreshData starts. They share mAdapter, the loading
	 * views and every query flag with the rest of the fragment.
	 */
	public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction()
	{
		return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>()
		{
			@Override
			public void onPreExecute(ProgressDialog dialog)
			{
				// The full loading view appears only for an empty list, so a refresh of rows
				// already shown keeps them visible.
				if (mAdapter.getDataSet().size() == 0)
				{
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingIndicator.start();
				}
				else
					mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public List<Object> onExecute(ProgressDialog dialog)
			{
				// A FilterGroup constructed from mFilterGroup is passed instead of the field
				// itself.
				List<Object> lst = AccTransactionMasterDateDAO.getSearchResultListData(
					new FilterGroup(mFilterGroup),
					mEntity,
					mFromDate,
					mToDate,
					walletId,
					mIsDebtView,
					mIsSmsTransactionView,
					mIsBankTransactionView,
					mIsTotalHeader,
					mIsTotalHeaderExpenseOnly,
					mIsTotalHeaderIncomeOnly,
					mIsTransactionChartExists,
					mIsShowLeftAmount);

				return lst;
			}

			@Override
			public void onPostExecute(ProgressDialog dialog, List<Object> entity)
			{
				if (entity != null && entity.size() > 0)
				{
					// Rows are replaced only when the adapter is empty or the new list differs by
					// equals. An unchanged result keeps the current rows and scroll position.
					if (mAdapter.getDataSet().size() == 0 || !mAdapter.getDataSet().equals(entity))
					{
						mAdapter.clearAll();
						mAdapter.addRange(entity);
						scrollToSavedPosition();
					}
				}
				else
				{
					// An empty or null result clears the list and closes the screen, for example
					// after the last shown transaction is deleted.
					mAdapter.clearAll();
					mFragmentNavigation.popLastFragment();
				}
				mLoadingView.setVisibility(View.GONE);
				mLoadingIndicator.stop();
			}
		};
	}

	@Override
	public int getInflateLayout()
	{
		return R.layout.fragment_transaction_search_result;
	}

	// region Init top bar
	public void initActionbar()
	{
		GeneralActionBar actionbar = null;
		String title = "";

		// When both flags are set the SMS title wins, and onDeleteAllSmsTransaction receives true.
		if (mIsSmsTransactionView || mIsBankTransactionView)
		{
			if (mIsSmsTransactionView)
				title = getString(R.string.title_actionbar_sms);
			else if (mIsBankTransactionView)
				title = getString(R.string.title_actionbar_bank);

			actionbar = new GeneralActionBar(title, GeneralActionBar.RightActionType.CustomIcon, true);
			actionbar.setRightActionIconRes(R.drawable.ic_delete);
			int textColor = ContextCompat.getColor(getContext(), R.color.nickel);
			actionbar.setTitleColor(textColor);
			actionbar.setOnRightActionListener(() ->
			{
				onDeleteAllSmsTransaction(mIsSmsTransactionView);
			});
		}
		else
		{
			// Branches are tested in order by substring. An id containing both Account and Bank,
			// for example, takes the Account branch.
			if (mEntityId != null)
			{
				if (mEntityId.contains("Account"))
				{
					mEntity = AccountDAO.selectByAccountID(mEntityId);
					title = getContext().getString(R.string.title_actionbar_account);
					actionbar = new GeneralActionBar(title, null, true);
					actionbar.setBackgroundColor(
						AccountColorHelper.getAccountColor(getContext(), ((Account) mEntity).getImageId()));
				}
				else if (mEntityId.contains("Bank"))
				{
					// This special id has no row of its own; the undefined bank is resolved for
					// the current wallet.
					if (mEntityId.equals("UndefinedBankId"))
						mEntity = BankDAO.getUndefinedBank(walletId);
					else
						mEntity = BankDAO.selectByBankID(mEntityId);
					title = getString(R.string.title_actionbar_banks);
					actionbar = new GeneralActionBar(title, null, true);
					actionbar.setBackgroundColor(0);
				}
				else if (mEntityId.contains("Project"))
				{
					mEntity = ProjectDAO.selectByProjectID(mEntityId);
					title = getString(R.string.title_actionbar_project);
					actionbar = new GeneralActionBar(title, null, true);
					actionbar.setBackgroundColor(
						GraphicHelper.getPaletteColor(getContext(), ((Project) mEntity).getProjectName(), true));
				}
				else if (mEntityId.contains("Contact"))
				{
					mEntity = ContactDAO.selectByContactID(mEntityId);
					// In debt view a contact id with no stored contact gets a contact created from
					// mContactName. The new id replaces mEntityId so later actions use it.
					if (mIsDebtView)
					{
						if (mEntity == null)
						{
							Contact contact1 = ContactDAO.createContactAndUpdateTransactions(mContactName, mEntityId);

							if (contact1 != null)
							{
								mEntity = contact1;
								mEntityId = contact1.getContactId();
							}
						}

						title = getString(R.string.title_actionbar_debt);
						actionbar = new GeneralActionBar(title, null, true);
						Contact contact = (Contact) mEntity;
						actionbar.setBackgroundColor(
							GraphicHelper.getPaletteColor(getContext(), contact.getDisplayName(), true));
					}
					else
					{
						title = getString(R.string.title_actionbar_contact);
						// Outside debt view the contact bar has an Options action that starts the
						// contact merge selection.
						actionbar = new GeneralActionBar(title, GeneralActionBar.RightActionType.Options, true);
						actionbar.setRightActionTitle(getString(R.string.merge_contact));
						actionbar.setBackgroundColor(
							GraphicHelper.getPaletteColor(getContext(), ((Contact) mEntity).getDisplayName(), true));
						actionbar.setOnRightActionListener(
							new GeneralActionBar.RightActionClickListener()
						{
							@Override
							public void onRightActionClicked()
							{
								startContactListSelectionForMarge();
							}
						});
					}
				}
				else if (mEntityId.contains("Saving"))
				{
					mEntity = SavingDAO.selectBySavingID(mEntityId);
					title = getString(R.string.title_actionbar_saving);
					actionbar = new GeneralActionBar(title, null, true);
					actionbar.setBackgroundColor(
						AccountColorHelper.getAccountColor(getContext(), ((Saving) mEntity).getImageId()));
				}
			}
			else
			{
				if (mIsBtnSearchExists)
				{
					actionbar = new GeneralActionBar("", GeneralActionBar.RightActionType.TextAndIcon, false);
					actionbar.setRightActionTitle(getString(R.string.search));
					actionbar.setRightActionIconRes(R.drawable.ic_filter);
					actionbar.setOnRightActionListener(() ->
					{
						mFragmentNavigation.pushFragment(new Fragment_TransactionSearchParams(), null);
					});
				}
				else
				{
					title = getString(R.string.transaction);
					actionbar = new GeneralActionBar(title, GeneralActionBar.RightActionType.CustomIcon, false);
					actionbar.setRightActionIconRes(R.drawable.ic_export);
					int textColor = ContextCompat.getColor(getContext(), R.color.white);
					actionbar.setTitleColor(textColor);
					actionbar.setOnRightActionListener(() ->
					{
					});
				}

				// Both bars without an entity get the midnight background; the search bar's own
				// background argument is not used for this.
				actionbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.midnight));
			}
		}

		// An override from setActionbar replaces whatever the branches built, although mEntity has
		// still been loaded above.
		if (mActionbar != null)
			actionbar = mActionbar;

		if (!mIsActionBarSet)
			mFragmentNavigation.setActionBar(actionbar);
	}
	// endregion

	@Override
	public void initBundle()
	{
		super.initBundle();
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			if (bundle.containsKey("EntityId"))
				mEntityId = bundle.getString("EntityId");

			// If the key exists but holds no value, this yields null, and initComponents puts a
			// new empty filter back.
			if (bundle.containsKey("FilterList"))
				mFilterGroup = (FilterGroup) bundle.getSerializable("FilterList");

			if (bundle.containsKey("FromDate"))
				mFromDate = new PersianCalendar(bundle.getLong("FromDate"));

			if (bundle.containsKey("ToDate"))
				mToDate = new PersianCalendar(bundle.getLong("ToDate"));

			if (bundle.containsKey("WalletId"))
				walletId = bundle.getString("WalletId");

			if (bundle.containsKey("ContactName"))
				mContactName = bundle.getString("ContactName");

			mIsActionBarSet = bundle.getBoolean("IsActionBarSet");
			mIsTotalHeader = bundle.getBoolean("IsTotalHeader", false);
			mIsTotalHeaderExpenseOnly = bundle.getBoolean("IsTotalHeaderExpenseOnly", false);
			mIsTotalHeaderIncomeOnly = bundle.getBoolean("IsTotalHeaderIncomeOnly", false);

			mIsShowLeftAmount = bundle.getBoolean("IsShowLeftAmount", false);
			mIsBtnSearchExists = bundle.getBoolean("IsBtnSearchExists", false);
			mIsTransactionChartExists = bundle.getBoolean("IsTransactionChartExists", false);

			mIsSmsTransactionView = bundle.getBoolean("IsSmsTransactionView", false);
			mIsBankTransactionView = bundle.getBoolean("IsBankTransactionView", false);

			// The argument key differs from the field name; it selects the debt editor when an SMS
			// or bank row is tapped.
			mIsOpenDebtCrudOnEdit = bundle.getBoolean("IsOpenDebtCrudWhenClickTransactions", false);
			mIsDebtView = bundle.getBoolean("IsDebtView", false);
		}
	}

	/**
	 * Result code 1 with extras replaces mEntity and mEntityId. The request code is not checked,
	 * so every editor started from here updates the same fields.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1)
		{
			if (null != data && null != data.getExtras())
			{
				mEntity = data.getExtras().getSerializable("Entity");
				mEntityId = data.getExtras().getString("EntityId");
			}
		}
	}

	/**
	 * A back press while rows are selected only leaves selection mode and is reported as handled.
	 */
	@Override
	public boolean onBackPressed()
	{
		if (mAdapter != null && mAdapter.isSelectionMode())
		{
			mAdapter.setSelectionMode(false);
			return true;
		}
		else
			return super.onBackPressed();
	}

	@Override
	public void onCreateFragmentView()
	{
		initComponents();
	}

	/**
	 * SMS-imported rows are found by the sms_transaction AccountId marker and bank ones by the
	 * bank_transaction GeneralReferenceId marker. Each match is deleted by id, then the screen is
	 * popped.
	 */
	public void onDeleteAllSmsTransaction(final boolean isSmsTransaction)
	{
		String message = "";
		if (isSmsTransaction)
			message = getString(R.string.delete_all_sms_question);
		else
			message = getString(R.string.delete_all_bank_question);

		YesNoDialog.getNewInstance(
			3001,
			getString(R.string.confirm_delete),
			message,
			getString(R.string.dialog_yes_button_title),
			getString(R.string.dialog_no_button_title),
			new YesNoDialog.OnYesNoDialogResultListener()
			{
				@Override
				public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
				{
					FilterGroup filterGroup = new FilterGroup();
					if (isSmsTransaction)
						filterGroup.add("AccountId", "=",
							"sms_transaction");
					else
						filterGroup.add("GeneralReferenceId", "=",
							"bank_transaction");

					List<AccTransaction> accTransactionList = AccTransactionDAO.selectAll(
						filterGroup.getFilterString());
					for (AccTransaction master : accTransactionList)
						AccTransactionDAO.deleteById(master.getAccTransactionId());
					mFragmentNavigation.popLastFragment();
				}

				@Override
				public void OnNoDialogResult(int requestCode, Object entity)
				{

				}

				@Override
				public void OnCancelDialogResult(int requestCode, Object entity)
				{

				}
			}, null, true)
		    .show(getActivity().getSupportFragmentManager(),
		    	"Delete_Confirm");
	}

	/**
	 * Deletes only the rows selected in the adapter, after confirmation, then leaves selection
	 * mode and queries the list again.
	 */
	public void onDeleteAllTransaction()
	{
		String message = getString(R.string.delete_all_transaction_question);

		YesNoDialog.getNewInstance(
			3001,
			getString(R.string.confirm_delete),
			message,
			getString(R.string.dialog_yes_button_title),
			getString(R.string.dialog_no_button_title),
			new YesNoDialog.OnYesNoDialogResultListener()
			{
				@Override
				public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
				{
					List<Object> dataSet = mAdapter.getDataSet();
					// id is reset to null for each position, so a header or chart row does not
					// reuse the id of the transaction row before it.
					String id = "";

					for (int position : mAdapter.getSelectedItems())
					{
						// A selected position past the end of the current data is skipped instead
						// of throwing.
						if (dataSet.size() > position)
						{
							Object o = dataSet.get(position);
							id = null;

							if (o instanceof AccTransactionViewByDetails)
								id = ((AccTransactionViewByDetails) o).getAccTransactionId();
							else if (o instanceof AccTransactionViewBySmsBank)
								id = ((AccTransactionViewBySmsBank) o).getAccTransactionId();

							if (id != null)
								AccTransactionDAO.deleteById(id);
						}
					}

					mAdapter.notifyDataSetChanged();
					// Selection mode is still on here, so onBackPressed takes its selection branch
					// and turns selection mode off rather than leaving the screen.
					onBackPressed();
					refreshData();
				}

				@Override
				public void OnNoDialogResult(int requestCode, Object entity)
				{

				}

				@Override
				public void OnCancelDialogResult(int requestCode, Object entity)
				{

				}
			}, null, true)
		    .show(getActivity().getSupportFragmentManager(),
		    	"Delete_Confirm");
	}

	/**
	 * The account picker is recognised by its tag and the contact picker by its bundle key. A null
	 * bundle is ignored.
	 */
	@Override
	public void onEntitySelect(String tag, Bundle bundle)
	{
		if (bundle != null && tag.equals("SelectedAccounts"))
		{
			ArrayList<String> selectedAccount = bundle.getStringArrayList("SelectedAccounts");
			replaceAccountTransactionsByAnotherAccount(selectedAccount);
		}
		else if (bundle != null && bundle.containsKey("SelectedContacts"))
		{
			ArrayList<Contact> contactList = (ArrayList<Contact>) bundle.getSerializable(
				"SelectedContacts");
			replaceContactTransactionsByAnotherContact(contactList);
		}
	}

	/**
	 * Leaving selection mode before pausing means the fragment does not come back with rows still
	 * selected.
	 */
	@Override
	public void onPause()
	{
		if (mAdapter != null && mAdapter.isSelectionMode())
			mAdapter.setSelectionMode(false);

		super.onPause();
	}

	/**
	 * Request code 0: when the first result is granted, the export dialog opens with the current
	 * filter. Otherwise an error snackbar offers a retry through permissionHelper.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// The filter is passed as it stands, so the export uses the same conditions as
					// the list.
					AppHelper.excelAndCsvDialog(
						getFragmentManager(),
						getActivity(),
						mFilterGroup);
				}
				else
				{
					SnackBarHelper.showSnack(
						getActivity(),
						SnackBarHelper.SnackState.Error,
						getString(R.string.grant_permission_external_storage_error),
						getString(R.string.retry),
						new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							permissionHelper.requestPermission();
						}
					});
				}
			break;
		}
	}

	@Override
	public void onRestoreSavedInstance(final Bundle savedInstanceState)
	{
		// The key may be missing, in which case mSavedScrollPosition keeps its current value.
		super.onRestoreSavedInstance(savedInstanceState);
		if (savedInstanceState.containsKey(SAVE_INSTANCE_SCROLL_POSITION))
			mSavedScrollPosition = savedInstanceState.getInt(SAVE_INSTANCE_SCROLL_POSITION);
	}

	@Override
	public void onRightActionClicked()
	{

	}

	/**
	 * Stores the first visible row only for a linear layout manager; the value is -1 when no row
	 * is visible.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (mDataRcv != null)
		{
			RecyclerView.LayoutManager mLayoutManager = mDataRcv.getLayoutManager();
			if (mLayoutManager != null && mLayoutManager instanceof LinearLayoutManager)
			{
				int currentVisiblePosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
				outState.putInt(SAVE_INSTANCE_SCROLL_POSITION, currentVisiblePosition);
			}
		}
	}

	/**
	 * Returns when the fragment is detached. initAdapter must run first because the task callbacks
	 * read mAdapter.
	 */
	@Override
	public void refreshData()
	{
		if (getActivity() == null)
			return;

		initAdapter();

		ProgressTaskRunner dbWorker = ProgressTaskRunner.create(
			getActivity(),
			"",
			FontHelper.getSystemTextStyleTypeFace(),
			false,
			false,
			getDialogWorkerExecuteFunction());

		dbWorker.execute();
	}

	/**
	 * Without write privilege on the active wallet an error dialog is shown. Otherwise a date
	 * picker starts from the existing reminder, or from now when none is set.
	 */
	public void selectReminder(ListItemSearchDebt debt)
	{
		DialogFragment dialogFragment = null;

		String dialogTag = "";

		if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
		{
			String message = "- " + getContext().getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

			dialogFragment = MessageDialog.getNewInstance(
				0,
				getContext().getString(R.string.error_title),
				message);

			dialogTag = "error_message";
		}
		else
		{
			// init picker
			PersianCalendar calendar = debt.getReminderGeDate() != 0L ? new PersianCalendar(debt.getReminderGeDate()) : new PersianCalendar();
			final PersianCalendar pc = calendar;

			DatePickerDialog pickerDialog = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute)
					{
						// Time of day is applied before the Persian date, and the result is stored
						// as milliseconds on the debt before it is saved.
						pc.setTimeOfDay(hourOfDay, minute, 0, 0);
						pc.setPersianDate(year, monthOfYear, dayOfMonth);
						debt.setReminderGeDate(pc.getTimeInMillis());

						updateReminder(debt);
					}

					@Override
					public void onDateSettingCanceled(DatePickerDialog datePickerDialog)
					{
						// Cancelling the picker clears the reminder and saves the cleared value.
						debt.setReminderGeDate(0L);

						updateReminder(debt);
					}
				},
				FontHelper.getSystemTextStyleTypeFace(),
				calendar.getPersianYear(),
				calendar.getPersianMonth(),
				calendar.getPersianDay(),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				true,
				2,
				true);

			// Restricts the picker's selectable years to this range.
			pickerDialog.setYearRange(1380, 1415);
			pickerDialog.setVibrate(false);
			pickerDialog.setTypeface(FontHelper.getSystemTextStyleTypeFace());

			dialogFragment = pickerDialog;
		}

		// Both branches assign dialogFragment, so one show call covers the error dialog and the
		// picker.
		dialogFragment.show(getActivity().getSupportFragmentManager(), dialogTag);
	}

	/**
	 * Adapter event listener. It is created with the fragment and handed to the adapter in
	 * initAdapter, so every tap and context menu action on a row comes through here.
	 */
	private BaseRecyclerViewAdapter.RecyclerViewEventListener mTransactionClickListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener()
	{
		@Override
		public void onItemSelectionChanged(int action, boolean isSelectionMode)
		{
		}

		@Override
		public void onDataChanged(int action, int position)
		{
		}

		@Override
		public void onSelectionModeChanged(boolean isSelectionMode)
		{
			// The adapter reports selection mode here, which swaps in the delete bar and later
			// puts the saved bar back.
			if (isSelectionMode)
				changeActionBarToRemoveMode();
			else
				changeActionBarToBeforeRemoveMode();
		}

		@Override
		public void onViewTapped(int viewType, int position)
		{
			// Detail rows open a read-only preview of the stored transaction. SMS and bank rows
			// open an editor, the debt editor when the flag is set, and pie chart rows open chart
			// details with the current dates.
			Object entity = mAdapter.getItem(position);

			if (entity instanceof AccTransactionViewByDetails)
			{
				AccTransactionViewByDetails acc = (AccTransactionViewByDetails) entity;
				AccTransaction accTransaction = AccTransactionDAO.selectByTransactionID(acc.getAccTransactionId());

				Intent myIntent = new Intent(getActivity(), Activity_PreviewTransaction.class);
				myIntent.putExtra("PeopleIsLocked", accTransaction);
				startActivity(myIntent);
			}
			else if (entity instanceof AccTransactionViewBySmsBank)
			{
				AccTransactionViewBySmsBank acc = (AccTransactionViewBySmsBank) entity;

				AccTransaction mTransaction = AccTransactionDAO.selectByTransactionID(acc.getAccTransactionId());
				// The raw Class lets one Intent line serve either editor.
				Class activityClass = mIsOpenDebtCrudOnEdit ? ActivityCU_TransactionDebt.class : ActivityCU_Transaction.class;
				Intent myIntent = new Intent(getActivity(), activityClass);
				myIntent.putExtra("Entity", mTransaction);
				myIntent.putExtra("ActivityState", 1);
				startActivity(myIntent);
			}
			else if (entity instanceof ListItemTransactionPieChart)
			{
				Bundle bundle = new Bundle();
				bundle.putString("ListItemTransactionPieChart", "ListItemTransactionPieChart");
				bundle.putSerializable("ChartItem", (Serializable) entity);
				bundle.putLong("FromDate", mFromDate.getTimeInMillis());
				bundle.putLong("ToDate", mToDate.getTimeInMillis());
				mFragmentNavigation.pushFragment(
					new Fragment_ChartDetails(),
					bundle);
			}
		}

		@Override
		public void onContextMenuTapped(int position, int menuId)
		{
			// Dispatches by row type. The total header passes the menu id on, and each entity row
			// type first checks write access on the active wallet, showing an error and stopping
			// when it is missing.
			Object entity = mAdapter.getItem(position);
			String message = "";

			if (entity instanceof ListItemSearchTotalHeader)
			{
				// The menu id doubles as the item id, so 109 and 108 pick expense and income in
				// onTotalHeaderClicked.
				onTotalHeaderClicked(menuId, mFilterGroup, mFromDate, mToDate, getContext(), mFragmentNavigation);
				return;
			}
			else if (entity instanceof ListItemSearchAccount)
			{
				if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
				{
					message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
					MessageDialog.getNewInstance(
						0,
						getString(R.string.error_title),
						message)
					    .show(getActivity().getSupportFragmentManager(),
					    	"error_message");
					
					return;
				}
				
				final ListItemSearchAccount item = (ListItemSearchAccount) entity;
				final Account account = item.getAccount();
				YesNoDialog dialog = null;

				switch (menuId)
				{
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_DELETE:
						dialog = YesNoDialog.getNewInstance(
							3001,
							"توجه",
							getString(R.string.delete_question),
							getString(R.string.dialog_yes_button_title),
							getString(R.string.dialog_no_button_title),
							new YesNoDialog.OnYesNoDialogResultListener()
						{
							@Override
							public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
							{
								if (requestCode == 3001)
								{
									// The account given as the dialog's entity argument comes back
									// as the callback's entity.
									Account account = (Account) entity;
									deleteEntity(account);
								}
							}

							@Override
							public void OnNoDialogResult(int requestCode, Object entity)
							{

							}

							@Override
							public void OnCancelDialogResult(int requestCode, Object entity)
							{

							}
						}, item.getAccount(), true);

						dialog.show(getActivity().getSupportFragmentManager(),
							"Delete_Confirm");
					break;
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_EDIT:
						editEntity(account);
					break;
				}
			}
			else if (entity instanceof ListItemSearchBank)
			{
				if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
				{
					message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
					MessageDialog.getNewInstance(
						0,
						getString(R.string.error_title),
						message)
					    .show(getActivity().getSupportFragmentManager(),
					    	"error_message");
				
					return;
				}
				
				final Bank bank = ((ListItemSearchBank) entity).getBank();
				final YesNoDialog yesNoDialog;
				String title = "";

				switch (menuId)
				{
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_DELETE:
						// This dialog carries a checkbox. When it is checked, every transaction of
						// the bank is deleted first; bank references are updated and the bank
						// deleted in both cases.
						yesNoDialog = YesNoDialog.getNewInstance(
							3001,
							getString(R.string.confirm_delete),
							getString(R.string.delete_question),
							getString(R.string.question_delete_transactions),
							getString(R.string.dialog_yes_button_title),
							getString(R.string.dialog_no_button_title),
							new YesNoDialog.OnYesNoDialogResultListener()
						{
							@Override
							public void OnYesDialogResult(int requestCode, Object entity, boolean isChecked)
							{
								if (isChecked)
								{
									FilterGroup filterGroup = new FilterGroup();
									filterGroup.add("BankId", "=", bank.getBankId());

									List<AccTransaction> lstTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
									for (int i = 0; i < lstTransactions.size(); i++)
										AccTransactionDAO.deleteById(
											lstTransactions.get(i).getAccTransactionId());
								}

								BankDAO.updateBankReferences(bank, true);
								BankDAO.deleteById(bank.getBankId());
								mFragmentNavigation.popLastFragment();
							}

							@Override
							public void OnNoDialogResult(int requestCode, Object entity)
							{

							}

							@Override
							public void OnCancelDialogResult(int requestCode, Object entity)
							{

							}
						}, null, true);

						yesNoDialog.show(getActivity().getSupportFragmentManager(),
							"Delete_Confirm");
					break;
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_EDIT:
						editEntity(bank);
					break;
					// The note is shown in a plain message dialog and nothing is edited.
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_NOTE:
						title = getString(R.string.hint_note);
						MessageDialog.getNewInstance(
							0,
							title,
							bank.getNote())
						    .show(getFragmentManager(), "changelog");
					break;
				}
			}
			else if (entity instanceof ListItemSearchProject)
			{
				if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
				{
					message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
					MessageDialog.getNewInstance(
						0,
						getString(R.string.error_title),
						message)
					    .show(getActivity().getSupportFragmentManager(),
					    	"error_message");
					
					return;
				}
				
				final Project project = ((ListItemSearchProject) entity).getProject();

				switch (menuId)
				{
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_DELETE:
						deleteEntity(project);
					break;
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_EDIT:
						editEntity(project);
					break;
				}
			}
			else if (entity instanceof ListItemSearchContact)
			{
				if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
				{
					message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
					MessageDialog.getNewInstance(
						0,
						getString(R.string.error_title),
						message)
					    .show(getActivity().getSupportFragmentManager(),
					    	"error_message");
				
					return;
				}
				
				final Contact contact = ((ListItemSearchContact) entity).getContact();
				final String title;

				switch (menuId)
				{
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_DELETE:
						deleteEntity(contact);
					break;
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_EDIT:
						editEntity(contact);
					break;
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_NOTE:
						title = getString(R.string.hint_note);
						MessageDialog.getNewInstance(
							0,
							title,
							contact.getNote())
						    .show(getFragmentManager(), "changelog");
					break;
				}
			}
			else if (entity instanceof ListItemSearchDebt)
			{
				if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
				{
					message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
					MessageDialog.getNewInstance(
						0,
						getString(R.string.error_title),
						message)
					    .show(getActivity().getSupportFragmentManager(),
					    	"error_message");
				
					return;
				}
				
				final ListItemSearchDebt debt = (ListItemSearchDebt) entity;

				// 107 pays back and 105 opens the reminder picker, both after a subscription
				// check. 106 clears the reminder without one.
				if (menuId == 107)
				{
					if (!isSubscriptionValid(
						"",
						getString(R.string.nav_li_tools_debt)))
						return;

					Fragment_Debt.payBack(
						debt,
						getActivity());
				}
				else if (menuId == 105)
				{
					if (!isSubscriptionValid(
						"",
						getString(R.string.nav_li_tools_debt)))
						return;

					selectReminder(debt);
				}
				else if (menuId == 106)
				{
					debt.setReminderGeDate(0L);
					updateReminder(debt);
				}
			}
			else if (entity instanceof ListItemSearchSaving)
			{
				if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
				{
					message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
					MessageDialog.getNewInstance(
						0,
						getString(R.string.error_title),
						message)
					    .show(getActivity().getSupportFragmentManager(),
					    	"error_message");
				
					return;
				}
				
				final Saving saving = ((ListItemSearchSaving) entity).getSaving();

				switch (menuId)
				{
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_DELETE:
						deleteEntity(saving);
					break;
					case AccTransactionSearchRecyclerAdapter.ACTION_ID_EDIT:
						// Editing a saving needs a valid subscription, while deleting it does not.
						if (!isSubscriptionValid(
							"",
							getString(R.string.nav_li_tools_saving)))
							return;
						editEntity(saving);
					break;
				}
			}
		}
	};
}
