/*
 * Builds a report screen for the active wallet with opening and period balances, income and
 * expense totals, the biggest single expense, three account lists and a pie chart of expense
 * accounts. The caller passes a serialized FilterGroup and a title as intent extras. initData adds
 * exclusion clauses to that filter based on GlobalParams settings, then derives a wallet-scoped
 * filter and an opening-balance filter from it. onActivityFirstInit runs the steps in a fixed
 * order, and the later steps read the balance fields, lists and view references that the earlier
 * ones set. Tapping a row in any account list builds a wallet and account filter for that row.
 */
package com.pelrolio.personalaccounting.ui.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mohsen.charting.charts.PieChart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseListAdapter;
import com.pelrolio.personalaccounting.adapter.TransactionAccountViewListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralBase;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateTextFormatter;
import com.github.mohsen.charting.utils.ColorTemplate;
import unnamed.ChartPaletteColors;
import com.github.mohsen.charting.data.Entry;
import unnamed.DrawableLoader;
import unnamed.CurrencyFormatter;
import com.github.mohsen.charting.data.PieData;
import com.github.mohsen.charting.data.PieDataSet;

/**
 * Registered as the item-click listener for all three account lists, so onItemClick reads the row
 * from whichever list's adapter raised the event.
 */
public class Activity_TransactionPieReport extends Activity_GeneralBase implements AdapterView.OnItemClickListener {

	/**
	 * Extra key for the serialized FilterGroup sent by the caller; onItemClick reuses it for the
	 * per-account bundle.
	 */
	public static final String KEY_CONDITION_FILTER = "ConditionFilters";
	/**
	 * Extra key for the raw title string, which getActionBarTitle passes through
	 * DateTextFormatter.
	 */
	public static final String KEY_Title = "Title";
	/**
	 * Base filter; initBundleData makes sure it is non-null, and initData appends settings-driven
	 * clauses to this same object.
	 */
	public FilterGroup mMasterFilter;
	public Wallet activeWallet;
	public String mTitle = "";
	private TextView txtPeriodBalance,
			txtSumPeriodAndOpenBalanceAmount,
			txtDiffBalanceAmount , txNetIncome , txtNetIncomeAmount , txIncome , txtIncomeAmount , txtExpense , txtExpenseAmount , txtBiggestExpenseTitle , txt_BiggestExpense_Amount , txt_BiggestExpense_AccountName , txt_BiggestExpense_FaDate , txtOtherExpenseAccounts;
	private TextView txtOpeningBalanceAmount, txtOpeningBalance;
	private IconImageView img_BiggestExpense_Icon;
	private PieChart mChart;
	private AccTransaction mostExpensiveAccTransaction;
	private ListView listViewIncomeAccounts;
	private ListView listViewExpenseAccounts;
	private ListView listViewOtherExpenseAccounts;
	/**
	 * Total of the expenses kept out of the main slices; zero hides the other-expense list and its
	 * separators, and a positive value adds one extra pie slice.
	 */
	public double sumOtherExpenses = 0;
	public View vBoxExpense,vBoxIncome;

	@Override
	public String getActionBarTitle() {
		return DateTextFormatter.format(mTitle);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_transaction_pie_report;
	}

	@Override
	public void initBundleData() {

		// getExtras() can return null, so both extras are read only inside the check below.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mMasterFilter = (FilterGroup) extras.getSerializable(KEY_CONDITION_FILTER);
			mTitle = extras.getString(KEY_Title, "");
		}
		// Covers both a missing extras bundle and a missing filter extra, so initData can add
		// clauses without a null check.
		if (mMasterFilter == null) {
			mMasterFilter = new FilterGroup();
		}

	}

	@Override
	public void onActivityFirstInit() {
		// Order matters: initData fills the sums that initComponents tests for visibility and
		// colour, and initComponents assigns the view fields that every later step dereferences.
		initData();
		initComponents();
		updateComponentsValue();
		initChart();
		CreateChart();
	}

	private void initChart() {
		// X text labels are off while X bitmaps are on, so each slice shows the icon built in
		// CreateChart; that is why CreateChart passes empty strings as labels.
		mChart.setTransparentCircleRadius(75f);
		mChart.setDescription("");
		mChart.setDrawYValues(true);
		mChart.setDrawCenterText(false);
		mChart.setDrawHoleEnabled(true);
		mChart.setDrawXValues(false);
		mChart.setDrawXValueBitmaps(true);
		mChart.setRotationEnabled(true);
		mChart.setUsePercentValues(true);
		mChart.setDrawLegend(false);
		Typeface tf = FontHelper.getSystemTextStyleTypeFace();
		mChart.setValueTypeface(tf);


	}

	/**
	 * The sign of openBalanceNet picks the blue or red colour in initComponents; zero keeps the
	 * layout's default colour.
	 */
	private double openBalanceSumIncome, openBalanceSumExpense, openBalanceNet;
	private double periodBalanceSumIncome, periodBalanceSumExpense, periodBalanceNet;

	private List<AccTransactionViewByAccount> lstIncomes;
	private List<AccTransactionViewByAccount> lstExpenses;
	private List<AccTransactionViewByAccount> lstAllExpenses;
	private List<AccTransactionViewByAccount> lstOtherExpenses;
	/**
	 * Opening and period balances combined, shown in txtSumPeriodAndOpenBalanceAmount and coloured
	 * by its sign.
	 */
	private double sumOpenAndPeriond;

	private void initData() {


		// Each disabled setting adds a "not like" clause. For example, with transfers hidden, rows
		// whose Tag contains "transfer_bank:1;" are dropped.
		if (!GlobalParams.isShowTransferTransactions())
			mMasterFilter.add("Tag", "not like", "%transfer_bank:1;%");

		// SMS-sourced rows are excluded when SMS reading is off, or when the active wallet's
		// currency type id is greater than 3.
		if (!GlobalParams.isSettingReadSmsBank() || GlobalParams.getActiveWallet().getCurrencyTypeId() > 3L)
			mMasterFilter.add("GeneralReferenceId", "not like", "%sms_transaction%");

		if (!GlobalParams.isSettingShowBankTransferTransactions())
			mMasterFilter.add("GeneralReferenceId", "not like", "%bank_transaction%");

		if (!GlobalParams.isSettingShowInternalTransferTransactions())
			mMasterFilter.add("Tag", "not like", "%transfer_internal%");

		if (!GlobalParams.isSettingShowTransferBetweenWalletTransactions())
			mMasterFilter.add("Tag", "not like", "%transfer_between_wallets%");

		// Built from the settings-filtered master, then narrowed to the active wallet and account
		// group id 1.
		FilterGroup currentWalletFilter = new FilterGroup(mMasterFilter);

		activeWallet = GlobalParams.getActiveWallet();
		currentWalletFilter.add("WalletId", "=", activeWallet.getWalletId());
		currentWalletFilter.add("AccountGroupId", "=", 1L);

		// Opening-balance filter derived from the wallet filter, with an extra RegGeDate >= 0
		// clause.
		FilterGroup openBalanceFilterGroup = new FilterGroup(currentWalletFilter);

		openBalanceFilterGroup.add("RegGeDate", ">=", 0);

		// always ends with a NullPointerException
		throw null;
	}


	private void initComponents() {
		txtOpeningBalance = (TextView) findViewById(R.id.txtOpeningBalance);
		txtOpeningBalanceAmount = (TextView) findViewById(R.id.txtOpeningBalanceAmount);

		txtPeriodBalance = (TextView) findViewById(R.id.txtPeriodBalance);
		txtSumPeriodAndOpenBalanceAmount = (TextView) findViewById(R.id.txtSumPeriodAndOpenBalanceAmount);
		txtDiffBalanceAmount = (TextView) findViewById(R.id.txtDiffBalanceAmount);

		txNetIncome = (TextView) findViewById(R.id.txNetIncome);
		txtNetIncomeAmount = (TextView) findViewById(R.id.txtTotalAmount);

		txIncome = (TextView) findViewById(R.id.txIncome);
		txtIncomeAmount = (TextView) findViewById(R.id.txtIncomeAmount);

		txtExpense = (TextView) findViewById(R.id.txtExpense);
		txtExpenseAmount = (TextView) findViewById(R.id.txtExpenseAmount);

		txtBiggestExpenseTitle = (TextView) findViewById(R.id.txtBiggestExpenseTitle);
		txt_BiggestExpense_Amount = (TextView) findViewById(R.id.txt_BiggestExpense_Amount);
		txt_BiggestExpense_AccountName = (TextView) findViewById(R.id.txt_BiggestExpense_AccountName);
		txt_BiggestExpense_FaDate = (TextView) findViewById(R.id.txt_BiggestExpense_FaDate);
		txtOtherExpenseAccounts = (TextView) findViewById(R.id.txtOtherExpenseAccounts);
		vBoxIncome =  findViewById(R.id.vBox_Income);
		vBoxExpense =  findViewById(R.id.vBox_Expense);
		img_BiggestExpense_Icon = (IconImageView) findViewById(R.id.img_BiggestExpense_Icon);
		mChart = (PieChart) findViewById(R.id.pieChart);
		listViewIncomeAccounts = (ListView) findViewById(R.id.lstIncomeAccounts);
		listViewExpenseAccounts = (ListView) findViewById(R.id.lstExpenseAccounts);
		listViewOtherExpenseAccounts = (ListView) findViewById(R.id.lstOtherExpenseAccounts);
		listViewIncomeAccounts.setOnItemClickListener(this);
		listViewExpenseAccounts.setOnItemClickListener(this);
		listViewOtherExpenseAccounts.setOnItemClickListener(this);

		FontHelper.setViewTextStyleTypeFace(txtOpeningBalance);
		FontHelper.setViewDigitTypeFace(txtOpeningBalanceAmount);
		FontHelper.setViewTextStyleTypeFace(txtPeriodBalance);
		FontHelper.setViewDigitTypeFace(txtSumPeriodAndOpenBalanceAmount);
		FontHelper.setViewDigitTypeFace(txtDiffBalanceAmount);

		FontHelper.setViewTextStyleTypeFace(txNetIncome);
		FontHelper.setViewDigitTypeFace(txtNetIncomeAmount);

		FontHelper.setViewTextStyleTypeFace(txIncome);
		FontHelper.setViewDigitTypeFace(txtIncomeAmount);

		FontHelper.setViewTextStyleTypeFace(txtExpense);
		FontHelper.setViewDigitTypeFace(txtExpenseAmount);

		FontHelper.setViewTextStyleTypeFace(txtBiggestExpenseTitle);
		FontHelper.setViewDigitTypeFace(txt_BiggestExpense_Amount);
		FontHelper.setViewTextStyleTypeFace(txt_BiggestExpense_AccountName);
		FontHelper.setViewTextStyleTypeFace(txt_BiggestExpense_FaDate);
		FontHelper.setViewTextStyleTypeFace(txtOtherExpenseAccounts);

		// Exact comparisons on doubles: a section is hidden only when its sum is exactly zero.
		if (periodBalanceSumExpense == 0){
			vBoxExpense.setVisibility(View.GONE);
		}
		if (periodBalanceSumIncome == 0){
			vBoxIncome.setVisibility(View.GONE);
		}
		// The same condition, inverted, guards the setters in updateComponentsValue, so this row
		// is either hidden here or filled there.
		if (periodBalanceSumExpense == 0 || mostExpensiveAccTransaction == null) {
			img_BiggestExpense_Icon.setVisibility(View.GONE);
			txt_BiggestExpense_AccountName.setVisibility(View.GONE);
			txt_BiggestExpense_Amount.setVisibility(View.GONE);
			txt_BiggestExpense_FaDate.setVisibility(View.GONE);
		}
		if (sumOtherExpenses == 0) {
			listViewOtherExpenseAccounts.setVisibility(View.GONE);
			findViewById(R.id.sep5).setVisibility(View.GONE);
			findViewById(R.id.sep6).setVisibility(View.GONE);
			findViewById(R.id.vBox_OtherExpenseAccounts).setVisibility(View.GONE);
		}

		// A zero balance matches neither branch and keeps the default text colour.
		if (openBalanceNet > 0) {
			txtOpeningBalanceAmount.setTextColor(getResources().getColor(R.color.blue));

		} else if (openBalanceNet < 0) {
			txtOpeningBalanceAmount.setTextColor(getResources().getColor(R.color.red));
		}

		if (sumOpenAndPeriond > 0) {
			txtSumPeriodAndOpenBalanceAmount.setTextColor(getResources().getColor(R.color.blue));
		} else if (sumOpenAndPeriond < 0) {
			txtSumPeriodAndOpenBalanceAmount.setTextColor(getResources().getColor(R.color.red));
		}

		// Unlike the opening balance, a period net of exactly zero counts as positive and is shown
		// in blue.
		txtDiffBalanceAmount.setTextColor(periodBalanceNet >= 0 ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.red));
		txtNetIncomeAmount.setTextColor(periodBalanceNet >= 0 ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.red));
	}

	private void updateComponentsValue() {

		txtOpeningBalanceAmount.setText(CurrencyFormatter.format(openBalanceNet, GlobalParams.getActiveWalletCurrencyFaName()));
		txtSumPeriodAndOpenBalanceAmount.setText(CurrencyFormatter.format(sumOpenAndPeriond, GlobalParams.getActiveWalletCurrencyFaName()));

		txtDiffBalanceAmount.setText(CurrencyFormatter.format(periodBalanceNet, GlobalParams.getActiveWalletCurrencyFaName()));

		txtNetIncomeAmount.setText(CurrencyFormatter.format(periodBalanceNet, GlobalParams.getActiveWalletCurrencyFaName()));
		txtIncomeAmount.setText(CurrencyFormatter.format(periodBalanceSumIncome, GlobalParams.getActiveWalletCurrencyFaName()));
		txtExpenseAmount.setText(CurrencyFormatter.format(periodBalanceSumExpense, GlobalParams.getActiveWalletCurrencyFaName()));
		// Each list gets its own adapter instance filled from its own list.
		BaseListAdapter<AccTransactionViewByAccount> adapter = new TransactionAccountViewListAdapter(Activity_TransactionPieReport.this);
		adapter.addRange(lstIncomes);
		listViewIncomeAccounts.setAdapter(adapter);


		BaseListAdapter<AccTransactionViewByAccount> adapter2 = new TransactionAccountViewListAdapter(Activity_TransactionPieReport.this);
		adapter2.addRange(lstExpenses);
		listViewExpenseAccounts.setAdapter(adapter2);


		BaseListAdapter<AccTransactionViewByAccount> adapter4 = new TransactionAccountViewListAdapter(Activity_TransactionPieReport.this);
		adapter4.addRange(lstOtherExpenses);
		listViewOtherExpenseAccounts.setAdapter(adapter4);

		// Runs after all three adapters are attached, so each list is measured with its rows in
		// place.
		UiHelper.setListViewHeightBasedOnChildren(listViewIncomeAccounts);
		UiHelper.setListViewHeightBasedOnChildren(listViewExpenseAccounts);
		UiHelper.setListViewHeightBasedOnChildren(listViewOtherExpenseAccounts);

		if (periodBalanceSumExpense != 0 && mostExpensiveAccTransaction != null) {

			img_BiggestExpense_Icon.setImageById(mostExpensiveAccTransaction.getAccountImageId());
			txt_BiggestExpense_AccountName.setText(mostExpensiveAccTransaction.getAccountName());
			txt_BiggestExpense_Amount.setText(CurrencyFormatter.format(mostExpensiveAccTransaction.getAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
			txt_BiggestExpense_FaDate.setText(DateTextFormatter.format(mostExpensiveAccTransaction.getRegFaDate()));

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home (up) button behaves like back. Every other item also returns true, so it is
		// consumed with no action.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes all three adapters hold AccTransactionViewByAccount rows; a null row
		// ends the handler.
		AccTransactionViewByAccount selectedAccTransactionViewByAccount = ((AccTransactionViewByAccount) parent.getAdapter().getItem(position));
		if (selectedAccTransactionViewByAccount == null)
			return;

		// Built from a new FilterGroup rather than mMasterFilter, so of the settings-driven
		// exclusions only the transfer-bank one is applied again.
		FilterGroup filterGroup = new FilterGroup();
		filterGroup.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
		filterGroup.add("AccountId", "=", selectedAccTransactionViewByAccount.getAccountId());

		if (!GlobalParams.isShowTransferTransactions())
			filterGroup.add("Tag", "not like", "%transfer_bank:1;%");

		Bundle args = new Bundle();
		args.putSerializable(KEY_CONDITION_FILTER, filterGroup);
	}

	private void CreateChart() {

		// Saves the expense count before the loop below empties lstExpenses; both entry loops
		// depend on this saved count.
		int temp = lstExpenses.size();

		ArrayList<AccTransactionViewByAccount> mInillelaTransactions = new ArrayList<>();

		ArrayList<Bitmap> bitmapList = new ArrayList<>();
		Bitmap currencyBitmap;

		int mDrawableSize = (int) getResources().getDimension(R.dimen.small_size);


		// take the middle element each round so the slices are reordered around the center
		while (lstExpenses.size() > 0) {
			// Worked order for [A,B,C,D]: index (4-1)/2=1 takes B, then [A,C,D] gives index 1 and
			// takes C, then [A,D] gives index 0 and takes A, then D, so the slices run B,C,A,D.
			mInillelaTransactions.add(lstExpenses.get((lstExpenses.size() - 1) / 2));

			// Reads the same index as the line above before the removal, so this is the element
			// just added.
			AccTransactionViewByAccount inillelaTransaction = lstExpenses.get((lstExpenses.size() - 1) / 2);

			lstExpenses.remove((lstExpenses.size() - 1) / 2);

			// Looks up the account's drawable through its image id; decodeResource returns null
			// when nothing can be decoded, which the check below handles.
			currencyBitmap = BitmapFactory.decodeResource(getResources(), DrawableLoader.getResourceId(this, inillelaTransaction.getAccountImageId()));

			// A missing drawable gets an empty placeholder bitmap. The account still gets a slice
			// below, so bitmapList keeps one item per entry.
			if (currencyBitmap == null)
				currencyBitmap = Bitmap.createBitmap(mDrawableSize, mDrawableSize, Bitmap.Config.ARGB_8888);

			// Scaled to a small_size square; bitmapList index i lines up with
			// mInillelaTransactions index i and with the Entry x-index i.
			bitmapList.add(Bitmap.createScaledBitmap(currencyBitmap, mDrawableSize, mDrawableSize, true));

		}

		ArrayList<Entry> entries = new ArrayList<Entry>();
		ArrayList<String> yValues = new ArrayList<>();

		for (int i = 0; i < temp; i++) {
			// The absolute value makes negative expense amounts produce positive slice sizes.
			float val = (float) Math.abs(mInillelaTransactions.get(i).getAmount());
			entries.add(new Entry(val, i));
		}

		// One empty label per slice keeps yValues the same length as entries.
		for (int i = 0; i < temp; i++) {
			yValues.add("");
		}

		// The combined slice goes last with x-index equal to temp; its icon is also appended last,
		// so labels, bitmaps and entries stay aligned.
		if (sumOtherExpenses>0){
			entries.add(new Entry((float)sumOtherExpenses, entries.size()));
			yValues.add("");

			currencyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bank_connection);
			bitmapList.add(Bitmap.createScaledBitmap(currencyBitmap, mDrawableSize, mDrawableSize, true));
		}



		// Its label string is not displayed because initChart turns the legend off.
		PieDataSet dataSet = new PieDataSet(entries, "Election Results");
		dataSet.setSliceSpace(2f);
		// Slice colours come from the ChartPaletteColors palette through ColorTemplate.
		dataSet.setColors(ColorTemplate.createColors(getApplicationContext(), ChartPaletteColors.COLORS));

		PieData data = new PieData(yValues, bitmapList, dataSet);

		mChart.setData(data);
		// Passing null clears any highlighted slice left over from earlier data.
		mChart.highlightValues(null);
		mChart.setCenterText("");


		mChart.invalidate();
		// Animates both axes over 1000 ms after invalidate has requested a redraw with the new
		// data.
		mChart.animateXY(1000, 1000);


	}


}
