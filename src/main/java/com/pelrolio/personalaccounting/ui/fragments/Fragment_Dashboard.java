/*
 * Builds the dashboard as one RecyclerView whose rows are a mixed list of model objects, and sends
 * taps on those rows to other fragments, activities or view intents. initComponents reads the
 * active wallet and the subscription status, picks the banner sources and finds the list. On first
 * use it also asks BankConnectionHelper for transactions, and transactionsAreReady then triggers
 * refreshData once. refreshData prepares the adapter and runs loadMainData through
 * ProgressTaskRunner, whose onPostExecute puts the rows into the adapter. loadMainData appends
 * rows in a fixed order and records the pie chart's index in pieChartPosition, which the tab
 * handlers depend on. mCustomTabBarPeriod holds the chosen chart period across reloads.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.DashBoardMainBoardListAdapter;
import com.pelrolio.personalaccounting.adapter.DashboardBanksListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.PromoteFeatureHelper;
import com.pelrolio.personalaccounting.application.connectToBank.BankConnectionHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionMasterDateDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.BlogDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.DAO.TutorialDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Blog;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.DashBoardPieChart;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemBanksList;
import com.pelrolio.personalaccounting.database.model.ListItemBanner;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetHeader;
import com.pelrolio.personalaccounting.database.model.ListItemExpenseIncomeBarChart;
import com.pelrolio.personalaccounting.database.model.ListItemNoTools;
import com.pelrolio.personalaccounting.database.model.ListItemPurchaseSuggestion;
import com.pelrolio.personalaccounting.database.model.ListItemSavingHeader;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.database.model.ListItemTutorial;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.database.model.TakhfifanBanner;
import com.pelrolio.personalaccounting.database.model.Tutorial;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.database.model.retrofitModel.Banner;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.BudgetMainFragment;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Tutorial;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;
import com.pelrolio.personalaccounting.ui.components.tabBar.DashBoardTabBar;
import com.pelrolio.personalaccounting.ui.components.tabBar.TabBarHelper;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.helper.FirstTimeTutorial;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

/**
 * The fragment is its own listener for dialog results, bank transaction loading, taps inside
 * nested lists and bottom sheet selections.
 */
public class Fragment_Dashboard extends Fragment_BaseList implements SelectionListDialogFragment.OnSimpleDialogResult,
        BankConnectionHelper.ListenToTransactionsList, BaseRecyclerViewAdapter.InnerListItemEventListener, BottomSheet_GeneralBase.ItemSelectListener {
    /**
     * Created once in initAdapter and reused by every refresh; onPostExecute only fills it when it
     * is non-null.
     */
    private DashBoardMainBoardListAdapter mAdapter;
    /**
     * True until the first refreshData, which is the only call that starts the loading indicator;
     * later refreshes hide the loading view instead.
     */
    private boolean
            mIsFirstTimeRefresh = true;
    /**
     * Looked up in initComponents; onResume and refreshData dereference it, so initComponents must
     * run before either.
     */
    private RecyclerView mRecyclerView;
    /**
     * Active wallet as read from GlobalParams; refreshData reloads it so the data loaders use the
     * current wallet's id.
     */
    private Wallet mActiveWallet;
    /**
     * Makes the bank transactions callback trigger at most one refresh; initComponents only
     * requests transactions while it is true.
     */
    private boolean isFirstCheckingBank = true;
    /**
     * Selected chart period, one of 7, 6 or 5 once set; 0 until chartsPeriod defaults it to 7, and
     * reloads keep the selected tab through it.
     */
    private int mCustomTabBarPeriod;
    /**
     * URL picked at random from the app config's public banner list; when empty, no public banner
     * row is added.
     */
    private String publicBanner = "";
    /**
     * First config banner whose user type equals userStatus, set by checkUserBanner; stays null
     * when none matches.
     */
    public Banner banner;
    /**
     * Set in initComponents before checkUserBanner, which compares each banner's user type against
     * it.
     */
    public String userStatus;
    /**
     * Index in the adapter data of the DashBoardPieChart row, recomputed by setPieChartPosition at
     * the end of each load.
     */
    public int pieChartPosition;

    /**
     * Refreshes only when the bank fetch succeeded during the first check; the flag is cleared on
     * every call, so later results never refresh.
     */
    @Override
    public void transactionsAreReady(boolean result) {
        if (result && isFirstCheckingBank) refreshData();
        isFirstCheckingBank = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the list to its top each time the fragment resumes.
        if (mRecyclerView.getLayoutManager() != null)
            mRecyclerView.getLayoutManager().scrollToPosition(0);
        Wallet wallet = GlobalParams.getActiveWallet();
        // Recomputes the wallet total from its transactions on the Wallet object returned by
        // GlobalParams; no adapter notification is made here.
        wallet.setTotalWalletAmount(AccTransactionDAO.getTotalSumAmountByWalletId(wallet.getWalletId()));
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    @Override
    public GeneralActionBar getActionBar() {
        // Empty title with the dashboard flag set on the action bar model.
        GeneralActionBar actionBar = new GeneralActionBar("", null, false);
        actionBar.setDashBoardActionBar(true);
        return actionBar;
    }

    @Override
    public void onRightActionClicked() {

    }

    /**
     * RecyclerView event listener
     */
    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener =
            new BaseRecyclerViewAdapter.RecyclerViewEventListener() {

                @Override
                public void onDataChanged(int rowCount, int selectedRowCount) {

                }

                @Override
                public void onContextMenuTapped(int viewType, int position) {

                }

                @Override
                public void onItemSelectionChanged(int position, boolean selected) {

                }

                @Override
                public void onSelectionModeChanged(boolean isInSelectionMode) {

                }

                // Takes the tapped row's model by adapter position and branches on the view type
                // the adapter reports; each case casts the model to the type that view type holds,
                // so a mismatch would throw ClassCastException.
                @Override
                public void onViewTapped(int viewType, int position) {
                    Object item = mAdapter.getItem(position);
                    switch (viewType) {
                        case DashBoardMainBoardListAdapter.VIEW_TYPE_CUSTOM_TAB_BAR_SHOW_TRANSACTION:
                            // The first, second and third custom tabs select periods 7, 6 and 5. Each
                            // changes the period on both the tab bar row and the pie chart row in place, then
                            // redraws both. This relies on pieChartPosition still pointing at the
                            // pie chart row in the current data set.
                            onShowTransactionClicked(((DashBoardTabBar) item).getCurrentPeriod());
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_CUSTOM_FIRST_TAB:
                            // Storing the choice in mCustomTabBarPeriod makes the next
                            // loadMainData rebuild both rows with the same period.
                            mCustomTabBarPeriod = 7;
                            ((DashBoardTabBar) mAdapter.getItem(position)).setCurrentPeriod(mCustomTabBarPeriod);
                            ((DashBoardPieChart) mAdapter.getItem(pieChartPosition)).setCurrentPeriod(mCustomTabBarPeriod);
                            mAdapter.notifyItemChanged(position);
                            mAdapter.notifyItemChanged(pieChartPosition);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_CUSTOM_SECOND_TAB:
                            mCustomTabBarPeriod = 6;
                            ((DashBoardTabBar) mAdapter.getItem(position)).setCurrentPeriod(mCustomTabBarPeriod);
                            ((DashBoardPieChart) mAdapter.getItem(pieChartPosition)).setCurrentPeriod(mCustomTabBarPeriod);
                            mAdapter.notifyItemChanged(position);
                            mAdapter.notifyItemChanged(pieChartPosition);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_CUSTOM_THIRD_TAB:
                            mCustomTabBarPeriod = 5;
                            ((DashBoardTabBar) mAdapter.getItem(position)).setCurrentPeriod(mCustomTabBarPeriod);
                            ((DashBoardPieChart) mAdapter.getItem(pieChartPosition)).setCurrentPeriod(mCustomTabBarPeriod);
                            Log.d("ShowMe2: ", "" + pieChartPosition);
                            mAdapter.notifyItemChanged(position);
                            mAdapter.notifyItemChanged(pieChartPosition);
                            break;

                        // Opens details for the chart currently shown: its period is copied onto
                        // the chart item and it is marked not shown before being put in the
                        // bundle. With no current chart nothing happens.
                        case DashBoardMainBoardListAdapter.VIEW_TYPE_PIE_CHART:
                            DashBoardPieChart dashBoardPieChart = (DashBoardPieChart) item;
                            ListItemTransactionPieChart chartItem = dashBoardPieChart.getCurrentChart();
                            if (chartItem != null) {
                                chartItem.setPeriod(dashBoardPieChart.getCurrentPeriod());
                                chartItem.setIsShown(false);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ChartItem", chartItem);
                                mFragmentNavigation.pushFragment(new Fragment_ChartDetails(), bundle);
                            }

                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_BAR_CHART:
                            // The bar chart details screen receives only the marker string
                            // "barChart", not chart data.
                            Bundle bundle = new Bundle();
                            bundle.putString("ChartItem", "barChart");
                            mFragmentNavigation.pushFragment(new Fragment_BarChartDetail(), bundle);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_NOTIFICATION_CLICK:
                            mFragmentNavigation.pushFragment(new Fragment_NotificationsList(), null);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_WALLET_CLICK:

                            // Opens the wallet sheet, then logs the button click with the current
                            // time.
                            openWalletList();
                            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.walletListDashboard),
                                    System.currentTimeMillis());
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_TUTORIAL:
                            // Only tutorial index 101 is handled; it starts the bank tutorial with
                            // request code 2030, whose result onActivityResult checks. Other
                            // indexes do nothing.
                            int index = ((ListItemTutorial) item).getIndex();
                            if (index == 101) {
                                Tutorial budgetTutorial = TutorialDAO.getBankTutorial(getContext());
                                Intent budgetIntent = new Intent(getActivity(), Activity_Tutorial.class);
                                budgetIntent.putExtra("Tutorials", budgetTutorial);
                                startActivityForResult(budgetIntent, 2030);
                            }
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_NO_TOOLS:
                            DataAnalysis.LogTypeButton btType;
                            // Item id 101 is the empty-saving row and 102 the empty-budget row, as
                            // built in getSavingData and getBudgetData; any other id leaves
                            // through break before logging, so btType is always assigned when the
                            // log call runs.
                            if (((ListItemNoTools) item).getItemId() == 101) {
                                mFragmentNavigation.pushFragment(new Fragment_Saving(), null);
                                btType = DataAnalysis.LogTypeButton.savingBanner;

                            } else if (((ListItemNoTools) item).getItemId() == 102) {
                                mFragmentNavigation.pushFragment(new BudgetMainFragment(), null);
                                btType = DataAnalysis.LogTypeButton.budgetBanner;
                            } else break;
                            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(btType),
                                    System.currentTimeMillis());
                            break;
                        case DashBoardMainBoardListAdapter.VIEW_TYPE_BANNER:
                            ListItemBanner listItemBanner = (ListItemBanner) item;
                            // The destination is opened with ACTION_VIEW only when it is
                            // non-empty; addBanner builds public banners with an empty
                            // destination, so tapping those does nothing.
                            if (listItemBanner.getDestinationUrl() != null && !listItemBanner.getDestinationUrl().isEmpty()) {
                                NivoAnalyticsHelper.bannerClickEvent();
                                Intent bannerIntent = new Intent(Intent.ACTION_VIEW);
                                bannerIntent.setData(Uri.parse(listItemBanner.getDestinationUrl()));
                                startActivity(bannerIntent);
                            }
                            break;
                        // Large common message rows share the blog branch, so their model must be
                        // a Blog; its URL is opened with ACTION_VIEW.
                        case DashBoardMainBoardListAdapter.VIEW_TYPE_COMMON_MSG_LARGE:
                        case DashBoardMainBoardListAdapter.VIEW_TYPE_BLOG:
                            Blog blog = (Blog) item;
                            Intent blogIntent = new Intent(Intent.ACTION_VIEW);
                            blogIntent.setData(Uri.parse(blog.getUrl()));
                            startActivity(blogIntent);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_SAVING:
                            mFragmentNavigation.pushFragment(new Fragment_Saving(), null);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_BANKS_LIST_TUTORIAL:
                            // Starts the same bank tutorial as tutorial index 101, also with
                            // request code 2030.
                            Tutorial bankTutorial = TutorialDAO.getBankTutorial(getContext());
                            Intent bankIntent = new Intent(getActivity(), Activity_Tutorial.class);
                            bankIntent.putExtra("Tutorials", bankTutorial);
                            startActivityForResult(bankIntent, 2030);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_DEBT:
                            mFragmentNavigation.pushFragment(new Fragment_Debt(), null);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_BUDGET:
                            mFragmentNavigation.pushFragment(new BudgetMainFragment(), null);
                            break;

                        case DashBoardMainBoardListAdapter.VIEW_TYPE_TAKHFIFAN:
                            // Opens the model's destination URL in the in-app web view, started
                            // through the host activity with request code 210 and the reports
                            // title.
                            NivoAnalyticsHelper.dashboardAnnualReportBannerClickEvent();
                            TakhfifanBanner takhfifanBanner = (TakhfifanBanner) item;
                            Intent intent_takhfifan = new Intent(getContext(), Activity_GeneralWebView.class);
                            intent_takhfifan.putExtra("URL", takhfifanBanner.getDestinationUrl());
                            intent_takhfifan.putExtra("webViewTitle", getString(R.string.nav_li_tools_report));
                            requireActivity().startActivityForResult(intent_takhfifan, 210);

                            break;
                    }
                }
            };

    /**
     * Intent result for dashboard
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 101 from the tutorial started with code 2030 marks the bank tutorial as shown for
        // the active wallet, switches to tab 0 and opens the bank screen.
        if (requestCode == 2030 && resultCode == 101) {
            GlobalParams.setIsBankTutorialShown(true, GlobalParams.getActiveWallet().getWalletId());
            mFragmentNavigation.switchTab(0);
            mFragmentNavigation.pushFragment(new Fragment_Bank(), null);
        }

        // A successful code-210 result opens budgeting and logs both events only when the
        // returnType extra is "budget"; other return types are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 210) {
            if (data.hasExtra("returnType") && data.getStringExtra("returnType").equals("budget")) {
                NivoAnalyticsHelper.toolsBudgetEvent();
                mFragmentNavigation.pushFragment(new BudgetMainFragment(), null);
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.budgetTools),
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * Init components
     */
    private void initComponents() {
        mActiveWallet = GlobalParams.getActiveWallet();
        // userStatus must be set before checkUserBanner, which matches banners against it; both
        // banner checks run before any data load so addBanner sees their results.
        userStatus = getSubscription().getStatus();
        checkUserBanner();
        checkPublicBanners();
        // Writes back the wallet read above, unchanged.
        GlobalParams.setActiveWallet(mActiveWallet);
        initLoadingView();
        mRecyclerView = mView.findViewById(R.id.fragment_listBase_rv_mainBoard);
        // Starts the bank transaction fetch; the first load then comes from transactionsAreReady
        // on success, or from another caller of refreshData.
        if (isFirstCheckingBank) BankConnectionHelper.getAllTransactions(this);
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    /**
     * Adds at most one purchase suggestion row, chosen by the dashboard subscription status.
     * Active trial or premium plans get a renewal row only with fewer than 7 days left; ended
     * plans and NOT_INITIATED always get one; "Null" or any unmatched status adds nothing.
     * Example: PREMIUM_ACTIVE with 3 days left gives the remaining-days text with "day" replaced
     * by 3, passed through DateTextFormatter.
     */
    private void addSubscriptionItem(ArrayList<Object> data) {

        String purchaseBanner = "";
        String purchaseButtonText = "";
        boolean checkType = false;
        // The promote feature is shown only when the user has no active subscription
        boolean showPromote = false;

        switch (getSubscription().getStatusForDashboard()) {
            case "TRIAL_ACTIVE":
                if (getSubscription().getTotalRemainingDays() < 7) {
                    // "day" in the string resource is the placeholder for the remaining day count.
                    purchaseBanner = getString(R.string.subscription_remaining_days)
                            .replace("day", String.valueOf(getSubscription().getTotalRemainingDays()));
                    purchaseBanner = DateTextFormatter.format(purchaseBanner);
                    purchaseButtonText = getString(R.string.subscription_renew_premium);
                    checkType = true;
                }
                break;
            case "TRIAL_ENDED":
                purchaseBanner = getString(R.string.subscription_zero_day);
                purchaseButtonText = getString(R.string.subscription_buy_subscriotion);
                checkType = true;
                showPromote = true;
                break;
            case "PREMIUM_ACTIVE":
                if (getSubscription().getTotalRemainingDays() < 7) {
                    purchaseBanner = getString(R.string.subscription_remaining_days)
                            .replace("day", String.valueOf(getSubscription().getTotalRemainingDays()));
                    purchaseBanner = DateTextFormatter.format(purchaseBanner);
                    purchaseButtonText = getString(R.string.subscription_renew_premium);
                    checkType = true;
                }
                break;
            case "PREMIUM_ENDED":
                purchaseBanner = getString(R.string.subscription_zero_day);
                purchaseButtonText = getString(R.string.subscription_buy_subscriotion);
                checkType = true;
                showPromote = true;
                break;
            case "NOT_INITIATED":
                purchaseBanner = getString(R.string.subscription_active_trial);
                purchaseButtonText = getString(R.string.activate);
                checkType = true;
                showPromote = true;
                break;
            case "Null":
                break;
        }
        // When added, the row sits at index 1 right after the wallet, shifting every later row,
        // including the index-based banner insert, by one.
        if (checkType) {
            data.add(new ListItemPurchaseSuggestion(purchaseBanner, purchaseButtonText));
            if (showPromote)
                PromoteFeatureHelper.showPromoteFeature(getContext());
        }
    }

    /**
     * Callbacks for ProgressTaskRunner: onExecute builds the row list and onPostExecute shows it.
     * Any exception while loading shows an error snackbar and yields null, which hides the list.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public List<Object> onExecute(ProgressDialog progressDialog) {
                try {
                    return loadMainData();
                } catch (Exception e) {
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Object> data) {
                // The loading view and indicator are stopped whatever the outcome.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
                // Null or empty data hides the list; otherwise the adapter's data set is replaced
                // only when it is empty or not equal to the new list, so an identical reload skips
                // notifyDataSetChanged.
                if (data != null && data.size() != 0) {
                    if (mAdapter != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (mAdapter.getItemCount() > 0) {
                            if (!mAdapter.getDataSet().equals(data)) {
                                mAdapter.clearAll();
                                mAdapter.setDataSet(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mAdapter.clearAll();
                            mAdapter.setDataSet(data);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Row order: wallet, optional purchase suggestion, tab bar, banks, pie chart, bar chart,
     * optional banner inserted at its priority index, budget, saving, optional blog. Example: with
     * no purchase row the pie chart is at 3; a banner with priority 2 pushes it to 4, which is why
     * setPieChartPosition runs last.
     */
    private ArrayList<Object> loadMainData() {
        Log.d("dashboard", "loadMainData");
        ArrayList<Object> data = new ArrayList<>();
        // Read once so the tab bar and the pie chart start on the same period.
        int period = chartsPeriod();

        data.add(mActiveWallet);
        addSubscriptionItem(data);
        addTabView(data, period);
        addBanksList(data);
        addPieChart(data, period);
        addBarChart(data);
        addBanner(data);
        addBudgetInfo(data);
        addSavingInfo(data);
        addBlog(data);

        setPieChartPosition(data);
        return data;
    }

    /**
     * position counts items seen so far, so the matched row's index is position - 1. Only an exact
     * DashBoardPieChart class matches; with no match pieChartPosition keeps its old value.
     */
    private void setPieChartPosition(ArrayList<Object> data) {
        int position = 0;
        for (Object item : data
        ) {
            position++;
            if (item.getClass() == DashBoardPieChart.class) {
                pieChartPosition = position - 1;
                break;
            }
        }
    }

    private int chartsPeriod() {
        int period = mCustomTabBarPeriod;
        // 0 means no tab chosen yet; 7 is used and stored so later reloads and tab taps start from
        // it.
        if (period == 0) {
            period = 7;
            mCustomTabBarPeriod = period;
        }
        return period;
    }

    private void addTabView(ArrayList<Object> data, int period) {
        // The three tabs, first to third, are for periods 7, 6 and 5, matching the period each tab
        // handler sets.
        DashBoardTabBar dashBoardTabBar = new DashBoardTabBar(TabBarHelper.getDashBoardTabBar(7),
                TabBarHelper.getDashBoardTabBar(6), TabBarHelper.getDashBoardTabBar(5));
        dashBoardTabBar.setCurrentPeriod(period);
        data.add(dashBoardTabBar);
    }

    private void addPieChart(ArrayList<Object> data, int period) {
        // Data for all three periods is loaded up front, so switching tabs only changes the
        // current period and redraws the row.
        DashBoardPieChart dashBoardPieChart = new DashBoardPieChart(AccTransactionMasterDateDAO.getChartDataByPeriod(7),
                AccTransactionMasterDateDAO.getChartDataByPeriod(6),
                AccTransactionMasterDateDAO.getChartDataByPeriod(5));
        dashBoardPieChart.setCurrentPeriod(period);
        data.add(dashBoardPieChart);
    }

    private void addBanksList(ArrayList<Object> data) {
        // Bank item taps inside this row arrive in onInnerViewTapped.
        List<Bank> banks = BankDAO.selectAllByWalletIdPlusUndefinedBank(mActiveWallet.getWalletId());
        ListItemBanksList listItemBanksList = new ListItemBanksList(banks);
        data.add(listItemBanksList);
    }

    private void addBarChart(ArrayList<Object> data) {
        // Month offsets 2, 1 and 0 are passed to the DAO together with the wallet id, and the list
        // size 3 is passed alongside the result.
        ArrayList<Integer> monthInfo = new ArrayList<>(Arrays.asList(2, 1, 0));
        ListItemExpenseIncomeBarChart listItemBarChart = new ListItemExpenseIncomeBarChart(AccTransactionMasterDateDAO.
                getExpenseAndIncomePerMonth(monthInfo, GlobalParams.getActiveWallet().getWalletId()), monthInfo.size());
        data.add(listItemBarChart);
    }

    private void addBanner(ArrayList<Object> data) {
        ListItemBanner listItemBanner;
        int priority;
        // An active user banner is used only when both URLs are non-empty; if either is missing,
        // no banner is added at all and the public one is not tried.
        if (banner != null && banner.isActive()) {
            if (!(banner.getImageUrl() != null && banner.getRedirectUrl() != null
                    && !banner.getRedirectUrl().isEmpty() && !banner.getImageUrl().isEmpty())) {
                return;
            }
            listItemBanner = new ListItemBanner(banner.getImageUrl(), banner.getRedirectUrl());
            priority = banner.getPriority();
        } else {
            if (TextUtils.isEmpty(publicBanner)) {
                return;
            }
            listItemBanner = new ListItemBanner(publicBanner, "");
            // Public banners go to index 2 with an empty destination.
            priority = 2;
        }
        // The index must lie between 0 and the current row count, which is 5, or 6 with a purchase
        // row, or add throws IndexOutOfBoundsException.
        data.add(priority, listItemBanner);
    }

    private void addTakhfifanBanner(ArrayList<Object> data) {
        // Inserts a reports banner at index 1, right after the wallet row, pointing at
        // getReportsUrl.
        TakhfifanBanner takhfifanBanner = new TakhfifanBanner(null, getReportsUrl());
        data.add(1, takhfifanBanner);
    }

    private void checkPublicBanners() {
        if (GlobalParams.getAppConfig() == null) {
            return;
        }
        if (GlobalParams.getAppConfig().getPublicBannerUrls() == null) {
            return;
        }
        if (GlobalParams.getAppConfig().getPublicBannerUrls().isEmpty()) {
            return;
        }
        ArrayList<String> list = GlobalParams.getAppConfig().getPublicBannerUrls();
        // The earlier returns leave publicBanner empty; past them the list has at least one URL,
        // so nextInt(size) picks an index from 0 to size - 1.
        publicBanner = list.get(new SecureRandom().nextInt(list.size()));
    }

    private void checkUserBanner() {
        if (GlobalParams.getAppConfig() == null) {
            return;
        }
        if (GlobalParams.getAppConfig().getBanners() == null) {
            return;
        }
        // Config order decides: the first banner whose user type matches wins.
        for (Banner banner1 : GlobalParams.getAppConfig().getBanners()) {
            if (banner1.getUserType().equals(userStatus)) {
                banner = banner1;
                break;
            }
        }
    }

    /**
     * Today's post of the blog that the background refresh fetched (BlogDAO); none before the first
     * fetch.
     */
    private void addBlog(ArrayList<Object> data) {
        try {
            Blog blog = BlogDAO.selectTodayBlog();
            if (blog != null) {
                data.add(blog);
            }
        } catch (JSONException e) {
            // A JSON error is reported to analytics and the blog row is left out.
            AnalyticsTrackHelper.trackException(this, e);
        }
    }

    private void addBudgetInfo(ArrayList<Object> data) {
        data.add(getBudgetData());
    }

    private void addSavingInfo(ArrayList<Object> data) {
        data.add(getSavingData());
    }

    /**
     * Looks up budgets of the active wallet in the period-7 range; with none, a placeholder row
     * with id 102 is returned, which the tap handler maps to budgeting.
     */
    private Object getBudgetData() {
        Object budgetData;
        PersianCalendar[] calendars = DateRangeHelper.getPeriodCalendars(7);
        // calendars[0] is the start and calendars[1] the end of the range, the same helper
        // onShowTransactionClicked uses.
        long startPeriod = calendars[0].getTimeInMillis();
        long endPeriod = calendars[1].getTimeInMillis();
        List<Budget> budgetList = BudgetDAO.selectByDate(mActiveWallet.getWalletId(), startPeriod, endPeriod, null);
        if (budgetList == null || budgetList.size() <= 0) {
            budgetData = new ListItemNoTools("ic_sign_budget",
                    getString(R.string.dashboard_no_budget_title)
                    , getString(R.string.dashboard_no_budget_description),
                    getString(R.string.new_budget),
                    102,
                    getString(R.string.all_budgeting_status));
        } else {
            budgetData = new ListItemBudgetHeader(budgetList);
        }
        return budgetData;
    }

    /**
     * Returns a placeholder with id 101 when the wallet has no savings. Otherwise the header shows
     * one of three states: nothing saved yet gives amber, subtitle one and the shake animation;
     * recent activity with no saving transaction in the past 24 hours gives amber, subtitle two
     * and shake; every other case gives lime, no subtitle and the fill animation.
     */
    private Object getSavingData() {
        Object savingData;
        List<Saving> savingList = SavingDAO.selectAllByWalletId(GlobalParams.getActiveWallet().getWalletId());
        if (savingList.size() == 0) {
            savingData = new ListItemNoTools("ic_sign_saving",
                    getString(R.string.dashboard_no_saving_title)
                    , getString(R.string.dashboard_no_saving_description),
                    getString(R.string.new_saving),
                    101,
                    getString(R.string.all_saving_status));
        } else {
            GraphicHelper.Gradient gradient;
            String title;
            ListItemSavingHeader header = new ListItemSavingHeader(savingList);
            if (header.getAllSavedAmount() == 0) {
                gradient = GraphicHelper.Gradient.Amber_Caterpillar;
                title = getString(R.string.dashboard_saving_subtitle_one);
                header.setJsonAnimation(R.raw.lottie_saving_shake);
            } else {
                title = "";
                gradient = GraphicHelper.Gradient.Lime_Nivo;
                header.setJsonAnimation(R.raw.lottie_saving_fill);
                // The calendar is set to now and read back, giving the current time in
                // milliseconds.
                PersianCalendar calendar = new PersianCalendar();
                calendar.setTimeInMillis(System.currentTimeMillis());
                long currentTime = calendar.getTimeInMillis();
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the window covers the last 24 hours up
                // to now.
                long oneDay = 24 * 60 * 60 * 1000;
                long startDate = currentTime - oneDay;
                // Counts the wallet's transactions in the window using the common filter with 1L
                // as its last argument.
                FilterGroup filterTransaction = FilterHelper.getCommonTransactionFilter(mActiveWallet.getWalletId(), startDate, currentTime, 1L);
                int countTransactionPast24Hour = AccTransactionDAO.getCountItems(filterTransaction.getFilterString());

                Account savingAccount = AccountDAO.selectByPredefinedType(mActiveWallet.getWalletId(), Account.KEY_TYPE_INCOME_SAVING);
                // The same count restricted to the wallet's predefined income-saving account.
                FilterGroup filterBancaTransaction = FilterHelper.getCommonTransactionFilter(mActiveWallet.getWalletId(), startDate, currentTime, savingAccount.getAccountId());
                int countSavingAccountTransactionPast24Hour = AccTransactionDAO.getCountItems(filterBancaTransaction.getFilterString());
                if (countTransactionPast24Hour > 0 && countSavingAccountTransactionPast24Hour <= 0) {
                    gradient = GraphicHelper.Gradient.Amber_Caterpillar;
                    title = getString(R.string.dashboard_saving_subtitle_two);
                    header.setJsonAnimation(R.raw.lottie_saving_shake);
                }
            }
            header.setGradient(gradient);
            header.setSubtitle(title);
            savingData = header;
        }
        return savingData;
    }

    private void initAdapter() {
        // Adapter and layout manager are created once; the later checks re-attach them to the
        // RecyclerView when it has none, such as after the view is recreated while mAdapter
        // survives.
        if (mAdapter == null) {
            mAdapter = new DashBoardMainBoardListAdapter(this, getContext(), recyclerViewEventListener, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * Show all items of period (passed argument) transactions
     *
     * @param periodType
     */
    public void onShowTransactionClicked(int periodType) {
        FilterGroup filterGroup = new FilterGroup();
        PersianCalendar[] calendars = DateRangeHelper.getPeriodCalendars(periodType);
        GregorianCalendar startDate = calendars[0];
        GregorianCalendar endDate = calendars[1];

        // Both RegGeDate bounds are inclusive.
        filterGroup.add("WalletId", "=",
                GlobalParams.getActiveWallet().getWalletId());
        filterGroup.add("RegGeDate",
                ">=", startDate.getTimeInMillis());
        filterGroup.add("RegGeDate",
                "<=", endDate.getTimeInMillis());

        Bundle bundle = new Bundle();
        bundle.putSerializable("FilterList", filterGroup);
        bundle.putBoolean("IsTotalHeader", true);
        mFragmentNavigation.pushFragment(new Fragment_SearchResult(), bundle);
    }

    /**
     * Open wallet list
     */
    private void openWalletList() {
        // The current wallet is passed as the selected one; the sheet gets this fragment as its
        // listener, so the choice returns through onEntitySelect.
        NivoAnalyticsHelper.changeWalletEvent();
        Bundle v_bundle = new Bundle();
        v_bundle.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, mActiveWallet);

        BottomSheet_WalletsList bsd_walletList = new BottomSheet_WalletsList(this);
        bsd_walletList.setArguments(v_bundle);
        bsd_walletList.show(getParentFragmentManager(), "wallet");
    }

    /**
     * Select wallet call back
     *
     * @param interactionName BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED
     */
    @Override
    public void onEntitySelect(String interactionName, Bundle data) {
        // Applies the wallet change in the same order as OnSimpleDialogPositiveResult: set it
        // globally, update the status bar notification, clear the navigation history, then reload.
        if (interactionName.equals(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED)) {
            GlobalParams.setActiveWallet((Wallet) data.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED));
            AppHelper.createActiveWalletStatusBarNotification(getContext(), false);
            mFragmentNavigation.clearFragmentHistory();
            refreshData();
        }
    }

    /**
     * Take dialog fragment result
     */
    @Override
    public void OnSimpleDialogPositiveResult(int requestCode, Object result) {
        // Only Wallet results act; the request code is not checked.
        if (result instanceof Wallet) {
            GlobalParams.setActiveWallet((Wallet) result);
            AppHelper.createActiveWalletStatusBarNotification(getContext(), false);
            mFragmentNavigation.clearFragmentHistory();
            refreshData();
        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int requestCode) {

    }

    @Override
    public void OnSimpleDialogNegativeResult(int requestCode) {

    }

    /**
     * Refresh data in UI
     */
    @Override
    public void refreshData() {

        // Reloaded from GlobalParams so a wallet chosen elsewhere is used by the next load.
        mActiveWallet = GlobalParams.getActiveWallet();
        if (mActiveWallet != null && !mActiveWallet.getWalletId().equals(
                GlobalParams.getActiveWallet().getWalletId()))
            mActiveWallet = GlobalParams.getActiveWallet();

        if (mIsFirstTimeRefresh) {
            mLoadingIndicator.start();
            mLoadingView.setVisibility(View.VISIBLE);
            mIsFirstTimeRefresh = false;
        } else
            mLoadingView.setVisibility(View.GONE);

        // The adapter must exist before the load finishes, because onPostExecute only fills an
        // existing adapter.
        initAdapter();
        // Without an attached activity no load runs.
        if (getActivity() != null) {
            ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(),
                    false, false, getDialogWorkerExecuteFunction()).execute();
        }

        if (!GlobalParams.getSecondStepOnboarding()) {
            // Until the second onboarding step is done, a scroll to the bank tutorial position is
            // posted to the RecyclerView's message queue instead of running at once.
            mRecyclerView.post(() -> mRecyclerView.scrollToPosition(FirstTimeTutorial.BANK_TUTORIAL_POSITION));
        }
    }

    @Override
    public void onInnerViewTapped(int viewType, Object object) {

        switch (viewType) {
            // Opens search results with the tapped bank's id as EntityId; other inner view types
            // are ignored.
            case DashboardBanksListAdapter.VIEW_TYPE_DASHBOARD_BANK_ITEM:
                Bank bank = (Bank) object;
                Bundle data = new Bundle();
                data.putSerializable("EntityId", bank.getBankId());
                mFragmentNavigation.pushFragment(new Fragment_SearchResult(), data);
                break;

            default:
                break;
        }
    }

    public void openTrialDialog() {
        // Builds the trial dialog from a named drawable and string resources, with an empty body,
        // and shows it through showSubscriptionDialog.
        Drawable v_icon = DrawableLoader.loadDrawable(getContext(), "ic_subscription_character_1");
        String v_title = "امکانات قسمت ابزارها " + getString(R.string.subscription_try_module);
        String v_subtxt = getString(R.string.subscription_try_30_days);
        String v_bodyTxt = "";
        String v_btnTxt = getString(R.string.learn_more);

        showSubscriptionDialog(v_icon, v_title, v_subtxt, v_bodyTxt, v_btnTxt, false);
    }

    private String getReportsUrl() {
        // Appends the cloud user id, a mobile platform tag and the session token; the parameters
        // start with "&", so the base URL must already hold a query string.
        return LinkHelper.getReportUrl() + "&id=" + GlobalParams.getCloudUserId() + "&platform=mobile&token=" + GlobalParams.getCloudSessionId();

    }

}
