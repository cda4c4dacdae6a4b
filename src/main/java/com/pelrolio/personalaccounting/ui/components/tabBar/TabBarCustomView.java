/*
 * Shows a three-tab bar in one of two modes: a search summary with a transaction count and one
 * amount, or a dashboard summary with total, income and expense amounts. Taps on the tabs and on
 * the view-transactions button go to a registered listener. Construction inflates the layout,
 * caches its views, sets fonts and wires the click handlers, and then loadComponentValue draws the
 * data object that matches mViewType. The view type, both data objects and the listener are set
 * from outside. setViewType does not redraw, so call it before setSearchTabBar or
 * setDashBoardTabBar, or follow it with notifyDataSetChanged, for the new mode to show.
 */
package com.pelrolio.personalaccounting.ui.components.tabBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.DateTextFormatter;
import unnamed.CurrencyFormatter;

public class TabBarCustomView extends RelativeLayout {
    /**
     * Receives the four tap callbacks. It may stay null, and then every click handler does
     * nothing.
     */
    private OnTabBarClickListener mOnClickListener;
    /**
     * Containers for the two layouts. loadComponentValue shows one and sets the other to GONE, so
     * the hidden one takes no space.
     */
    private View vBox_linearSearch;
    private View vBox_linearDashBoard;

    private TextView btnFirstTab;
    private TextView btnSecondTab;
    private TextView btnThirdTab;
    private View btnViewTransactions;

    private TextView txtTransactionCount;
    private TextView txtTotalAmount;
    private TextView txtAmount;
    private TextView txtIncomeAmount;
    private TextView txtExpenseAmount;

    /**
     * Defaults to 0, so until setViewType is called the view acts as the search bar.
     * loadComponentValue compares it with the literals 0 and 1, which equal VIEW_SEARCH and
     * VIEW_DASH_BOARD; any other value draws nothing.
     */
    private int mViewType;
    /**
     * Data for the two modes. Each is null until its setter is called, and loadComponentValue
     * returns early while the one for the current mode is null.
     */
    private DashBoardTabBar mDashBoardTabBar;
    private SearchTabBar mSearchTabBar;

    /// View Type
    ////////////////////////

    public final static int VIEW_SEARCH = 0;
    public final static int VIEW_DASH_BOARD = 1;

    /// End View Type
    ///////////////////////

    public TabBarCustomView(Context context) {
        super(context);
        init(context);
    }

    public TabBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /// Setter and Getters
    //////////////////////

    public DashBoardTabBar getDashBoardData() {
        return mDashBoardTabBar;
    }

    public OnTabBarClickListener getListener() {
        return mOnClickListener;
    }

    public SearchTabBar getSearchData() {
        return mSearchTabBar;
    }

    public int getViewType() {
        return mViewType;
    }

    /// End Setter and Getters
    ///////////////////////////

    public void init(Context context) {
        // The views must be found before loadComponentValue touches them. No data is set at
        // construction, so this first load returns without changing the layout.
        initComponents(context);
        loadComponentValue();
    }

    public void initComponents(Context context) {
        // Inflating with this as the root attaches the layout's views to this RelativeLayout, so
        // the lookups below search inside this view.
        View rootView = RelativeLayout.inflate(context, R.layout.list_item_custom_tab_bar, this);

        vBox_linearSearch = rootView.findViewById(R.id.vBox_linearSearch);
        vBox_linearDashBoard = rootView.findViewById(R.id.vBox_linearDashBoard);

        btnFirstTab = (TextView) rootView.findViewById(R.id.btnFirstTab);
        btnSecondTab = (TextView) rootView.findViewById(R.id.btnSecondTab);
        btnThirdTab = (TextView) rootView.findViewById(R.id.btnThirdTab);

        txtAmount = (TextView) rootView.findViewById(R.id.txtAmount);
        txtTransactionCount = (TextView) rootView.findViewById(R.id.txtTransactionCount);
        txtTotalAmount = (TextView) rootView.findViewById(R.id.txtTotalAmount);
        txtIncomeAmount = (TextView) rootView.findViewById(R.id.txtIncomeAmount);
        txtExpenseAmount = (TextView) rootView.findViewById(R.id.txtExpenseAmount);

        btnViewTransactions = rootView.findViewById(R.id.btnViewTransactions);

        /// Font Settings
        ////////////////////

        FontHelper.setViewTextStyleTypeFace(rootView);
        // Applied after the whole-tree style call so the digit typeface wins on the amount and
        // count fields.
        FontHelper.setViewDigitTypeFace(txtAmount);
        FontHelper.setViewDigitTypeFace(txtTransactionCount);
        FontHelper.setViewDigitTypeFace(txtTotalAmount);
        FontHelper.setViewDigitTypeFace(txtIncomeAmount);
        FontHelper.setViewDigitTypeFace(txtExpenseAmount);


        /// Click Listener
        /////////////////////

        btnFirstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after construction still receives
                // taps.
                if (mOnClickListener != null) {
                    mOnClickListener.OnFirstTabClicked();
                }
            }
        });

        btnSecondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.OnSecondTabClicked();
                }
            }
        });

        btnThirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.OnThirdTabClicked();
                }
            }
        });


        btnViewTransactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.OnViewTransactionClicked();
                }
            }
        });
    }

    /**
     * Can be called any number of times. Each branch resets all three tab backgrounds, so no
     * earlier highlight is left behind.
     */
    public void loadComponentValue() {
        BaseTabBar currentTabBar;
        String currencyName;

        String transactionCountText;
        double amount;

        // Search
        /////////////

        if (mViewType == 0) {
            if (mSearchTabBar == null) {
                return;
            }

            // The BaseTabBar for the selected search tab. Which of its amount fields is shown is
            // picked by the group id below.
            currentTabBar = mSearchTabBar.getCurrentTabBar();

            vBox_linearSearch.setVisibility(View.VISIBLE);
            vBox_linearDashBoard.setVisibility(View.GONE);

            long currentGroupId = mSearchTabBar.getCurrentGroupId();
            // The count is turned into a string before digit formatting; for example, 12 becomes
            // "12" and is then passed to DateTextFormatter.formatDigits.
            transactionCountText = "" + currentTabBar.getTransactionCount();
            transactionCountText = DateTextFormatter.formatDigits(transactionCountText);

            // 0: all transactions, 2: expense, otherwise income
            if (currentGroupId == 0L) {
                // Example: a group id of 2 lands in the middle branch, which lights the second tab
                // and shows the expense amount. A group id of 1, or any other value that is
                // neither 0 nor 2, lights the third tab and shows income.
                btnFirstTab.setBackgroundResource(R.drawable.frame_top_rer_filled_light);
                btnSecondTab.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
                btnThirdTab.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
                amount = currentTabBar.getTotalAmount();
            } else if (currentGroupId == 2L) {
                btnFirstTab.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
                btnSecondTab.setBackgroundResource(R.drawable.frame_top_rer_filled_light);
                btnThirdTab.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
                amount = currentTabBar.getExpenseAmount();
            } else {
                btnFirstTab.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
                btnSecondTab.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
                btnThirdTab.setBackgroundResource(R.drawable.frame_top_rer_filled_light);
                amount = currentTabBar.getIncomeAmount();
            }

            txtTransactionCount.setText(transactionCountText);

            // CurrencyFormatter combines the amount with the active wallet's currency name from
            // GlobalParams.
            currencyName = GlobalParams.getActiveWalletCurrencyFaName();
            txtAmount.setText(CurrencyFormatter.formatAmount(amount, currencyName));
        }

        // Dash Board
        ////////////////

        else if (mViewType == 1) {
            if (mDashBoardTabBar == null) {
                return;
            }

            currentTabBar = mDashBoardTabBar.getCurrentTabBar();

            // Dashboard mode shows all three amounts at once; here the tabs only mark the period.
            vBox_linearSearch.setVisibility(View.GONE);
            vBox_linearDashBoard.setVisibility(View.VISIBLE);

            currencyName = GlobalParams.getActiveWalletCurrencyFaName();
            txtTotalAmount.setText(CurrencyFormatter.formatAmount(currentTabBar.getTotalAmount(), currencyName));
            txtIncomeAmount.setText(CurrencyFormatter.formatAmount(currentTabBar.getIncomeAmount(), currencyName));
            txtExpenseAmount.setText(CurrencyFormatter.formatAmount(currentTabBar.getExpenseAmount(), currencyName));

            // Besides the background swap, the text colour also swaps, so the green selected tab
            // gets white text and the gray ones get dark text.
            int period = mDashBoardTabBar.getCurrentPeriod();

            // 7 selects the first tab, 6 the second, anything else the third
            if (period == 6) {
                // Example: period 6 lights the second tab, period 7 lights the first, and any
                // other value, such as 5, lights the third.
                btnFirstTab.setBackgroundResource(R.drawable.btn_rer_fill_gray);
                btnSecondTab.setBackgroundResource(R.drawable.btn_rer_fill_green);
                btnThirdTab.setBackgroundResource(R.drawable.btn_rer_fill_gray);

                btnFirstTab.setTextColor(getResources().getColor(R.color.dark_text));
                btnSecondTab.setTextColor(getResources().getColor(R.color.white));
                btnThirdTab.setTextColor(getResources().getColor(R.color.dark_text));
            } else if (period == 7) {
                btnFirstTab.setBackgroundResource(R.drawable.btn_rer_fill_green);
                btnSecondTab.setBackgroundResource(R.drawable.btn_rer_fill_gray);
                btnThirdTab.setBackgroundResource(R.drawable.btn_rer_fill_gray);

                btnFirstTab.setTextColor(getResources().getColor(R.color.white));
                btnSecondTab.setTextColor(getResources().getColor(R.color.dark_text));
                btnThirdTab.setTextColor(getResources().getColor(R.color.dark_text));
            } else {
                btnFirstTab.setBackgroundResource(R.drawable.btn_rer_fill_gray);
                btnSecondTab.setBackgroundResource(R.drawable.btn_rer_fill_gray);
                btnThirdTab.setBackgroundResource(R.drawable.btn_rer_fill_green);

                btnFirstTab.setTextColor(getResources().getColor(R.color.dark_text));
                btnSecondTab.setTextColor(getResources().getColor(R.color.dark_text));
                btnThirdTab.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Redraws from the data objects already stored, for callers that changed those objects'
     * contents in place.
     */
    public void notifyDataSetChanged() {
        loadComponentValue();
    }

    /**
     * Stores and redraws in one call. The redraw only shows this object if mViewType is already 1.
     */
    public void setDashBoardTabBar(DashBoardTabBar tabBar) {
        mDashBoardTabBar = tabBar;
        loadComponentValue();
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        mOnClickListener = listener;
    }

    public void setSearchTabBar(SearchTabBar tabBar) {
        mSearchTabBar = tabBar;
        loadComponentValue();
    }

    /**
     * loadComponentValue never touches the titles, so they survive redraws.
     */
    public void setTitles(String firstTile, String secondTitle, String thirdTitle) {
        btnFirstTab.setText(firstTile);
        btnSecondTab.setText(secondTitle);
        btnThirdTab.setText(thirdTitle);
    }

    /**
     * Only stores the type; nothing is redrawn here.
     */
    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public interface OnTabBarClickListener {
        void OnFirstTabClicked();

        void OnSecondTabClicked();

        void OnThirdTabClicked();

        void OnViewTransactionClicked();
    }
}
