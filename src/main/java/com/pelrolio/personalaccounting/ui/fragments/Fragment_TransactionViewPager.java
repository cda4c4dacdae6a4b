/*
 * Shows transactions as swipeable pages, one page per date period, inside a ViewPager with a tab
 * strip above it. onCreate sets a window from three years before to three years after now.
 * initComponents then binds the pager and tabs and calls refreshAdapter. changeViewAdapter picks a
 * day, week, month, year or all-dates adapter from the stored period code. Each adapter builds its
 * pages through onPageSlideGetItem, which creates a Fragment_Transaction bounded by the page's
 * dates. The options button opens popups whose item ids go to optionMenuItemSelected; that method
 * changes the period or grouping and rebuilds the adapter, jumps to today, or restarts database
 * replication.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.RecyclerTabLayoutAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerBaseAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerDateCustomAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerDateDayAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerDateMonthAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerDateWeekAdapter;
import com.pelrolio.personalaccounting.adapter.ViewPagerDateYearAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.dialogs.DateTimePeriodSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;
import com.pelrolio.tools.common.GraphicHelper;
import com.nshmura.recyclertablayout.RecyclerTabLayout;

import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.ConnectivityChecker;
import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;

public class Fragment_TransactionViewPager extends Fragment_GeneralBase {

    /**
     * Ids given to the popup ActionItems. Both popups' click listeners pass the clicked id to
     * optionMenuItemSelected, which switches on these values.
     */
    public static final int POPUP_KEY_OPTION_JUMP_TODAY = 1;
    public static final int POPUP_KEY_OPTION_VIEW_PERIOD = 2;
    public static final int POPUP_KEY_OPTION_VIEW_MODE = 3;
    public static final int POPUP_KEY_OPTION_FILTER = 4;
    public static final int POPUP_KEY_OPTION_TRANSFER_ACC_TRANSACTION = 5;

    public static final int POPUP_KEY_OPTION_DATE_DAY_VIEW = 6;
    public static final int POPUP_KEY_OPTION_DATE_WEEK_VIEW = 7;
    public static final int POPUP_KEY_OPTION_DATE_MONTH_VIEW = 8;
    public static final int POPUP_KEY_OPTION_DATE_YEAR_VIEW = 9;
    public static final int POPUP_KEY_OPTION_DATE_ALL_VIEW = 10;
    public static final int POPUP_KEY_OPTION_DATE_CUSTOM_PERIOD_VIEW = 11;
    private static final int POPUP_KEY_OPTION_REQUEST_SYNC = 14;

    /**
     * onCreate overwrites both bounds with now minus three years and now plus three years. Every
     * adapter built by changeViewAdapter reads these two fields.
     */
    private long mFromDate = 985163400000L;
    private long mToDate = 2089614600000L;
    private QuickAction quick;
    /**
     * After onCreate this holds the current time. Its Persian day number is drawn on the
     * jump-to-today icon.
     */
    private PersianCalendar calCurrentDate;
    private ViewPager mViewPager;
    private RecyclerTabLayout recyclerTabLayout;
    private ViewPagerBaseAdapter mAdapter;
    /**
     * Holds a ViewBy value. It is loaded from GlobalParams in initComponents and written back
     * there by changeViewBy.
     */
    private int mTransactionsViewBy;
    /**
     * Period code: 1 day, 2 week, 3 month, 5 year, 6 all. changeViewAdapter turns any other value
     * into the month adapter.
     */
    private int mTransactionsViewPeriod;
    private ImageButton btnOptions;
    /**
     * Stays -1 until a refresh, a scroll or onPause sets it.
     */
    private int currentPage = -1;
    /**
     * Page factory the adapters call for each period. The page's from/to dates and fixed display
     * flags go into the arguments. View type, max item count and title are not passed on.
     */
    private ViewPagerBaseAdapter.DateViewPagerSlideGetItem onPageSlideGetItem = new ViewPagerBaseAdapter.DateViewPagerSlideGetItem() {
        @Override
        public Fragment onDatePageSlideGetItem(long pvFromDate, long pvToDate, int pvViewType, int pvMaxItemCount, String pvTitle) {
            Fragment pvFragment;
            pvFragment = new Fragment_Transaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsTabChartExists", false);
            bundle.putBoolean("IsShowLeftAmount", true);
            bundle.putBoolean("IsBtnSearchExists", true);
            bundle.putBoolean("IsTotalHeader", true);
            bundle.putBoolean("IsTransactionChartExists", true);
            bundle.putLong("FromDate", pvFromDate);
            bundle.putLong("ToDate", pvToDate);
            pvFragment.setArguments(bundle);
            return pvFragment;

        }
    };

    /**
     * Builds a new adapter on the child fragment manager so that the pages are nested in this
     * fragment. For example, code 5 gives the year adapter, while 4 or 7 fall to the default month
     * adapter.
     */
    public ViewPagerBaseAdapter changeViewAdapter() {
        ViewPagerBaseAdapter pvAdapter;
        switch (mTransactionsViewPeriod) {
            case 1:
                pvAdapter = new ViewPagerDateDayAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, mFromDate, mToDate, onPageSlideGetItem);
                break;
            case 2:
                pvAdapter = new ViewPagerDateWeekAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, mFromDate, mToDate, onPageSlideGetItem);
                break;
            case 3:
                pvAdapter = new ViewPagerDateMonthAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, mFromDate, mToDate, onPageSlideGetItem);
                break;
            case 5:
                pvAdapter = new ViewPagerDateYearAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, mFromDate, mToDate, onPageSlideGetItem);
                break;
            case 6:
                // The "all" period reuses the custom-range adapter over the whole
                // mFromDate..mToDate window, titled with the all-dates string.
                pvAdapter = new ViewPagerDateCustomAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, mFromDate, mToDate, getContext().getResources().getString(R.string.date_title_all), onPageSlideGetItem);
                break;
            default:
                pvAdapter = new ViewPagerDateMonthAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, mFromDate, mToDate, onPageSlideGetItem);
                break;
        }
        return pvAdapter;
    }

    /**
     * Opens a period picker and, on selection, installs a custom-range adapter directly.
     * mTransactionsViewPeriod is left unchanged, so a later refreshAdapter (for example from
     * changeViewBy) returns to the stored period instead of the custom range.
     */
    private void changeViewAdapterToCustomOne() {
        DateTimePeriodSelectionDialog.OnDateTimePeriodSelectionDialogResultListener pvPeriodSelectionListener = new DateTimePeriodSelectionDialog.OnDateTimePeriodSelectionDialogResultListener() {
            @Override
            public void OnCancelDialog(int pvRequestCode) {

            }

            @Override
            public void OnPeriodSelected(int pvRequestCode, long[] pvFromToData) {
                PersianCalendar calendar = new PersianCalendar();
                // Builds the tab title as "<from-label> <start> <to-label> <end>", using Persian
                // short dates of the two selected bounds.
                String Period = Fragment_TransactionViewPager.this.getString(R.string.from_date_title) + " ";
                calendar.setTimeInMillis(pvFromToData[0]);
                Period += calendar.getPersianShortDate();
                calendar.setTimeInMillis(pvFromToData[1]);
                Period += " " + getString(R.string.to_date_title) + " " + calendar.getPersianShortDate();
                mAdapter = new ViewPagerDateCustomAdapter(getChildFragmentManager(), getContext(), mTransactionsViewBy, pvFromToData[0], pvFromToData[1], Period, onPageSlideGetItem);
                mViewPager.setAdapter(mAdapter);
                // The adapter must be set before setCurrentItem, because the position is computed
                // by the new adapter.
                mViewPager.setCurrentItem(mAdapter.getItemPositionByDate(System.currentTimeMillis()));
                recyclerTabLayout.setUpWithAdapter(new RecyclerTabLayoutAdapter(mViewPager));
                // Tabs are re-bound to the new pager adapter. The indicator here is green, whereas
                // refreshAdapter uses white.
                recyclerTabLayout.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.green));
            }
        };

        // Preselected range: setting the day to 1 gives the first day of the current Persian
        // month. Adding one month then gives the first day of the next month.
        PersianCalendar today = new PersianCalendar();
        today.setPersianDate(today.getPersianYear(), today.getPersianMonth(), 1);
        long firstday = today.getTimeInMillis();
        today.addPersianDate(PersianCalendar.MONTH, 1);
        long lastday = today.getTimeInMillis();

        long[] mInitialDate = new long[]{firstday, lastday};

        DateTimePeriodSelectionDialog cpv = DateTimePeriodSelectionDialog.getNewInstance(0, getString(R.string.select_period), pvPeriodSelectionListener, mInitialDate, false, false, true);
        cpv.show(getFragmentManager(), "period");
    }

    /**
     * Toggles grouping: Date becomes Account, and any other value becomes Date. The choice is
     * persisted before the pages are rebuilt so that it holds across sessions.
     */
    private void changeViewBy() {

        if (mTransactionsViewBy == ViewBy.Date)
            mTransactionsViewBy = ViewBy.Account;
        else
            mTransactionsViewBy = ViewBy.Date;

        GlobalParams.setTransactionViewBy(mTransactionsViewBy);
        refreshAdapter();
    }

    /**
     * Requires mView to be inflated. The period is reset to month (3) each time the view is
     * created, so a period chosen earlier is not kept.
     */
    private void initComponents() {

        mTransactionsViewBy = GlobalParams.getTransactionViewBy();
        mTransactionsViewPeriod = 3;
        mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        // onPageScrolled copies the scrolled position into currentPage while the user swipes.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recyclerTabLayout = (RecyclerTabLayout) mView.findViewById(R.id.recycler_tab_layout);
        recyclerTabLayout.setVisibility(View.VISIBLE);
        recyclerTabLayout.setHorizontalScrollBarEnabled(false);
        recyclerTabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.midnight));
        btnOptions = (ImageButton) mView.findViewById(R.id.btnOptions);
        // Each tap builds a fresh options popup anchored to this button.
        btnOptions.setOnClickListener(v -> showViewOptionsContextMenu());
        FontHelper.setViewTextStyleTypeFace(mView);
        // Called last because it needs both mViewPager and recyclerTabLayout already bound.
        refreshAdapter();
    }

    /**
     * While the help flag is false, this shows an explanation dialog. Pressing yes sets the flag
     * and calls the method again, which then finds the flag true and does nothing beyond logging
     * the analytics event. Cancel or no leaves the flag false, so the dialog appears on the next
     * call.
     */
    private void lunchMobileBank() {
        AnalyticsTrackHelper.trackEvent("Intent", "Open", "Mobile Banking");
        if (GlobalParams.isMobileBankHelpShown() == false) {
            YesNoDialog.OnYesNoDialogResultListener YesNoDialogListener = new YesNoDialog.OnYesNoDialogResultListener() {
                @Override
                public void OnCancelDialogResult(int RequestCode, Object Tag) {

                }

                @Override
                public void OnYesDialogResult(int RequestCode, Object Tag, boolean dc) {
                    GlobalParams.setIsMobileBankHelpShown(true);
                    lunchMobileBank();
                }

                @Override
                public void OnNoDialogResult(int RequestCode, Object Tag) {

                }
            };
            YesNoDialog cpv = YesNoDialog.getNewInstance(0, getString(R.string.mobile_banking), getString(R.string.mobile_banking_description), getString(R.string.continue_next), "", YesNoDialogListener, null, false);
            cpv.show(getFragmentManager(), "msg_mobile");
        }
    }

    /**
     * Period items store their code and rebuild the adapter. The codes written here must match the
     * cases in changeViewAdapter and the checkmark tests in showViewPeriodOptionsContextMenu.
     */
    private void optionMenuItemSelected(int menuItemId) {
        switch (menuItemId) {
            case POPUP_KEY_OPTION_TRANSFER_ACC_TRANSACTION:
                showTransferMoneyActivity();
                break;
            case POPUP_KEY_OPTION_VIEW_PERIOD:
                showViewPeriodOptionsContextMenu();
                break;
            case POPUP_KEY_OPTION_VIEW_MODE:
                changeViewBy();
                break;

            case POPUP_KEY_OPTION_DATE_DAY_VIEW:
                mTransactionsViewPeriod = 1;
                refreshAdapter();
                break;
            case POPUP_KEY_OPTION_DATE_WEEK_VIEW:
                mTransactionsViewPeriod = 2;
                refreshAdapter();
                break;
            case POPUP_KEY_OPTION_DATE_MONTH_VIEW:
                mTransactionsViewPeriod = 3;
                refreshAdapter();
                break;
            case POPUP_KEY_OPTION_DATE_YEAR_VIEW:
                mTransactionsViewPeriod = 5;
                refreshAdapter();
                break;
            case POPUP_KEY_OPTION_DATE_ALL_VIEW:
                mTransactionsViewPeriod = 6;
                refreshAdapter();
                break;
            case POPUP_KEY_OPTION_DATE_CUSTOM_PERIOD_VIEW:
                changeViewAdapterToCustomOne();
                break;
            case POPUP_KEY_OPTION_JUMP_TODAY:
                // Moves to the page containing the current time in whichever adapter is installed,
                // including a custom-range one.
                mViewPager.setCurrentItem(mAdapter.getItemPositionByDate(System.currentTimeMillis()));
                break;
            case POPUP_KEY_OPTION_REQUEST_SYNC:
                // Replication is restarted only with a network connection. Otherwise an error
                // snackbar is shown on the activity's root view.
                if (ConnectivityChecker.isConnected(getContext())) {
                    CBLDatabaseManager.setShowSyncNotification(true);
                    CBLDatabaseManager.restartReplication();
                } else {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Error, getString(R.string.network_unavailable));
                }
                break;
        }
    }

    /**
     * Replaces the whole adapter and then selects the page for now. The tab layout must be set up
     * again afterwards because it is bound to the pager's current adapter.
     */
    private void refreshAdapter() {

        mAdapter = changeViewAdapter();
        mViewPager.setAdapter(mAdapter);
        currentPage = mAdapter.getItemPositionByDate(System.currentTimeMillis());
        mViewPager.setCurrentItem(currentPage);
        recyclerTabLayout.setUpWithAdapter(new RecyclerTabLayoutAdapter(mViewPager));
        recyclerTabLayout.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    private void showTransferMoneyActivity() {
    }

    /**
     * The jump-today icon is a bitmap showing today's Persian day in the system digit style. The
     * view-by item is titled with the mode it would switch to: under Date it offers account view,
     * under Account it offers transaction view. Any other value leaves the title empty.
     */
    private void showViewOptionsContextMenu() {

        quick = new QuickAction(getActivity(), 1, false);
        BitmapDrawable adrawable = GraphicHelper.createTodayIconDrawable(getActivity(), DateTextFormatter.formatDigits(String.valueOf(calCurrentDate.getPersianDay())), FontHelper.getSystemDigitStyleTypeFace());
        ActionItem jumpToToday = new ActionItem(POPUP_KEY_OPTION_JUMP_TODAY, getResources().getString(R.string.popup_option_jump_today), adrawable);
        quick.addActionItem(jumpToToday);
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_VIEW_PERIOD, getResources().getString(R.string.date_period_selection), null));

        String optionChangeViewByTitle = "";
        if (mTransactionsViewBy == ViewBy.Date)
            optionChangeViewByTitle = getResources().getString(R.string.popup_option_view_by_account);
        else if (mTransactionsViewBy == ViewBy.Account)
            optionChangeViewByTitle = getResources().getString(R.string.popup_option_view_by_transaction);
        ActionItem optionChangeViewBy = new ActionItem(POPUP_KEY_OPTION_VIEW_MODE, optionChangeViewByTitle, getResources().getDrawable(R.drawable.ic_eye));
        quick.addActionItem(optionChangeViewBy);

        ActionItem optionOpenFilterDialog = new ActionItem(POPUP_KEY_OPTION_FILTER, getResources().getString(R.string.popup_option_view_filter), getResources().getDrawable(R.drawable.ic_menu_search));
        quick.addActionItem(optionOpenFilterDialog);

        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                optionMenuItemSelected(actionId);
            }
        });

        quick.show(btnOptions);


    }

    /**
     * Period popup. A checkmark tinted with the action-bar colour is shown only on the item whose
     * code equals mTransactionsViewPeriod; all other items get no icon.
     */
    private void showViewPeriodOptionsContextMenu() {

        Drawable selectedDrawable = DrawableLoader.loadDrawable(getContext(), R.drawable.ic_accept);
        GraphicHelper.tintDrawable(selectedDrawable, getResources().getColor(R.color.actionbar_background));
        QuickAction periodQuick = new QuickAction(getActivity(), 1, false);
        ActionItem optionDateDayView = new ActionItem(POPUP_KEY_OPTION_DATE_DAY_VIEW, getResources().getString(R.string.popup_option_date_day_view), mTransactionsViewPeriod == 1 ? selectedDrawable : null);
        periodQuick.addActionItem(optionDateDayView);

        ActionItem optionDateWeekView = new ActionItem(POPUP_KEY_OPTION_DATE_WEEK_VIEW, getResources().getString(R.string.popup_option_date_week_view), mTransactionsViewPeriod == 2 ? selectedDrawable : null);
        periodQuick.addActionItem(optionDateWeekView);

        ActionItem optionDateMonthView = new ActionItem(POPUP_KEY_OPTION_DATE_MONTH_VIEW, getResources().getString(R.string.popup_option_date_month_view), mTransactionsViewPeriod == 3 ? selectedDrawable : null);
        periodQuick.addActionItem(optionDateMonthView);

        ActionItem optionDateYearView = new ActionItem(POPUP_KEY_OPTION_DATE_YEAR_VIEW, getResources().getString(R.string.popup_option_date_year_view), mTransactionsViewPeriod == 5 ? selectedDrawable : null);
        periodQuick.addActionItem(optionDateYearView);

        ActionItem optionDateAllView = new ActionItem(POPUP_KEY_OPTION_DATE_ALL_VIEW, getResources().getString(R.string.popup_option_date_all_view), mTransactionsViewPeriod == 6 ? selectedDrawable : null);
        periodQuick.addActionItem(optionDateAllView);

        ActionItem optionDateCustom = new ActionItem(POPUP_KEY_OPTION_DATE_CUSTOM_PERIOD_VIEW, getResources().getString(R.string.popup_option_date_custom_view), mTransactionsViewPeriod == 7 ? selectedDrawable : null);
        periodQuick.addActionItem(optionDateCustom);

        periodQuick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                optionMenuItemSelected(actionId);
            }
        });

        periodQuick.show(btnOptions);


    }

    /**
     * Computes the paging window: from now, minus 3 years gives mFromDate, and adding 6 more years
     * gives now plus 3 as mToDate. calCurrentDate is then reset to now for the today icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calCurrentDate = new PersianCalendar();
        calCurrentDate.setTimeInMillis(System.currentTimeMillis());
        calCurrentDate.add(PersianCalendar.YEAR, -3);
        mFromDate = calCurrentDate.getTimeInMillis();
        calCurrentDate.add(PersianCalendar.YEAR, 6);
        mToDate = calCurrentDate.getTimeInMillis();
        calCurrentDate.setTimeInMillis(System.currentTimeMillis());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_simple_transaction_view_pager;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    /**
     * The right-hand filter/search action pushes the search-parameters fragment through
     * mFragmentNavigation.
     */
    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar("", GeneralActionBar.RightActionType.TextAndIcon, false);
        actionBar.setOnRightActionListener(() -> mFragmentNavigation.pushFragment(new Fragment_TransactionSearchParams(), null));
        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.midnight));
        actionBar.setRightActionIconRes(R.drawable.ic_filter);
        actionBar.setRightActionTitle(getString(R.string.search));
        actionBar.setDashBoardActionBar(false);
        return actionBar;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the visible page index when the fragment pauses.
        currentPage = mViewPager.getCurrentItem();
    }

    /**
     * Offers the back press to the child pages in order. Every child is cast to
     * Fragment_Transaction, so any other child type would throw. Because of ||, once one child
     * returns true, the remaining children are not asked.
     */
    @Override
    public boolean onBackPressed() {
        boolean pvBackPress = false;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            pvBackPress = (pvBackPress || ((Fragment_Transaction) fragment).onBackPressed());
        }

        return pvBackPress;
    }

    /**
     * Grouping modes stored in mTransactionsViewBy and persisted through GlobalParams.
     */
    public interface ViewBy {
        int Date = 1;
        int Account = 2;
    }

}
