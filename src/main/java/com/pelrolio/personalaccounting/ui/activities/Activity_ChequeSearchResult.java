/*
 * Shows the cheques that match a filter passed in the launching intent, grouped under date rows,
 * with an optional totals row and batch deletion of selected cheques. onActivityFirstInit finds
 * the views and creates pinedColors and pinedDates, then reads the extras, then builds the
 * adapter. onResume reloads through refreshData into loadTransactionsData. That method queries
 * date rows and cheques with the same filter string and flattens them into one mixed list for
 * ChequeManagementMainAdapter. The left tool checks wallet write privilege before asking to
 * delete. A yes answer deletes the selected cheques, clears the selection and reloads.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fourmob.datetimepicker.date.PinnedDate;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ChequeManagementMainAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDateViewDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.ChequeViewByDateMaster;
import com.pelrolio.personalaccounting.database.model.TotalChequeAmountViewHeader;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import persian.calendar.PersianCalendar;

import androidx.core.content.ContextCompat;

public class Activity_ChequeSearchResult extends Activity_GeneralBase implements View.OnClickListener,
		BaseRecyclerViewAdapter.RecyclerViewEventListener,
		YesNoDialog.OnYesNoDialogResultListener, ChequeManagementMainAdapter.DayListener {
	/**
	 * Intent extra keys read by readeBundleData.
	 */
	public static final String KEY_CONDITION_FILTER_LIST = "FilterList";
	public static final String KEY_IS_DEBT_RESULT = "IsDebtResult";
	public static final String KEY_IS_ACCOUNT_GROUP_FILTER = "IsAccountGroupFilter";


	public RelativeLayout emptyListViewContainer;
	public FloatingActionButton fabAdd;
	public ImageButton btnOptions;
	public ImageButton btnAddNewEntity;
	public PersianCalendar currentNavigatedCalendar;
	public ChequeManagementMainAdapter mainBoardAdapter;
	public PersianCalendar mCalendar;
	public Map<Integer, String> pinedColors;

	public boolean mIsDebtResult = false;
	/**
	 * Default filter, kept when the intent carries no extras at all.
	 */
	public FilterGroup mFilterGroup = new FilterGroup();
	public boolean isSelectionMode = false;

	public static PersianCalendar navCalendar;
	private List<PinnedDate> pinedDates;

	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView mDataRcv;
	private ProgressBar progressView;
	private boolean mIsAccountGroupFilter;


	@Override
	public void daySelected(PersianCalendar day) {

	}

	/**
	 * Sums the in and out amounts over all date rows, and the total is their sum; for rows (in
	 * 100, out 40) and (in 0, out 60) it gives income 100, expense 100, total 200.
	 */
	private TotalChequeAmountViewHeader getTotalHeader(List<ChequeViewByDateMaster> chequeViewByDateMasters) {
		double IncomeAccumulateAmount = 0.0, ExpenseAccumulateAmount = 0.0, TotalAmount = 0.0;

		for (ChequeViewByDateMaster m : chequeViewByDateMasters) {
			IncomeAccumulateAmount += m.getInChequeAmount();
			ExpenseAccumulateAmount += m.getOutChequeAmount();
			TotalAmount += (m.getInChequeAmount() + m.getOutChequeAmount());
		}
		return new TotalChequeAmountViewHeader(TotalAmount, IncomeAccumulateAmount, ExpenseAccumulateAmount);
	}

	private void initComponents() {
		// pinedColors must already be created here, because the adapter receives the map;
		// onActivityFirstInit creates it before calling this method.
		mainBoardAdapter = new ChequeManagementMainAdapter(this, this, pinedColors, this);
		mDataRcv = (RecyclerView) findViewById(R.id.rcvData);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mDataRcv.setLayoutManager(linearLayoutManager);
		mDataRcv.setAdapter(mainBoardAdapter);


		mDataRcv = (RecyclerView) findViewById(R.id.rcvData);
		linearLayoutManager = new LinearLayoutManager(this);
		mDataRcv.setLayoutManager(linearLayoutManager);
		mDataRcv.setAdapter(mainBoardAdapter);
	}

	private void loadTransactionsData() {
		// Returns without loading if initComponents has not yet built the adapter.
		if (mainBoardAdapter == null) return;

		// Both queries use the same filter string, so the date rows and the cheques come from the
		// same filtered set.
		List<ChequeViewByDateMaster> madapter = ChequeDateViewDAO.selectDateView(mFilterGroup.getFilterString(), false, false);
		List<Cheque> chequelist = ChequeDAO.selectAll(mFilterGroup.getFilterString());

		// Empties the adapter's current list before the new list is built and set.
		mainBoardAdapter.getDataSet().clear();
		List<Object> liststring = new ArrayList<>();

		//>>add header
		TotalChequeAmountViewHeader totalM = getTotalHeader(madapter);
		// The totals row is added only when either sum is non-zero; `|` evaluates both comparisons
		// but gives the same result as `||`.
		if (totalM.getTotalIncome() != 0 | totalM.getTotalExpense() != 0) {
			liststring.add(totalM);
		}

		// Pins are rebuilt from scratch on each load.
		pinedDates.clear();
		for (int i = 0; i < madapter.size(); i++) {
			ChequeViewByDateMaster v = madapter.get(i);
			ArrayList<Cheque> added = new ArrayList<>();
			// add header date row
			liststring.add(v);

			//>>find cheques in date
			for (int j = 0; j < chequelist.size(); j++) {
				Cheque cheque = chequelist.get(j);
				PinnedDate pin;

				// pin type by cheque status
				if (cheque.getChequeStatus() == 2) {
					pin = new PinnedDate(3, cheque.getReceivableGeDate());
				} else if (cheque.getChequeStatus() == 1) {
					pin = new PinnedDate(2, cheque.getReceivableGeDate());
				} else {
					pin = new PinnedDate(1, cheque.getReceivableGeDate());
				}

				pinedDates.add(pin);

				// A cheque belongs to this date row when its Persian receivable date string equals
				// the row's date string, so it is placed right after that row.
				if (cheque.getReceivableFaDate().equals(v.getFaDate())) {
					added.add(cheque);
				}
			}
			liststring.addAll(added);
			// Removing the matched cheques means later date rows do not scan them again; a cheque
			// whose date matches no row is never added to the list.
			chequelist.removeAll(added);
		}

		if (liststring.size() > 0) {
			// Appends the integer 0 as a final item, but only when there is at least one other
			// item.
			liststring.add(0);
		}

		mainBoardAdapter.setDataSet(liststring);
		mainBoardAdapter.notifyDataSetChanged();

		// The list is empty only when there was no totals row and no date row, and then the
		// empty-state view replaces the recycler.
		if (liststring.size() == 0) {
			mDataRcv.setVisibility(View.GONE);
			emptyListViewContainer.setVisibility(View.VISIBLE);
		} else {
			mDataRcv.setVisibility(View.VISIBLE);
			emptyListViewContainer.setVisibility(View.GONE);
		}
	}


	/**
	 * With no extras, the default filter and both false flags stay in place.
	 */
	private void readeBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mFilterGroup = (FilterGroup) extras.getSerializable(KEY_CONDITION_FILTER_LIST);
			mIsDebtResult = extras.getBoolean(KEY_IS_DEBT_RESULT, false);
			mIsAccountGroupFilter = extras.getBoolean(KEY_IS_ACCOUNT_GROUP_FILTER, false);
		}
	}


	private void refreshData() {
		loadTransactionsData();
	}

	private void setSelectionMode(boolean selectionMode) {
		isSelectionMode = selectionMode;
		// Entering selection mode hides the back area; leaving it does not show it again here.
		if (selectionMode) {
			linearLeftActionBack.setVisibility(View.GONE);
		}
	}


	@Override
	public String getActionBarTitle() {
		return getString(R.string.title_activity_cheque_list);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		linearLeftActionBack.setVisibility(View.GONE);
		txtActionBarTitle.setText(getActionBarTitle());
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_cheque_search_result;
	}

	@Override
	public void onActivityFirstInit() {
		emptyListViewContainer = findViewById(R.id.emptyListViewContainer);
		progressView = findViewById(R.id.progress_bar);
		// Tints the indeterminate progress drawable with the primary colour.
		progressView.getIndeterminateDrawable().setColorFilter(GraphicHelper.
				createSrcAtopFilterFromResource(this, R.color.primary));

		emptyListViewContainer = findViewById(R.id.emptyListViewContainer);
		emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(this,
				getString(R.string.no_cheque_cheque), "", ContextCompat.getColor(this, R.color.red)));
		mCalendar = new PersianCalendar();
		currentNavigatedCalendar = new PersianCalendar();

		pinedColors = new HashMap<>();
		pinedDates = new ArrayList<>();

		// The extras are read before initComponents, so the filter is in place before the first
		// load.
		readeBundleData();
		initComponents();
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onContextMenuTapped(int itemPosition, int menuId) {

	}

	@Override
	public void onDataChanged(int count, int visibility) {

	}

	@Override
	public void onItemSelectionChanged(int position, boolean isSelected) {

	}

	@Override
	public void onLeftToolClicked() {
		super.onLeftToolClicked();
		// Before asking to delete, every selected Cheque's wallet is checked for write
		// privilege; the first denial stops the loop and shows an error instead of the question.
		if (mainBoardAdapter.getSelectedItems().size() > 0) {
			boolean validatedSharedWalet = true;
			for (int i = 0; i < mainBoardAdapter.getSelectedItems().size(); i++) {
				int pos = mainBoardAdapter.getSelectedItems().get(i);
				if (mainBoardAdapter.getItem(pos) instanceof Cheque) {
					Cheque cheque = (Cheque) mainBoardAdapter.getItem(pos);
					if (cheque != null) {
						// A wallet that cannot be found does not block deletion; only a found
						// wallet without write privilege does.
						Wallet wallet = WalletDAO.selectByWalletID(cheque.getWalletId());
						if (wallet != null) {
							if (!wallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
								validatedSharedWalet = false;
								break;
							}
						}
					}
				}
			}
			if (!validatedSharedWalet) {
				String messageTxt = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
				MessageDialog.getNewInstance(0, getString(R.string.error_title), messageTxt).show(getSupportFragmentManager(), "error_message");
				return;
			}

			// Request code 0 with this activity as listener, so a yes answer reaches
			// OnYesDialogResult.
			YesNoDialog.getNewInstance(0,
					getString(R.string.attention),
					getString(R.string.delete_batch_question),
					getString(R.string.dialog_yes_button_title),
					getString(R.string.dialog_cancel_button_title),
					this, null, true).show(getSupportFragmentManager(), "deleteQuestion");

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so the list reflects cheques changed elsewhere.
		refreshData();
	}

	@Override
	public void onSelectionModeChanged(boolean isInSelectionMode) {
		setSelectionMode(isInSelectionMode);

	}

	@Override
	public void onViewTapped(int tappedViewId, int position) {

	}


	@Override
	public void OnCancelDialogResult(int requestCode, Object extraData) {

	}

	@Override
	public void OnNoDialogResult(int requestCode, Object extraData) {

	}

	@Override
	public void OnYesDialogResult(int requestCode, Object extraData, boolean isCheckSelected) {
		// Deletes each selected row that is a Cheque by its id; totals, date and trailing 0 rows
		// are skipped by the instanceof check. Positions stay valid because the list is not
		// rebuilt until refreshData.
		for (int i = 0; i < mainBoardAdapter.getSelectedItems().size(); i++) {
			int pos = mainBoardAdapter.getSelectedItems().get(i);

			if (mainBoardAdapter.getItem(pos) instanceof Cheque) {
				Cheque entity = (Cheque) mainBoardAdapter.getItem(pos);
				if (entity != null) {
					ChequeDAO.deleteById(entity.getChequeId());
				}
			}
		}
		// Selection mode is turned off and the positions are cleared before reloading, so old
		// positions do not point at rows in the new list.
		mainBoardAdapter.setSelectionMode(false);
		mainBoardAdapter.getSelectedItems().clear();
		refreshData();
	}
}
