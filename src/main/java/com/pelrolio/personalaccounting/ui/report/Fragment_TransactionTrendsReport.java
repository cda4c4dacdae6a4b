/*
 * Builds an income and expense report for the active wallet. The user picks a date range, an
 * optional bank, projects and contacts, and the fragment draws either a line chart of income,
 * expense and net figures over time or two pie charts of amounts per account. Every change to
 * those inputs ends in refreshChart. That method starts from getMainFilter and the shared
 * mFromDate and mToDate fields, queries the DAOs, and fills the chart and the list views under it.
 * Tapping a list row builds a FilterGroup for that day, month or account and pushes
 * Fragment_SearchResult with it. Bank and project choices return through the
 * SelectionListDialogFragment callbacks, and contacts through ContactSelectionDialog.
 */
package com.pelrolio.personalaccounting.ui.report;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.mohsen.charting.charts.LineChart;
import com.github.mohsen.charting.charts.PieChart;
import com.github.mohsen.charting.utils.XLabels;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseListAdapter;
import com.pelrolio.personalaccounting.adapter.ContactAutoCompleteListAdapter;
import com.pelrolio.personalaccounting.adapter.TransactionAccountViewListAdapter;
import com.pelrolio.personalaccounting.adapter.TransactionTrendsDayListAdapter;
import com.pelrolio.personalaccounting.adapter.TransactionTrendsMonthListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionAccountViewDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDateTrendsViewDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransactionTrend;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.dialogs.ContactSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_GeneralBase;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_SearchResult;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import persian.calendar.PersianCalendar;

import com.github.mohsen.charting.data.LineData;
import com.github.mohsen.charting.data.LineDataSet;
import unnamed.TokenChip;
import androidx.core.content.ContextCompat;
import unnamed.ChartPaletteColors;
import unnamed.NumberParser;
import com.github.mohsen.charting.data.Entry;
import unnamed.DrawableLoader;
import unnamed.DateRangeHelper;
import unnamed.CurrencyFormatter;
import com.github.mohsen.charting.data.PieData;
import com.github.mohsen.charting.data.PieDataSet;

/**
 * Acts as the click listener for the parameter boxes, the item listener for all five list views
 * and the result receiver for the bank and project selection dialogs. Each of those paths changes
 * a filter field and then calls refreshChart.
 */
public class Fragment_TransactionTrendsReport extends Fragment_GeneralBase implements View.OnClickListener, AdapterView.OnItemClickListener , SelectionListDialogFragment.OnSimpleDialogResult {

    //region Enums
    public enum ChartTypeEnum
    {
        /**
         * refreshChart switches on this value. Pie runs createPieChart and Line runs
         * createLineChart, and the two chart boxes are shown or hidden to match.
         */
        Pie,
        Line
    }
    /**
     * Chooses what the charts show. For the pies, Income and Expense draw one pie each and
     * NetIncome draws both. For the line chart it picks which of the three data sets are added,
     * and the trend list adapters also receive it.
     */
    public enum ChartGroupEnum
    {
        Income,
        Expense,
        NetIncome
    }
    // endregion

    //region Variables
    public View v;
    /**
     * The vBox_ views are the tappable parameter rows and the chart containers. onClick compares
     * the clicked view against these references, so they must be the same objects found in
     * initComponents.
     */
    public View vBox_FromDate, vBox_ToDate,vBox_LineChart,vBox_PieChart,vBox_Bank;
    public View vBoxChartType,vBoxChartGroup,vBoxTotal;
    public TextView txtFromDate, txtToDate, txtChartType,txtChartGroup, txtPieIncomeAmount,txtPieExpenseAmount,txtBank;
    /**
     * The report range, shared by every query, by both drill-downs and by the month-or-day
     * decision in createLineChart. They are created once in initComponents and then changed in
     * place by the date pickers and by the setFromToDate methods.
     */
    public PersianCalendar mFromDate, mToDate;
    private PieChart mPieChartExpenses,mPieChartIncomes;
    private LineChart mLineChart;
    private ListView listViewAccountExpenses,listViewOtherAccountExpenses,listViewAccountIncomes,listViewOtherAccountIncomes,listViewLineChartData;
    public IconImageView imgBankIcon;
    /**
     * Starts as Line in initComponents and is changed only by the chart type popup.
     */
    public ChartTypeEnum mChartType;
    public ChartGroupEnum mChartGroup;
    /**
     * Stays null until the bank dialog returns one. While it is null, no BankId condition is added
     * to any filter.
     */
    public Bank selectedBank;
    /**
     * Holds the most recently opened popup so onBackPressed can dismiss it. Each menu method
     * replaces it with a new instance.
     */
    public QuickAction quick;
    /**
     * Action ids for the chart type popup. They reuse the values 1 to 3 that the chart group ids
     * below also use, and each popup's listener compares only against its own set.
     */
    public static final int POPUP_KEY_OPTION_LINE_CHART_MONTH = 1;
    public static final int POPUP_KEY_OPTION_LINE_CHART_DAY = 2;
    public static final int POPUP_KEY_OPTION_PIE_CHART = 3;
    public static final int POPUP_KEY_OPTION_INCOME = 1;
    public static final int POPUP_KEY_OPTION_EXPENSE = 2;
    public static final int POPUP_KEY_OPTION_NET_INCOME = 3;
    public TextView txtTotalIncomeTitle, txtTotalExpenseTitle, txtTotalTitle, txtTotalAmount, txtTotalIncome, txtTotalExpense;
    public ImageView imgHash, imgContact;
    public TokenChipsCompletionView txtContacts;
    private TokenChipsCompletionView txtProjects;
    /**
     * Project ids and contact ids used to build the like conditions. They are kept in step with
     * the token views by seTxtProjectsItems, by the contact dialog callback and by onTokenRemoved.
     */
    public List<String> lstProjects = new ArrayList<>();
    public List<String> lstContacts = new ArrayList<>();
    /**
     * Set while the contact dialog is showing so that a second tap on imgContact does not open
     * another one. Both dialog outcomes reset it.
     */
    public boolean isContactSelectionDialogOpen = false;
    /**
     * Both date pickers are shown under this same fragment manager tag.
     */
    public static final String DATEPICKER_TAG = "datepicker";



    /**
     * Shared by txtContacts and txtProjects, so every token change in either view redraws the
     * chart. Adding a token only triggers a refresh, because the id lists are filled by the code
     * that adds the tokens.
     */
    public TokenCompleteTextView.TokenListener txtTokenChangeListener = new TokenCompleteTextView.TokenListener() {
        @Override
        public void onTokenAdded(Object token) {
            refreshChart();
        }

        @Override
        public void onTokenRemoved(Object token) {
            // The token value's runtime class name decides which id list to update. Values of any
            // other class are ignored but still trigger a refresh.
            Object val = ((TokenChip) token).getValue();
            if (val.getClass().getName().equals(Contact.class.getName())) {
                // Removes the id string itself, not an index, so only the first equal entry in
                // lstContacts is dropped.
                lstContacts.remove(((Contact) val).getContactId());
            } else if (val.getClass().getName().equals(Project.class.getName())) {
                lstProjects.remove(((Project) val).getProjectId());
            }
            refreshChart();
        }
    };
    //endregion

    //region Drill Down
    private void AccTransactionTrendViewDrillDown(AccTransactionTrend selectedModel) {
        // Runs when a row from the line chart list is tapped. It narrows the search to the wallet
        // and to the tapped bucket's period, plus the current bank, project and contact filters,
        // and opens the search result screen.
        if (selectedModel == null)
            return;

        FilterGroup f = new FilterGroup();
        f.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());

        // Repeats the month-or-day test from createLineChart so that the tapped row is widened to
        // a whole month exactly when the chart was drawn by month.
        int days = DateRangeHelper.daysBetween(mFromDate.getTimeInMillis(), mToDate.getTimeInMillis());

        boolean isMonthChart = false;
        if (mFromDate.getPersianYear() != mToDate.getPersianYear() ||
                mFromDate.getPersianMonth() != mToDate.getPersianMonth()) {
            if (days > 62)
                isMonthChart = true;
        }

        // Both calendars start from the row's faDate. The start is set to one second past midnight
        // and the end to 23:59:59, so a day row covers just that day.
        PersianCalendar pcStartDate = new PersianCalendar();
        PersianCalendar pcEndDate = new PersianCalendar();
        pcStartDate.parsePersianDate(selectedModel.getFaDate());
        pcStartDate.setTimeOfDay(0, 0, 1, 0);
        pcEndDate.parsePersianDate(selectedModel.getFaDate());
        pcEndDate.setTimeOfDay(23, 59, 59, 0);
        // In month mode the end moves to the last day of its month. Months 1 to 6 end on day 31
        // and months 7 to 11 on day 30. Month 12 ends on day 30 in a leap year and on day 29
        // otherwise, so a month-12 row in a non-leap year covers days 1 to 29.
        if (isMonthChart) {
            if (pcEndDate.getPersianMonth() < 7)
                pcEndDate.setPersianDate(pcEndDate.getPersianYear(), pcEndDate.getPersianMonth(), 31);
            else if (pcEndDate.getPersianMonth() > 6 && pcEndDate.getPersianMonth() < 12)
                pcEndDate.setPersianDate(pcEndDate.getPersianYear(), pcEndDate.getPersianMonth(), 30);
            else if (pcEndDate.getPersianMonth() == 12 && pcEndDate.isPersianLeapYear())
                pcEndDate.setPersianDate(pcEndDate.getPersianYear(), pcEndDate.getPersianMonth(), 30);
            else if (pcEndDate.getPersianMonth() == 12 && !pcEndDate.isPersianLeapYear())
                pcEndDate.setPersianDate(pcEndDate.getPersianYear(), pcEndDate.getPersianMonth(), 29);
        }

        // Both bounds are inclusive, in the same epoch milliseconds that getTimeInMillis returns.
        f.add("RegGeDate", ">=", pcStartDate.getTimeInMillis());
        f.add("RegGeDate", "<=", pcEndDate.getTimeInMillis());

        if (selectedBank != null)
            f.add("BankId", "=", selectedBank.getBankId());

        //PROJECTS
        FilterGroup filterGroupProjects = new FilterGroup();
        // Project conditions go into their own group joined with FilterType.Or. Each id is wrapped
        // in % so a like match can find it anywhere in the stored ProjectId field.
        filterGroupProjects.setFilterType(FilterGroup.FilterType.Or);
        if (lstProjects.size() > 0) {
            for (int i = 0; i < lstProjects.size(); i++) {
                filterGroupProjects.add("ProjectId", "like", "%" + lstProjects.get(i) + "%");
            }
        }
        f.add(filterGroupProjects);

        //PEOPLE
        FilterGroup filterGroupPeople = new FilterGroup();
        // Contact conditions are joined with FilterType.And, each one a like match on PeopleIds.
        // Both groups are added to f even when their id lists are empty.
        filterGroupPeople.setFilterType(FilterGroup.FilterType.And);
        if (lstContacts.size() > 0) {
            for (int i = 0; i < lstContacts.size(); i++) {
                filterGroupPeople.add("PeopleIds", "like", "%" + lstContacts.get(i) + "%");
            }
        }
        f.add(filterGroupPeople);


        // Fragment_SearchResult receives the whole FilterGroup under the "FilterList" key, so
        // FilterGroup must stay Serializable.
        Bundle args = new Bundle();
        args.putSerializable("FilterList", f);
        mFragmentNavigation.pushFragment(new Fragment_SearchResult(), args);

    }
    /**
     * Runs when a pie list row is tapped. It limits the search to that row's AccountId and to the
     * full report range rather than a single bucket, then applies the same bank, project and
     * contact conditions and opens the search result screen.
     */
    private void AccountViewDrillDown(AccTransactionViewByAccount selectedModel) {
        if (selectedModel == null)
            return;

        FilterGroup f = new FilterGroup();
        f.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());

        f.add("RegGeDate", ">=", mFromDate.getTimeInMillis());
        f.add("RegGeDate", "<=", mToDate.getTimeInMillis());
        f.add("AccountId", "=", selectedModel.getAccountId());
        if (selectedBank != null)
            f.add("BankId", "=", selectedBank.getBankId());

        //PROJECTS
        FilterGroup filterGroupProjects = new FilterGroup();
        filterGroupProjects.setFilterType(FilterGroup.FilterType.Or);
        if (lstProjects.size() > 0) {
            for (int i = 0; i < lstProjects.size(); i++) {
                filterGroupProjects.add("ProjectId", "like", "%" + lstProjects.get(i) + "%");
            }
        }
        f.add(filterGroupProjects);

        //PEOPLE
        FilterGroup filterGroupPeople = new FilterGroup();
        filterGroupPeople.setFilterType(FilterGroup.FilterType.And);
        if (lstContacts.size() > 0) {
            for (int i = 0; i < lstContacts.size(); i++) {
                filterGroupPeople.add("PeopleIds", "like", "%" + lstContacts.get(i) + "%");
            }
        }
        f.add(filterGroupPeople);

        Bundle args = new Bundle();
        args.putSerializable("FilterList", f);
        mFragmentNavigation.pushFragment(new Fragment_SearchResult(), args);

    }
    //endregion

    //region Events
    @Override
    public int getInflateLayout() {
        // Returns 0 because onCreateView below inflates the layout itself.
        return 0;
    }
    @Override
    public void onCreateFragmentView() {}
    /**
     * Inflates the layout into v before initComponents runs, because every findViewById in this
     * class goes through v.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_transaction_trends_report, container, false);
        initComponents();
        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onClick(View view) {
        // Compares references against the views stored in initComponents. Only those seven views
        // have this listener set.
        if (view == vBoxChartGroup)
            showChartGroupContextMenu();
        else if (view == vBoxChartType)
            showChartTypeContextMenu();
        else if (view == vBox_FromDate)
            selectFromDate();
        else if (view == vBox_ToDate)
            selectToDate();
        else if (view == vBox_Bank)
            selectBank();
        else if (view == imgHash)
            selectProject();
        else if (view == imgContact)
            selectContacts();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Pie lists hold AccTransactionViewByAccount rows and the line chart list holds
        // AccTransactionTrend rows. The item type alone chooses the drill-down.
        Object clickedModel = adapterView.getItemAtPosition(i);
        if (clickedModel == null)
            return;

        // The class names must match exactly, so a subclass of either model would not be
        // dispatched.
        if (clickedModel.getClass().getName().equals(AccTransactionViewByAccount.class.getName()))
            AccountViewDrillDown((AccTransactionViewByAccount) clickedModel);
        else if (clickedModel.getClass().getName().equals(AccTransactionTrend.class.getName()))
            AccTransactionTrendViewDrillDown((AccTransactionTrend) clickedModel);
    }
    @Override
    public boolean onBackPressed() {
        // Back is consumed to close an open popup. Only when no popup is showing does back go to
        // the base fragment.
        if (quick != null && !quick.isDismissed) {
            quick.dismiss();
            return true;
        } else
            return super.onBackPressed();
    }

    //endregion

    //region UI Initial
    private void createListHeaderView()
    {
        // The total fields live inside vBoxTotal, and updateTotalBoxValues writes to them. They
        // must be found before the first refreshChart in initComponents.
        vBoxTotal = v.findViewById(R.id.vBoxTotal);
        txtTotalTitle = (TextView) vBoxTotal.findViewById(R.id.txtTotalTitle);
        txtTotalAmount = (TextView) vBoxTotal.findViewById(R.id.txtTotalAmount);
        txtTotalIncome = (TextView) vBoxTotal.findViewById(R.id.txtTotalIncome);
        txtTotalIncomeTitle = (TextView) vBoxTotal.findViewById(R.id.txtTotalIncomeTitle);
        txtTotalExpense = (TextView) vBoxTotal.findViewById(R.id.txtTotalExpense);
        txtTotalExpenseTitle = (TextView) vBoxTotal.findViewById(R.id.txtTotalExpenseTitle);

        // The text style font is applied to the whole box first, and then the three amount views
        // get the digit font on top of it.
        FontHelper.setViewTextStyleTypeFace(vBoxTotal);

        FontHelper.setViewDigitTypeFace(txtTotalAmount);
        FontHelper.setViewDigitTypeFace(txtTotalIncome);
        FontHelper.setViewDigitTypeFace(txtTotalExpense);

    }
    /**
     * Sets up chart appearance only. Data is attached later by the create methods. Both pies get
     * identical settings, so any change to one should be mirrored in the other.
     */
    private void initCharts()
    {
        Typeface tf = FontHelper.getSystemTextStyleTypeFace();

        mPieChartExpenses.setTransparentCircleRadius(75);
        mPieChartExpenses.setDescription("");
        mPieChartExpenses.setDrawYValues(true);
        mPieChartExpenses.setDrawCenterText(false);
        mPieChartExpenses.setDrawHoleEnabled(true);
        // Slice labels are drawn as bitmaps rather than text. The create methods fill xVals with
        // empty strings and pass a matching chartImages list to PieData.
        mPieChartExpenses.setDrawXValues(false);
        mPieChartExpenses.setDrawXValueBitmaps(true);
        mPieChartExpenses.setRotationEnabled(true);
        mPieChartExpenses.setUsePercentValues(true);
        mPieChartExpenses.setDrawLegend(false);
        mPieChartExpenses.setValueTypeface(tf);

        mPieChartIncomes.setTransparentCircleRadius(75);
        mPieChartIncomes.setDescription("");
        mPieChartIncomes.setDrawYValues(true);
        mPieChartIncomes.setDrawCenterText(false);
        mPieChartIncomes.setDrawHoleEnabled(true);
        mPieChartIncomes.setDrawXValues(false);
        mPieChartIncomes.setDrawXValueBitmaps(true);
        mPieChartIncomes.setRotationEnabled(true);
        mPieChartIncomes.setUsePercentValues(true);
        mPieChartIncomes.setDrawLegend(false);
        mPieChartIncomes.setValueTypeface(tf);

        // line chart
        mLineChart.setDescription("");
        mLineChart.setHighlightIndicatorEnabled(false);
        mLineChart.setDrawBorder(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawVerticalGrid(false);
        mLineChart.setDrawHorizontalGrid(true);
        mLineChart.setStartAtZero(false);
        mLineChart.setDrawYValues(false);
        mLineChart.setDescription("");
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawXLabels(true);

        // X labels go along the top and skip clipping at the first and last positions.
        // createLineChart numbers them from 1, one per bucket.
        XLabels xLabels = mLineChart.getXLabels();
        xLabels.setAvoidFirstLastClipping(true);
        xLabels.setPosition(XLabels.XLabelPosition.TOP);
        xLabels.setTypeface(tf);

        mLineChart.getYLabels().setLabelCount(15);
    }
    /**
     * Wires up the views and draws the first chart. The order matters: views are looked up first,
     * then listeners are attached, then defaults are set, then the calendars are created, then
     * setFromToDateByMonth runs, then the charts are configured, and only then does refreshChart
     * run, because it needs all of the above.
     */
    private void initComponents() {
        listViewAccountExpenses = (ListView) v.findViewById(R.id.lstAccountExpenses);
        listViewOtherAccountExpenses = (ListView) v.findViewById(R.id.lstOtherAccountExpenses);
        listViewAccountIncomes = (ListView) v.findViewById(R.id.lstAccountIncomes);
        listViewOtherAccountIncomes = (ListView) v.findViewById(R.id.lstOtherAccountIncomes);
        listViewLineChartData = (ListView) v.findViewById(R.id.lstLineChartData);

        // All five lists share onItemClick, which tells the two row types apart by the clicked
        // model.
        listViewLineChartData.setOnItemClickListener(this);
        listViewAccountExpenses.setOnItemClickListener(this);
        listViewOtherAccountExpenses.setOnItemClickListener(this);
        listViewAccountIncomes.setOnItemClickListener(this);
        listViewOtherAccountIncomes.setOnItemClickListener(this);

        txtChartGroup = (TextView) v.findViewById(R.id.txtChartGroup);
        imgBankIcon = (IconImageView) v.findViewById(R.id.imgBankIcon);
        txtChartType = (TextView) v.findViewById(R.id.txtChartType);
        txtFromDate = (TextView) v.findViewById(R.id.txtFromDate);
        txtToDate = (TextView) v.findViewById(R.id.txtToDate);
        txtPieIncomeAmount = (TextView) v.findViewById(R.id.txtPieIncomeAmount);
        txtPieExpenseAmount = (TextView) v.findViewById(R.id.txtPieExpenseAmount);
        vBox_FromDate = v.findViewById(R.id.vBox_FromDate);
        vBox_ToDate = v.findViewById(R.id.vBox_ToDate);
        vBox_Bank = v.findViewById(R.id.vBox_Bank);
        vBoxChartGroup = v.findViewById(R.id.vBox_ChartGroup);
        vBoxChartType = v.findViewById(R.id.vBox_ChartType);
        vBox_LineChart = v.findViewById(R.id.vBox_LineChart);
        vBox_PieChart = v.findViewById(R.id.vBox_PieChart);

        mPieChartExpenses = (PieChart)v.findViewById(R.id.pieChartExpenses);
        mPieChartIncomes = (PieChart)v.findViewById(R.id.pieChartIncomes);
        mLineChart = (LineChart)v.findViewById(R.id.lineChart);
        txtBank = (TextView)v.findViewById(R.id.txtBank);

        imgHash = (ImageView) v.findViewById(R.id.imgHash);
        imgContact = (ImageView) v.findViewById(R.id.imgContact);

        txtContacts = (TokenChipsCompletionView) v.findViewById(R.id.txtContacts);
        txtProjects = (TokenChipsCompletionView) v.findViewById(R.id.txtProjects);

        vBox_FromDate.setOnClickListener(this);
        vBox_ToDate.setOnClickListener(this);
        vBoxChartGroup.setOnClickListener(this);
        vBoxChartType.setOnClickListener(this);
        vBox_Bank.setOnClickListener(this);
        imgHash.setOnClickListener(this);
        imgContact.setOnClickListener(this);

        // The text font is applied to the whole tree, then the digit font to the two pie totals,
        // then createListHeaderView applies its own fonts to the totals box.
        FontHelper.setViewTextStyleTypeFace(v);

        FontHelper.setViewDigitTypeFace(txtPieIncomeAmount);
        FontHelper.setViewDigitTypeFace(txtPieExpenseAmount);

        createListHeaderView();

        // Listeners are attached before any token is added, so adding tokens later also refreshes
        // the chart.
        txtContacts.setTokenListener(txtTokenChangeListener);
        txtProjects.setTokenListener(txtTokenChangeListener);

        // The default report is a net income line chart. txtChartType starts with the month title,
        // and createLineChart may change it to the day title once it checks the range.
        mChartType = ChartTypeEnum.Line;
        mChartGroup = ChartGroupEnum.NetIncome;
        txtChartGroup.setText(getString(R.string.account_net_income_title));
        txtChartType.setText(getString(R.string.trends_chart_line_month));

        // The calendars must exist before setFromToDateByMonth, which only changes them in place.
        mFromDate = new PersianCalendar();
        mToDate = new PersianCalendar();

        initialTokenTextViews();

        // Sets the range to the whole current Persian year. That range spans more than 62 days and
        // crosses month changes, so the first line chart is drawn by month.
        setFromToDateByMonth();
        initCharts();
        refreshChart();
    }
    /**
     * Both token views are set up the same way and both are given a
     * ContactAutoCompleteListAdapter. They cannot be focused or edited, so tokens reach them only
     * from the selection dialogs.
     */
    private void initialTokenTextViews() {
        {
            ContactAutoCompleteListAdapter adapter = new ContactAutoCompleteListAdapter(getContext());
            txtContacts.setAdapter(adapter);
            txtContacts.allowDuplicates(false);
            txtContacts.allowCollapse(false);
            txtContacts.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            txtContacts.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            txtContacts.setSingleLine(false);
            txtContacts.setMaxLines(3);
            txtContacts.setThreshold(2);
            txtContacts.setReadOnly(false);
            txtContacts.setFocusable(false);
            txtContacts.setEditable(false);
        }

        {
            ContactAutoCompleteListAdapter adapter = new ContactAutoCompleteListAdapter(getContext());
            txtProjects.setAdapter(adapter);
            txtProjects.allowDuplicates(false);
            txtProjects.allowCollapse(false);
            txtProjects.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            txtProjects.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            txtProjects.setSingleLine(false);
            txtProjects.setMaxLines(3);
            txtProjects.setThreshold(2);
            txtProjects.setReadOnly(false);
            txtProjects.setFocusable(false);
            txtProjects.setEditable(false);
        }
    }
    //endregion

    //region chart
    private void refreshChart() {
        // Hides the chart box of the other type. The create method that runs then shows its own
        // box, or leaves it hidden when there is nothing to draw.
        if (mChartType == ChartTypeEnum.Pie) {
            vBox_LineChart.setVisibility(View.GONE);
            createPieChart();
        } else if (mChartType == ChartTypeEnum.Line) {
            vBox_PieChart.setVisibility(View.GONE);
            createLineChart();
        }
    }
    /**
     * Draws the income pie, the expense pie or both. Internal transfers, transfers between wallets
     * and rows tagged exclude_report are removed from both pies, unlike the line chart, where
     * showing internal transfers depends on a setting.
     */
    private void createPieChart() {

        FilterGroup mainFilter = getMainFilter();
        mainFilter.add("Tag", "not like", "%transfer_internal%");
        mainFilter.add("Tag", "not like", "%transfer_between_wallets%");
        mainFilter.add("Tag", "not like", "%exclude_report%");
        // Both pie sections are hidden first. Each create method shows its section again only when
        // its total is not zero, so a section for a group not being drawn stays hidden.
        v.findViewById(R.id.pieExpenses).setVisibility(View.GONE);
        v.findViewById(R.id.pieIncomes).setVisibility(View.GONE);

        String filter = mainFilter.getFilterString();

        // Expense is drawn from mainFilter itself. In NetIncome mode, income gets a new
        // FilterGroup built from mainFilter. Each create method adds its own wallet, date and
        // AccountGroupId conditions to the filter it is given.
        if (mChartGroup == ChartGroupEnum.Income) {

            createIncomePie(mainFilter);

        } else if (mChartGroup == ChartGroupEnum.Expense) {

            createExpensePie(mainFilter);

        } else if (mChartGroup == ChartGroupEnum.NetIncome) {

            createIncomePie(new FilterGroup(mainFilter));
            createExpensePie(mainFilter);

        }

        // When both sections stayed hidden, for example because both totals were zero, the whole
        // pie box is hidden as well.
        if (v.findViewById(R.id.pieIncomes).getVisibility() == View.GONE &&
                v.findViewById(R.id.pieExpenses).getVisibility() == View.GONE
                ) {
            vBox_PieChart.setVisibility(View.GONE);
        }
    }
    /**
     * Sums the expense group for the range and stops early when the sum is zero. Otherwise it
     * splits the accounts into slices that get their own color and one combined other slice, fills
     * the two lists and draws the pie.
     */
    private void createExpensePie(FilterGroup mainFilter) {


        // AccountGroupId 2 is the same group updateTotalBoxValues sums for the expense total.
        mainFilter.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        mainFilter.add("RegGeDate", ">=", mFromDate.getTimeInMillis());
        mainFilter.add("RegGeDate", "<=", mToDate.getTimeInMillis());

        mainFilter.add("AccountGroupId", "=", 2l);
        // The total is read before the per-account rows, and every account's share below is a
        // percentage of it.
        double totalAmount = AccTransactionDAO.getSumAmount(mainFilter.getFilterString());
        // A zero total means no expense rows in the range. The section is hidden, and the lists
        // and chart keep whatever they showed before.
        if (totalAmount == 0) {
            v.findViewById(R.id.pieExpenses).setVisibility(View.GONE);
            return;
        }
        v.findViewById(R.id.pieExpenses).setVisibility(View.VISIBLE);


        txtPieExpenseAmount.setText(CurrencyFormatter.format(totalAmount, GlobalParams.getActiveWalletCurrencyFaName()));

        // Adds the group, date and wallet conditions a second time before the per-account query.
        // The filter string passed to selectAccountMasterView includes both copies.
        mainFilter.add("AccountGroupId", "=", 2l);
        mainFilter.add("RegGeDate", ">=", mFromDate.getTimeInMillis());
        mainFilter.add("RegGeDate", "<=", mToDate.getTimeInMillis());
        mainFilter.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());

        String dataFilter = mainFilter.getFilterString();
        List<AccTransactionViewByAccount> airList = AccTransactionAccountViewDAO.selectAccountMasterView(dataFilter);

        List<AccTransactionViewByAccount> visibleList = new ArrayList<>();
        List<AccTransactionViewByAccount> otherList = new ArrayList<>();

        long otherTotalAmount = 0;

        // An account gets its own slice only when its share is above 5.9999 percent. With a total
        // of 1000, an amount of 60 gives 6.0 and gets a slice, while 59 gives 5.9 and goes to the
        // other list. The other slice adds up absolute amounts.
        for (AccTransactionViewByAccount ai : airList) {
            double percent = (ai.getAmount() * 100.0) / totalAmount;
            if (percent > 5.9999) {
                visibleList.add(ai);
            } else {
                otherList.add(ai);
                otherTotalAmount += Math.abs(ai.getAmount());
            }
        }

        // The other list, its two separators and its box are shown only when some account fell
        // below the threshold with a nonzero amount.
        if (otherTotalAmount == 0) {
            listViewOtherAccountExpenses.setVisibility(View.GONE);
            v.findViewById(R.id.sep5Expenses).setVisibility(View.GONE);
            v.findViewById(R.id.sep6Expenses).setVisibility(View.GONE);
            v.findViewById(R.id.vBox_OtherAccountExpenses).setVisibility(View.GONE);
        } else {
            listViewOtherAccountExpenses.setVisibility(View.VISIBLE);
            v.findViewById(R.id.sep5Expenses).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sep6Expenses).setVisibility(View.VISIBLE);
            v.findViewById(R.id.vBox_OtherAccountExpenses).setVisibility(View.VISIBLE);
        }

        // The visible list is handed to the adapter before the while loop below empties it. Count
        // is also taken before the loop, because visibleList is empty afterwards.
        BaseListAdapter<AccTransactionViewByAccount> adapter = new TransactionAccountViewListAdapter(getContext());
        adapter.addRange(visibleList);
        listViewAccountExpenses.setAdapter(adapter);

        BaseListAdapter<AccTransactionViewByAccount> adapterOtherList = new TransactionAccountViewListAdapter(getContext());
        adapterOtherList.addRange(otherList);
        listViewOtherAccountExpenses.setAdapter(adapterOtherList);

        // Each list's height is set from its rows, as UiHelper.setListViewHeightBasedOnChildren is
        // named to do, after the adapters are attached.
        UiHelper.setListViewHeightBasedOnChildren(listViewAccountExpenses);
        UiHelper.setListViewHeightBasedOnChildren(listViewOtherAccountExpenses);

        int Count = visibleList.size();

        List<AccTransactionViewByAccount> sortedList = new ArrayList<>();
        ArrayList<Bitmap> chartImages = new ArrayList<Bitmap>();

        // Has one color slot per visible account, plus one for the other slice when it exists.
        // Slot i belongs to the i-th entry in sortedList.
        int[] MY_COLORS = new int[visibleList.size() + (otherTotalAmount > 0 ? 1 : 0)];
        int smallIconSize = (int) getResources().getDimension(R.dimen.small_size);

        // take items from the middle so large and small slices alternate
        while (visibleList.size() > 0) {
            // Always takes the element at index (size - 1) / 2. With five items a to e, the picks
            // come out c, b, d, a, e.
            AccTransactionViewByAccount ob = visibleList.get((visibleList.size() - 1) / 2);

            sortedList.add(ob);
            visibleList.remove((visibleList.size() - 1) / 2);

            // Each bitmap is added in sortedList order so that chartImages lines up with the
            // entries built below.
            Bitmap bitmap = UiHelper.getBitmapFromIcon(getContext(), ob.getAccountImageId(), 50);
            chartImages.add(bitmap);

            String hex;
            // An image id with a part after # names a color, and that name becomes the slice
            // color. Otherwise the color comes from ChartPaletteColors, indexed by the new
            // sortedList size modulo the palette length, so the first fallback uses index 1.
            if (ob.getAccountImageId().split("#").length > 1) {
                hex = ob.getAccountImageId().split("#")[1];
                MY_COLORS[sortedList.size() - 1] = (DrawableLoader.getColorByName(getContext(), hex));
            } else {
                MY_COLORS[sortedList.size() - 1] = (ContextCompat.getColor(getContext(), ChartPaletteColors.COLORS[sortedList.size() % ChartPaletteColors.COLORS.length]));
            }
        }
        ArrayList<Entry> vals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();
        float amount;
        // Entries are built in the middle-out order with absolute amounts, so expense rows stored
        // with a sign still give positive slice sizes. Entry index i matches color slot i and
        // bitmap i.
        for (int i = 0; i < Count; i++) {

            amount = (float) Math.abs(sortedList.get(i).getAmount());
            vals1.add(new Entry(amount, i));

        }
        for (int i = 0; i < Count; i++) {
            xVals.add("");
        }
        // The other slice always goes last. Its x index is the current entry count, and it takes
        // the extra last color slot reserved when MY_COLORS was sized.
        if (otherTotalAmount > 0) {
            Entry pe = new Entry(otherTotalAmount, vals1.size());
            vals1.add(pe);
            xVals.add("");
            Bitmap bitmap = UiHelper.getBitmapFromIcon(getContext(), "nicon_48#palette_26", 50);
            chartImages.add(bitmap);
            MY_COLORS[MY_COLORS.length - 1] = (DrawableLoader.getColorByName(getContext(), "palette_26"));
        }

        vBox_PieChart.setVisibility(View.VISIBLE);

        PieDataSet dataSet = new PieDataSet(vals1, "Election Results");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(MY_COLORS);
        // xVals, chartImages and the data set must all have the same length and order, one per
        // slice.
        PieData data = new PieData(xVals, chartImages, dataSet);
        mPieChartExpenses.setData(data);
        // Clears any highlighted slice left over from the previous data before the chart redraws
        // and animates.
        mPieChartExpenses.highlightValues(null);
        mPieChartExpenses.setCenterText("");
        mPieChartExpenses.invalidate();
        mPieChartExpenses.animateXY(1000, 1000);
    }
    /**
     * Works the same way as createExpensePie but for AccountGroupId 1. The results go to the
     * income pie, the income lists and the income separators, and the section is hidden when the
     * income total is zero.
     */
    private void createIncomePie(FilterGroup mainFilter) {

        mainFilter.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        mainFilter.add("RegGeDate", ">=", mFromDate.getTimeInMillis());
        mainFilter.add("RegGeDate", "<=", mToDate.getTimeInMillis());

        mainFilter.add("AccountGroupId", "=", 1l);
        double totalAmount = AccTransactionDAO.getSumAmount(mainFilter.getFilterString());
        if (totalAmount == 0) {
            v.findViewById(R.id.pieIncomes).setVisibility(View.GONE);
            return;
        }
        v.findViewById(R.id.pieIncomes).setVisibility(View.VISIBLE);


        txtPieIncomeAmount.setText(CurrencyFormatter.format(totalAmount, GlobalParams.getActiveWalletCurrencyFaName()));

        mainFilter.add("AccountGroupId", "=", 1l);
        mainFilter.add("RegGeDate", ">=", mFromDate.getTimeInMillis());
        mainFilter.add("RegGeDate", "<=", mToDate.getTimeInMillis());
        mainFilter.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());

        String dataFilter = mainFilter.getFilterString();
        List<AccTransactionViewByAccount> airList = AccTransactionAccountViewDAO.selectAccountMasterView(dataFilter);

        List<AccTransactionViewByAccount> visibleList = new ArrayList<>();
        List<AccTransactionViewByAccount> otherList = new ArrayList<>();

        long otherTotalAmount = 0;

        // Uses the same 5.9999 percent cut as the expense pie. With a total of 2000, an account of
        // 120 gives 6.0 and gets its own slice, while 100 gives 5.0 and joins the other slice.
        for (AccTransactionViewByAccount ai : airList) {
            double percent = (ai.getAmount() * 100.0) / totalAmount;
            if (percent > 5.9999) {
                visibleList.add(ai);
            } else {
                otherList.add(ai);
                otherTotalAmount += Math.abs(ai.getAmount());
            }
        }

        if (otherTotalAmount == 0) {
            listViewOtherAccountIncomes.setVisibility(View.GONE);
            v.findViewById(R.id.sep5Incomes).setVisibility(View.GONE);
            v.findViewById(R.id.sep6Incomes).setVisibility(View.GONE);
            v.findViewById(R.id.vBox_OtherAccountIncomes).setVisibility(View.GONE);
        } else {
            listViewOtherAccountIncomes.setVisibility(View.VISIBLE);
            v.findViewById(R.id.sep5Incomes).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sep6Incomes).setVisibility(View.VISIBLE);
            v.findViewById(R.id.vBox_OtherAccountIncomes).setVisibility(View.VISIBLE);
        }

        BaseListAdapter<AccTransactionViewByAccount> adapter = new TransactionAccountViewListAdapter(getContext());
        adapter.addRange(visibleList);
        listViewAccountIncomes.setAdapter(adapter);

        BaseListAdapter<AccTransactionViewByAccount> adapterOtherList = new TransactionAccountViewListAdapter(getContext());
        adapterOtherList.addRange(otherList);
        listViewOtherAccountIncomes.setAdapter(adapterOtherList);

        UiHelper.setListViewHeightBasedOnChildren(listViewAccountIncomes);
        UiHelper.setListViewHeightBasedOnChildren(listViewOtherAccountIncomes);

        int Count = visibleList.size();

        List<AccTransactionViewByAccount> sortedList = new ArrayList<>();
        ArrayList<Bitmap> chartImages = new ArrayList<Bitmap>();

        int[] MY_COLORS = new int[visibleList.size() + (otherTotalAmount > 0 ? 1 : 0)];
        int smallIconSize = (int) getResources().getDimension(R.dimen.small_size);

        // take items from the middle so large and small slices alternate
        while (visibleList.size() > 0) {
            // Uses the same middle-out pick order as the expense pie, with colors and bitmaps
            // stored at the index each account takes in sortedList.
            AccTransactionViewByAccount ob = visibleList.get((visibleList.size() - 1) / 2);

            sortedList.add(ob);
            visibleList.remove((visibleList.size() - 1) / 2);

            Bitmap bitmap = UiHelper.getBitmapFromIcon(getContext(), ob.getAccountImageId(), 50);
            chartImages.add(bitmap);

            String hex;
            if (ob.getAccountImageId().split("#").length > 1) {
                hex = ob.getAccountImageId().split("#")[1];
                MY_COLORS[sortedList.size() - 1] = (DrawableLoader.getColorByName(getContext(), hex));
            } else {
                MY_COLORS[sortedList.size() - 1] = (ContextCompat.getColor(getContext(), ChartPaletteColors.COLORS[sortedList.size() % ChartPaletteColors.COLORS.length]));
            }
        }

        ArrayList<Entry> vals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();

        float amount;
        for (int i = 0; i < Count; i++) {

            amount = (float) Math.abs(sortedList.get(i).getAmount());
            vals1.add(new Entry(amount, i));

        }

        for (int i = 0; i < Count; i++) {
            xVals.add("");
        }
        // The other income slice goes last and uses the reserved final color slot, like the
        // expense pie.
        if (otherTotalAmount > 0) {
            Entry pe = new Entry(otherTotalAmount, vals1.size());
            vals1.add(pe);
            xVals.add("");
            Bitmap bitmap = UiHelper.getBitmapFromIcon(getContext(), "nicon_48#palette_26", 50);
            chartImages.add(bitmap);
            MY_COLORS[MY_COLORS.length - 1] = (DrawableLoader.getColorByName(getContext(), "palette_26"));
        }

        vBox_PieChart.setVisibility(View.VISIBLE);

        PieDataSet dataSet = new PieDataSet(vals1, "Election Results");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(MY_COLORS);

        PieData data = new PieData(xVals, chartImages, dataSet);
        mPieChartIncomes.setData(data);
        mPieChartIncomes.highlightValues(null);
        mPieChartIncomes.setCenterText("");
        mPieChartIncomes.invalidate();
        mPieChartIncomes.animateXY(1000, 1000);

    }
    /**
     * Builds one bucket per day or per month across the range, fills the gaps with zero rows and
     * turns them into up to three line data sets. It then updates the totals box and the list
     * under the chart, which shows the same buckets in the same order.
     */
    private void createLineChart() {


        Typeface tf = FontHelper.getSystemTextStyleTypeFace();

        // Transactions whose GeneralReferenceId contains sms_transaction or bank_transaction are
        // left out here, but not from the pies. Internal transfers are left out unless the setting
        // allows them.
        FilterGroup mainFilter = getMainFilter();
        mainFilter.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        mainFilter.add("GeneralReferenceId", "not like", "%sms_transaction%");
        mainFilter.add("GeneralReferenceId", "not like", "%bank_transaction%");
        mainFilter.add("Tag", "not like", "%transfer_between_wallets%");
        mainFilter.add("Tag", "not like", "%exclude_report%");
        if (!GlobalParams.isSettingShowInternalTransferTransactions())
            mainFilter.add("Tag", "not like", "%transfer_internal%");

        List<AccTransactionTrend> trendList = new ArrayList<>();
        List<AccTransactionTrend> realTrendList = new ArrayList<>();

        // An empty or reversed range returns before anything is drawn. The previous line chart,
        // its list and the totals stay as they were.
        if (mFromDate.getTimeInMillis() >= mToDate.getTimeInMillis())
            return;
        int days = DateRangeHelper.daysBetween(mFromDate.getTimeInMillis(), mToDate.getTimeInMillis());

        // Month buckets need the range to cross a change in getPersianYear() or getPersianMonth() and to span more than 62
        // days. For example, 90 days across such a change is charted by month, and 40 days is
        // charted by day. AccTransactionTrendViewDrillDown repeats this test and must stay in step
        // with it.
        boolean isMonthChart = false;
        if (mFromDate.getPersianYear() != mToDate.getPersianYear() ||
                mFromDate.getPersianMonth() != mToDate.getPersianMonth()) {
            if (days > 62)
                isMonthChart = true;
        }

        //region LineChartTitle
        if (isMonthChart)
            txtChartType.setText(getString(R.string.trends_chart_line_month));
        else
            txtChartType.setText(getString(R.string.trends_chart_line_day));
        //endregion

        List<AccTransactionTrend> tList = AccTransactionDateTrendsViewDAO.selectTrends(mFromDate.getTimeInMillis(), mToDate.getTimeInMillis(), isMonthChart, mainFilter.getFilterString());

        // The walk starts at the from date at 05:00. In month mode it moves back to day 1 of that
        // month, so adding one month lands on each month start in turn.
        PersianCalendar start = new PersianCalendar();
        start.setTimeInMillis(mFromDate.getTimeInMillis());
        start.setTimeOfDay(5, 0, 0, 0);
        if (isMonthChart)
            start.setPersianDate(start.getPersianYear(), start.getPersianMonth(), 1);

        // Every bucket from start to mToDate, inclusive, gets exactly one entry. A row from tList
        // is used when its faDate parts, split on "/", match getPersianYear() and getPersianMonth(), and also getPersianDay() in day
        // mode; otherwise a zero model is used. This fills gaps so chart points and list rows line
        // up one per bucket.
        do {
            // Each matched row is removed from tList, so a row fills at most one bucket and later
            // searches scan fewer rows.
            AccTransactionTrend newModel = null;
            AccTransactionTrend existModel = null;
            for (int i = 0; i < tList.size(); i++) {
                // faDate is split on "/". The parts are read as year, month and day at indexes 0,
                // 1 and 2, and the day part is read only in day mode.
                String[] dStr = tList.get(i).getFaDate().split("/");
                if (isMonthChart)
                //MONTH
                {
                    if (NumberParser.parseInt(dStr[0]) == start.getPersianYear() && NumberParser.parseInt(dStr[1]) == start.getPersianMonth()) {
                        existModel = tList.get(i);
                        tList.remove(i);
                        break;
                    }
                } else
                {
                    if (NumberParser.parseInt(dStr[0]) == start.getPersianYear() && NumberParser.parseInt(dStr[1]) == start.getPersianMonth() && NumberParser.parseInt(dStr[2]) == start.getPersianDay()) {
                        existModel = tList.get(i);
                        tList.remove(i);
                        break;
                    }
                }
            }
            // A gap bucket gets a zero model with the date parts taken from start, so a list row
            // still shows its date.
            if (existModel == null)
                newModel = new AccTransactionTrend(0, 0, 0, start.getPersianShortDate(), start.getPersianDay() + "", start.getPersianWeekDayName() + "", start.getPersianMonthName(), start.getPersianYear() + "");
            else
                newModel = existModel;

            realTrendList.add(newModel);

            // The walk advances one month or one day and stops when start passes mToDate. The
            // do-while always adds at least one bucket.
            if (isMonthChart)
                start.addPersianDate(Calendar.MONTH, 1);
            else
                start.addPersianDate(Calendar.DAY_OF_MONTH, 1);
        } while (start.getTimeInMillis() <= mToDate.getTimeInMillis());

        //region Income DataSet
        ArrayList<Entry> vals_Income = new ArrayList<Entry>();
        // Income in day mode is a running total, while month mode plots each month's own amount.
        // For daily incomes of 10, 0 and 5 the day points are 10, 10 and 15, and the month points
        // would be 10, 0 and 5. The cast to int drops fractions.
        int totalIncome = 0;
        int curTrend = 0;
        for (int i = 0; i < realTrendList.size(); i++) {
            curTrend = (int) realTrendList.get(i).getIncomeAmount();
            if (isMonthChart)
                totalIncome = curTrend;
            else
                totalIncome += curTrend;

            vals_Income.add(new Entry(totalIncome, i));
        }

        LineDataSet Incomeset = new LineDataSet(vals_Income, getString(R.string.account_income_title));
        Incomeset.setLineWidth(1f);
        Incomeset.setCircleSize(1f);
        Incomeset.setFillColor(Color.rgb(244, 117, 117));

        Incomeset.setColor(getResources().getColor(R.color.blue));
        Incomeset.setCircleColor(getResources().getColor(R.color.blue));
        //endregion

        //region Expense DataSet
        ArrayList<Entry> vals_Expense = new ArrayList<Entry>();
        int totalExpense = 0;
        int dailyExpense = 0;

        for (int i = 0; i < realTrendList.size(); i++) {
            // totalExpense always accumulates but is plotted only in day mode. Both modes negate
            // the value, so for daily expenses of 10, 0 and 5 the day points are -10, -10 and -15.
            dailyExpense = (int) realTrendList.get(i).getExpenseAmount();
            totalExpense += dailyExpense;
            if (isMonthChart)
                vals_Expense.add(new Entry(dailyExpense * -1, i));
            else
                vals_Expense.add(new Entry(totalExpense * -1, i));
        }

        LineDataSet Expenseset = new LineDataSet(vals_Expense, getString(R.string.account_expense_title));
        Expenseset.setLineWidth(1f);
        Expenseset.setCircleSize(1f);
        Expenseset.setFillColor(Color.rgb(244, 117, 117));

        Expenseset.setColor(getResources().getColor(R.color.red));
        Expenseset.setCircleColor(getResources().getColor(R.color.red));
        //endregion

        //region Net Income DataSet
        ArrayList<Entry> vals_Total = new ArrayList<>();


        int total = 0;
        int dTotal = 0;

        for (int i = 0; i < realTrendList.size(); i++) {
            // Net income follows the income pattern: a running sum in day mode and each month's
            // own value in month mode, both truncated to int.
            dTotal = (int) realTrendList.get(i).getNetIncomeAmount();
            if (isMonthChart)
                total = dTotal;
            else
                total += dTotal;
            vals_Total.add(new Entry(total, i));
        }

        LineDataSet Totalset = new LineDataSet(vals_Total, getString(R.string.transaction_list_header_total));
        Totalset.setLineWidth(1f);
        Totalset.setCircleSize(1f);
        Totalset.setFillColor(Color.rgb(244, 117, 117));

        Totalset.setColor(getResources().getColor(R.color.green));
        Totalset.setCircleColor(getResources().getColor(R.color.green));
        //endregion

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        // NetIncome adds all three sets, while Income and Expense add only their own. The order of
        // the sets follows these checks.
        if (mChartGroup == ChartGroupEnum.NetIncome || mChartGroup == ChartGroupEnum.Income)
            dataSets.add(Incomeset); // add the datasets
        if (mChartGroup == ChartGroupEnum.NetIncome || mChartGroup == ChartGroupEnum.Expense)
            dataSets.add(Expenseset); // add the datasets
        if (mChartGroup == ChartGroupEnum.NetIncome)
            dataSets.add(Totalset); // add the datasets

        vBox_LineChart.setVisibility(View.VISIBLE);

        // Each bucket's x label is its 1-based position rather than its date, which the list below
        // shows instead.
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < realTrendList.size(); i++) {
            labels.add(i, (i + 1) + "");
        }

        // Labels and every data set have one item per realTrendList entry, which keeps the points
        // in line across the sets.
        LineData data = new LineData(labels, dataSets);
        mLineChart.setData(data);
        mLineChart.animateX(1500);

        mLineChart.getLegend().setTypeface(tf);

        mLineChart.getYLabels().setTypeface(tf);

        // The totals are computed from the same mainFilter, so they leave out the same rows as the
        // chart.
        updateTotalBoxValues(mainFilter);

        //region fill listView
        BaseListAdapter<AccTransactionTrend> adapter;
        // The list adapter follows the mode the chart actually used, not the menu option. A day
        // option with a long range therefore still shows month rows.
        if (isMonthChart)
            adapter = new TransactionTrendsMonthListAdapter(getContext(), mChartGroup);
        else
            adapter = new TransactionTrendsDayListAdapter(getContext(), mChartGroup);

        adapter.addRange(realTrendList);

        listViewLineChartData.setAdapter(adapter);
        // The list's height is set from its rows, as UiHelper.setListViewHeightBasedOnChildren is
        // named to do.
        UiHelper.setListViewHeightBasedOnChildren(listViewLineChartData);
        //endregion
    }
    //endregion

    //region Methods
    private void showParamsBox() {
        // Both methods pass the vBox_Params view to UiHelper, which expands it or collapses it.
        UiHelper.expand(v.findViewById(R.id.vBox_Params));
    }
    private void hideParamsBox() {
        UiHelper.collapse(v.findViewById(R.id.vBox_Params));
    }

    /**
     * Opens a popup with three group options anchored on vBoxChartGroup. The chosen option sets
     * mChartGroup and its title, and then the chart is redrawn.
     */
    private void showChartGroupContextMenu() {
        // The new popup replaces quick, so onBackPressed always sees the latest one.
        quick = new QuickAction(getActivity(), 1, false);

        // add action items into QuickAction
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_INCOME, getResources().getString(R.string.account_income_title), null));
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_EXPENSE, getResources().getString(R.string.account_expense_title), null));
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_NET_INCOME, getResources().getString(R.string.account_net_income_title), null));
        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {

                if (actionId == POPUP_KEY_OPTION_INCOME) {
                    mChartGroup = ChartGroupEnum.Income;
                    txtChartGroup.setText(getString(R.string.account_income_title));
                } else if (actionId == POPUP_KEY_OPTION_EXPENSE) {
                    mChartGroup = ChartGroupEnum.Expense;
                    txtChartGroup.setText(getString(R.string.account_expense_title));
                } else if (actionId == POPUP_KEY_OPTION_NET_INCOME) {
                    mChartGroup = ChartGroupEnum.NetIncome;
                    txtChartGroup.setText(getString(R.string.account_net_income_title));
                }

                // Runs for any action id, including one that matched none of the three branches.
                refreshChart();
            }
        });

        quick.show(vBoxChartGroup);
    }
    /**
     * Opens the chart type popup. Each option sets mChartType, resets the date range and redraws.
     */
    private void showChartTypeContextMenu() {
        quick = new QuickAction(getActivity(), 1, false);

        // add action items into QuickAction
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_LINE_CHART_MONTH, getResources().getString(R.string.trends_chart_line_month), null));
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_LINE_CHART_DAY, getResources().getString(R.string.trends_chart_line_day), null));
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_PIE_CHART, getResources().getString(R.string.trends_chart_pie), null));
        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == POPUP_KEY_OPTION_LINE_CHART_MONTH) {
                    mChartType = ChartTypeEnum.Line;
                    // The month option resets the range to the whole current year. The day option
                    // resets it to about the last 60 days. For the line chart, createLineChart
                    // then sets txtChartType again from the range it measures.
                    setFromToDateByMonth();

                    txtChartType.setText(getString(R.string.trends_chart_line_month));
                } else if (actionId == POPUP_KEY_OPTION_LINE_CHART_DAY) {
                    mChartType = ChartTypeEnum.Line;
                    setFromToDateByDay();

                    txtChartType.setText(getString(R.string.trends_chart_line_day));
                } else if (actionId == POPUP_KEY_OPTION_PIE_CHART) {
                    // The pie option also resets the range to the whole year, so the pies cover
                    // the current year until the dates are changed.
                    mChartType = ChartTypeEnum.Pie;
                    setFromToDateByMonth();

                    txtChartType.setText(getString(R.string.trends_chart_pie));
                }

                refreshChart();
            }
        });

        quick.show(vBoxChartType);
    }

    /**
     * Opens the bank list for the active wallet with the current bank preselected. When no bank is
     * chosen, an empty id is passed. The result comes back through OnSimpleDialogPositiveResult or
     * OnSimpleDialogNegativeResult with request code 1007.
     */
    private void selectBank() {
        String selectedBankId = "";
        if (selectedBank != null)
            selectedBankId = selectedBank.getBankId();
        SelectionListDialogFactory.showBankList(getContext(), getActivity().getSupportFragmentManager(), this, selectedBankId, GlobalParams.getActiveWallet().getWalletId(), true);

    }
    /**
     * The picker opens at mFromDate's current date and time. Choosing a date changes mFromDate in
     * place, and the chart redraws without checking it against mToDate.
     */
    private void selectFromDate() {
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int DayOfMonth, int startHour, int startMinute) {
                mFromDate.setPersianDate(year, monthOfYear, DayOfMonth);
                // The picked hour and minute are kept with seconds set to zero. A from time later
                // than the to time on the same day makes createLineChart return early.
                mFromDate.setTimeOfDay(startHour, startMinute, 0, 0);
                txtFromDate.setText(mFromDate.getPersianShortDate());
                refreshChart();
            }

            // A cancel leaves the range and the chart as they were.
            @Override
            public void onDateSettingCanceled(DatePickerDialog dialog) {

            }
        }, FontHelper.getSystemTextStyleTypeFace(), mFromDate.getPersianYear(), mFromDate.getPersianMonth(), mFromDate.getPersianDay(), mFromDate.get(Calendar.HOUR_OF_DAY), mFromDate.get(Calendar.MINUTE), true, 2, true);
        dpd.setYearRange(1380, 1415);
        dpd.setVibrate(false);
        dpd.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        dpd.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
    }
    /**
     * Works the same way as selectFromDate but changes mToDate and txtToDate.
     */
    private void selectToDate() {
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int DayOfMonth, int startHour, int startMinute) {
                mToDate.setPersianDate(year, monthOfYear, DayOfMonth);
                mToDate.setTimeOfDay(startHour, startMinute, 0, 0);
                txtToDate.setText(mToDate.getPersianShortDate());
                refreshChart();
            }

            @Override
            public void onDateSettingCanceled(DatePickerDialog dialog) {

            }
        }, FontHelper.getSystemTextStyleTypeFace(), mToDate.getPersianYear(), mToDate.getPersianMonth(), mToDate.getPersianDay(), mToDate.get(Calendar.HOUR_OF_DAY), mToDate.get(Calendar.MINUTE), true, 2, true);
        dpd.setYearRange(1380, 1415);
        dpd.setVibrate(false);
        dpd.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        dpd.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * Sets the range to today and the day 60 days earlier, using 5.184E9 ms, which is 60 times the
     * 8.64E7 in the comment. A span of about 60 days is under the 62-day limit, so the line chart
     * stays in day mode. The times of day are not set here.
     */
    private void setFromToDateByDay() {
        PersianCalendar pc = new PersianCalendar();
        pc.setTimeInMillis((long) (System.currentTimeMillis() - 5.184E9)); // one day long = 8.64E7
        mFromDate.setPersianDate(pc.getPersianYear(), pc.getPersianMonth(), pc.getPersianDay());
        // The to date is taken from a fresh reading of the current time, not from the from date.
        pc.setTimeInMillis(System.currentTimeMillis());
        mToDate.setPersianDate(pc.getPersianYear(), pc.getPersianMonth(), pc.getPersianDay());
        txtFromDate.setText(mFromDate.getPersianShortDate());
        txtToDate.setText(mToDate.getPersianShortDate());
    }
    /**
     * Sets the range to the whole current Persian year, from 1/1 at 05:00 to the last day of month
     * 12 at 17:00.
     */
    private void setFromToDateByMonth() {
        mFromDate.setTimeInMillis(System.currentTimeMillis());
        mFromDate.setPersianDate(mFromDate.getPersianYear(), 1, 1);
        mFromDate.setTimeOfDay(5, 0, 0, 0);
        // The to date uses the from date's year and leap flag, so both ends fall in the same year.
        // Month 12 ends on day 30 in a leap year and on day 29 otherwise.
        mToDate.setPersianDate(mFromDate.getPersianYear(), 12, mFromDate.isPersianLeapYear() ? 30 : 29);
        mToDate.setTimeOfDay(17, 0, 0, 0);
        txtFromDate.setText(mFromDate.getPersianShortDate());
        txtToDate.setText(mToDate.getPersianShortDate());
    }

    /**
     * Fills the totals box from two sums over the range: AccountGroupId 1 for income and 2 for
     * expense.
     */
    private void updateTotalBoxValues(FilterGroup mainFilter) {
        // The date conditions are added to f, which is built from mainFilter. fIncome and fExpense
        // are each built from f and then given their own group condition.
        FilterGroup f = new FilterGroup(mainFilter);

        f.add("RegGeDate", ">=", mFromDate.getTimeInMillis());
        f.add("RegGeDate", "<=", mToDate.getTimeInMillis());

        String filter = f.getFilterString();

        double incomeAmout = 0, expenseAmount = 0, total = 0;

        // Returns before any query when the totals box was not found, because the text fields
        // below are inside it.
        if (vBoxTotal == null)
            return;

        FilterGroup fIncome = new FilterGroup(f);
        fIncome.add("AccountGroupId", "=", 1l);
        incomeAmout = AccTransactionDAO.getSumAmount(fIncome.getFilterString());
        FilterGroup fExpense = new FilterGroup(f);
        fExpense.add("AccountGroupId", "=", 2l);
        expenseAmount =  AccTransactionDAO.getSumAmount(fExpense.getFilterString());

        // Net equals income minus the absolute expense, so an expense sum of -200 or 200 with
        // income 500 gives 300 either way.
        total = incomeAmout - Math.abs(expenseAmount);

        txtTotalExpense.setText(CurrencyFormatter.format(expenseAmount, GlobalParams.getActiveWalletCurrencyFaName()));
        txtTotalIncome.setText(CurrencyFormatter.format((incomeAmout), GlobalParams.getActiveWalletCurrencyFaName()));
        txtTotalAmount.setText(CurrencyFormatter.format((total), GlobalParams.getActiveWalletCurrencyFaName()));

    }

    /**
     * Builds the filter shared by every chart: an optional bank condition, an Or group of project
     * like conditions and an And group of contact like conditions. Callers then add wallet, date,
     * group or tag conditions to the result.
     */
    private FilterGroup getMainFilter() {
        FilterGroup filter = new FilterGroup();
        if (selectedBank != null)
            filter.add("BankId", "=", selectedBank.getBankId());

        //PROJECTS
        FilterGroup filterGroupProjects = new FilterGroup();
        // Each project id becomes "%id%" for a like match on ProjectId, and the conditions in this
        // group are joined with FilterType.Or.
        filterGroupProjects.setFilterType(FilterGroup.FilterType.Or);
        if (lstProjects != null && lstProjects.size() > 0) {
            for (int i = 0; i < lstProjects.size(); i++) {
                filterGroupProjects.add("ProjectId", "like", "%" + lstProjects.get(i) + "%");
            }
        }
        filter.add(filterGroupProjects);

        //PEOPLE
        FilterGroup filterGroupPeople = new FilterGroup();
        // Contact conditions match PeopleIds and are joined with FilterType.And.
        filterGroupPeople.setFilterType(FilterGroup.FilterType.And);
        if (lstContacts.size() > 0) {
            for (int i = 0; i < lstContacts.size(); i++) {
                filterGroupPeople.add("PeopleIds", "like", "%" + lstContacts.get(i) + "%");
            }
        }
        filter.add(filterGroupPeople);
        return filter;
    }

    /**
     * Opens the contact picker with the current tokens preselected. On confirm, it replaces the
     * tokens and lstContacts with the new selection and redraws.
     */
    private void selectContacts() {
        // Returns while a dialog from an earlier tap is still open. The flag is cleared by both
        // the confirm and the cancel callbacks.
        if(isContactSelectionDialogOpen)
            return;
        isContactSelectionDialogOpen = true;
        ContactSelectionDialog contactSelectionDialog =
                ContactSelectionDialog.getNewInstance(0, getSelectedPeople(), new ArrayList<>(), true, new ContactSelectionDialog.OnContactSelectionDialogResultListener() {
                    @Override
                    public void OnContactsSelected(int senderId, List<TokenChip> selectedContacts) {

                        // The old tokens and ids are cleared first, so the result replaces the
                        // selection instead of adding to it. Each returned token value is cast to
                        // Contact.
                        txtContacts.clearTokens(true);
                        lstContacts.clear();

                        // The view is made visible only when something was selected. An empty
                        // result leaves the visibility as it was.
                        if (selectedContacts.size() > 0)
                            txtContacts.setVisibility(View.VISIBLE);
                        for (int j = 0; j < selectedContacts.size(); j++) {
                            txtContacts.addToken(selectedContacts.get(j));
                            lstContacts.add(((Contact) selectedContacts.get(j).getValue()).getContactId());
                        }
                        // The flag is cleared before the redraw.
                        isContactSelectionDialogOpen = false;
                        refreshChart();
                    }

                    @Override
                    public void onCancel(int senderId) {
                        // A cancel only clears the flag. The selection and the chart stay as they
                        // were.
                        isContactSelectionDialogOpen = false;
                    }
                });

        contactSelectionDialog.show(getActivity().getSupportFragmentManager(), "select contacts");
    }
    /**
     * Reads the Contact back out of each token value. This is the list passed to the contact
     * dialog as its preselection.
     */
    private List<Contact> getSelectedPeople() {
        if (txtContacts.getTokens().size() > 0) {
            List<?> tokens = txtContacts.getTokens();
            List<Contact> lst = new ArrayList<>();
            for (int i = 0; i < tokens.size(); i++) {
                lst.add((Contact) ((TokenChip) tokens.get(i)).getValue());
            }
            return lst;
        } else {
            return new ArrayList<Contact>();
        }
    }

    /**
     * Opens the project list for the active wallet, with the ids of the current project tokens
     * preselected. The result comes back through OnSimpleDialogPositiveResult with request code
     * 1009.
     */
    private void selectProject() {
        Wallet selectedWallet = GlobalParams.getActiveWallet();
        // Returns without a dialog when no wallet is active.
        if (selectedWallet == null)
            return;

        List<String> sourceProjectsIdList = new ArrayList<>();
        List<Project> sourceProjects = getSelectedProjects();
        for (int i = 0; i < getSelectedProjects().size(); i++) {
            sourceProjectsIdList.add(sourceProjects.get(i).getProjectId());
        }
        SelectionListDialogFactory.showProjectList(getContext(), getActivity().getSupportFragmentManager(), this, sourceProjectsIdList, selectedWallet.getWalletId(), true, true);
    }
    /**
     * Reads the Project back out of each token value, or returns an empty list when there are no
     * tokens.
     */
    private List<Project> getSelectedProjects() {
        if (txtProjects.getTokens().size() > 0) {
            List<?> tokens = txtProjects.getTokens();
            List<Project> lst = new ArrayList<>();
            for (int i = 0; i < tokens.size(); i++) {
                lst.add((Project) ((TokenChip) tokens.get(i)).getValue());
            }
            return lst;
        } else {
            return new ArrayList<Project>();
        }
    }
    /**
     * Replaces the project tokens and lstProjects with the ids in a ";"-separated string.
     */
    private void seTxtProjectsItems(String projectIds) {
        txtProjects.clearTokens(true);
        lstProjects.clear();

        // A null string is treated like an empty one, which clears the tokens and shows nothing.
        if (projectIds == null)
            projectIds = "";

        if (projectIds.length() > 0)
            txtProjects.setVisibility(View.VISIBLE);

        Project selectedProject;
        // Blank parts are skipped. For "a; ;b", only "a" and "b" are looked up.
        String[] itemIds = projectIds.split(";");
        for (int i = 0; i < itemIds.length; i++) {
            String id = itemIds[i].trim();
            if (id.trim().equals(""))
                continue;

            // An id that ProjectDAO cannot find is dropped, so lstProjects holds only projects
            // that exist.
            selectedProject = ProjectDAO.selectByProjectID(id);
            if (selectedProject != null) {
                TokenChip tmpToken = new TokenChip(selectedProject.getProjectName(), "", R.drawable.ic_tag_empty, selectedProject);
                txtProjects.addToken(tmpToken);

                lstProjects.add(selectedProject.getProjectId());
            }
        }
    }

    //endregion

    //region OnDialogResult
    @Override
    public void OnSimpleDialogPositiveResult(int requestCode, Object returnData) {
        // Code 1007 is the bank dialog result. A null result keeps the old label and icon but
        // still sets selectedBank to null.
        if (requestCode == 1007) {
            Bank bank = (Bank) returnData;
            selectedBank = bank;
            if (selectedBank != null) {
                txtBank.setText(selectedBank.getBankName());
                imgBankIcon.setImageById(selectedBank.getImageId());
            }
        } else if (requestCode == 1009) {
            // Code 1009 is the project dialog result. It joins the returned ids with ";", so p1
            // and p2 become "p1;p2", and hands the string to seTxtProjectsItems.
            List<Project> selectedProjects = (List<Project>) returnData;
            String selectedProjectIds = "";
            for (int i = 0; i < selectedProjects.size(); i++) {
                if (selectedProjectIds.length() > 0)
                    selectedProjectIds += ";";
                selectedProjectIds += selectedProjects.get(i).getProjectId();
            }
            seTxtProjectsItems(selectedProjectIds);
            refreshChart();
            // Returns right after its own refresh, so the chart is not drawn twice.
            return;
        }

        // Reached for the bank result and for any other request code.
        refreshChart();
    }

    @Override
    public void OnSimpleDialogNegativeResult(int requestCode) {
        // For the bank dialog, a negative result clears the bank filter and resets the label and
        // the icon.
        if (requestCode == 1007)
        {
            selectedBank = null;
            txtBank.setText("");
            imgBankIcon.setImageResource(R.drawable.ic_sign_not_selected);
        }
        // The chart redraws for every request code, not only 1007.
        refreshChart();
    }

    /**
     * Nothing is done for a neutral result, so the filters and the chart are left unchanged.
     */
    @Override
    public void OnSimpleDialogNeutralResult(int requestCode) {

    }
    //endregion
}
