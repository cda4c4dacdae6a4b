/*
 * A FlexibleAdapter list item showing a three-tab bar (total, expense, income) above one amount
 * and one transaction count. The item stores three amount and count pairs plus the selected tab.
 * setCustomViewTabBar reads the selected tab, picks the matching pair, highlights that tab's
 * button and formats the amount in the active wallet's currency. Tapping a tab stores the new
 * selection on the item and passes the bound position to the optional RecyclerViewEventListener.
 * Both constructors start the selection at TAB_BAR_TOTAL.
 */
package com.pelrolio.personalaccounting.database.model;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import eu.davidea.viewholders.FlexibleViewHolder;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import unnamed.CurrencyFormatter;
import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ListItemTotalHeaderTabBar extends AbstractFlexibleItem<ListItemTotalHeaderTabBar.ViewHolder> {
    /**
     * The tab ids are instance fields, not static, so they are read through an instance; when the
     * view is filled, any value other than 1 or 2 is shown as the total tab.
     */
    public final int TAB_BAR_TOTAL = 0;
    public final int TAB_BAR_EXPENSE = 1;
    public final int TAB_BAR_INCOME = 2;
    private double mTotalAmount;
    private double mTotalExpense;
    private double mTotalIncome;
    private int mTotalTransCount;
    private int mTotalExpenseTransCount;
    private int mTotalIncomeTransCount;
    private int mSelectedTab;
    /**
     * Optional; each tab click checks it for null before calling onViewTapped.
     */
    private BaseRecyclerViewAdapter.RecyclerViewEventListener mRecyclerViewEventListener;

    public ListItemTotalHeaderTabBar() {
        // The amounts and counts stay at 0 with this constructor.
        setSelectedTab(TAB_BAR_TOTAL);
    }

    /**
     * The three amounts are stored as given; the total is not derived from expense and income
     * here.
     */
    public ListItemTotalHeaderTabBar(double totalAmount, double totalExpense, double totalIncome, int
            totalTrans, int totalExpenseTrans, int totalIncomeTrans) {
        setSelectedTab(TAB_BAR_TOTAL);
        setTotalAmount(totalAmount);
        setTotalExpense(totalExpense);
        setTotalIncome(totalIncome);

        setTotalTransCount(totalTrans);
        setTotalExpenseTransCount(totalExpenseTrans);
        setTotalIncomeTransCount(totalIncomeTrans);
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener getRecyclerViewEventListener() {
        return mRecyclerViewEventListener;
    }

    public void setRecyclerViewEventListener(BaseRecyclerViewAdapter.RecyclerViewEventListener
                                                     recyclerViewEventListener) {
        mRecyclerViewEventListener = recyclerViewEventListener;
    }

    public int getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.mSelectedTab = selectedTab;
    }

    public double getTotalExpense() {
        return mTotalExpense;
    }

    public void setTotalExpense(double totalExpense) {
        this.mTotalExpense = totalExpense;
    }

    public double getTotalIncome() {
        return mTotalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.mTotalIncome = totalIncome;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public int getTotalTransCount() {
        return mTotalTransCount;
    }

    public void setTotalTransCount(int totalTransCount) {
        this.mTotalTransCount = totalTransCount;
    }

    public int getTotalExpenseTransCount() {
        return mTotalExpenseTransCount;
    }

    public void setTotalExpenseTransCount(int totalExpenseTransCount) {
        this.mTotalExpenseTransCount = totalExpenseTransCount;
    }

    public int getTotalIncomeTransCount() {
        return mTotalIncomeTransCount;
    }

    public void setTotalIncomeTransCount(int totalIncomeTransCount) {
        this.mTotalIncomeTransCount = totalIncomeTransCount;
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain the five view ids that ViewHolder looks up.
        return R.layout.list_item_custom_tab_bar;
    }

    @Override
    public ViewHolder createViewHolder(View itemView, FlexibleAdapter adapter) {
        // Each new holder looks up its views once in its constructor, so binding does not search
        // the view tree again.
        return new ViewHolder(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder viewHolder, int position, List payloads) {
        throw null;
    }

    private void setCustomViewTabBar(ViewHolder viewHolder, final ListItemTotalHeaderTabBar totalHeaderTabBar,
                                     FlexibleAdapter adapter, final int position) {
        viewHolder.itemView.getContext();
        // The amount is formatted in whichever wallet is active when the view is filled, not when
        // the item was built.
        Wallet selectedWallet = GlobalParams.getActiveWallet();
        double mAmount;
        int mTransactions;
        // Only the selected tab's button gets the filled background and the other two get the
        // silver one; every branch sets all three so a recycled view never keeps an old highlight.
        if (totalHeaderTabBar.getSelectedTab() == TAB_BAR_EXPENSE) {
            mTransactions = totalHeaderTabBar.getTotalExpenseTransCount();
            mAmount = totalHeaderTabBar.getTotalExpense();
            viewHolder.btnExpenseMonth.setBackgroundResource(R.drawable.frame_top_rer_filled_light);
            viewHolder.btnIncomeMonth.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
            viewHolder.btnTotalMonth.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
        } else if (totalHeaderTabBar.getSelectedTab() == TAB_BAR_INCOME) {
            mTransactions = totalHeaderTabBar.getTotalIncomeTransCount();
            mAmount = totalHeaderTabBar.getTotalIncome();
            viewHolder.btnExpenseMonth.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
            viewHolder.btnIncomeMonth.setBackgroundResource(R.drawable.frame_top_rer_filled_light);
            viewHolder.btnTotalMonth.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
        } else {
            mTransactions = totalHeaderTabBar.getTotalTransCount();
            mAmount = totalHeaderTabBar.getTotalAmount();
            viewHolder.btnExpenseMonth.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
            viewHolder.btnIncomeMonth.setBackgroundResource(R.drawable.btn_top_rer_fill_silver);
            viewHolder.btnTotalMonth.setBackgroundResource(R.drawable.frame_top_rer_filled_light);
        }

        // The amount of the chosen pair is formatted with the wallet currency's name; with tab 1
        // selected this is the expense total.
        Spanned amountString = CurrencyFormatter.formatAmount(
                mAmount,
                selectedWallet.getCurrencyType().getFaName());

        // The count is shown as plain decimal text, so 12 becomes "12".
        String transCountString = mTransactions + "";
        viewHolder.txtAmount.setText(amountString);
        viewHolder.txtTransactionCount.setText(transCountString);

        // set OnClickListener of each tab
        viewHolder.btnTotalMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is written onto the item passed in, which is the one compared and
                // bound later.
                totalHeaderTabBar.setSelectedTab(TAB_BAR_TOTAL);
                if (mRecyclerViewEventListener != null) {
                    // position is the value captured when the view was filled, so if the item
                    // moves without a rebind the listener receives the old position.
                    mRecyclerViewEventListener.onViewTapped(0, position);
                }
                throw null;
            }
        });
        viewHolder.btnExpenseMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the total tab, selecting TAB_BAR_EXPENSE.
                totalHeaderTabBar.setSelectedTab(TAB_BAR_EXPENSE);
                if (mRecyclerViewEventListener != null) {
                    mRecyclerViewEventListener.onViewTapped(0, position);
                }
                throw null;
            }
        });

        viewHolder.btnIncomeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the total tab, selecting TAB_BAR_INCOME.
                totalHeaderTabBar.setSelectedTab(TAB_BAR_INCOME);
                if (mRecyclerViewEventListener != null) {
                    mRecyclerViewEventListener.onViewTapped(0, position);
                }
                throw null;
            }
        });
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ListItemTotalHeaderTabBar) {
            ListItemTotalHeaderTabBar cmpObj = (ListItemTotalHeaderTabBar) obj;
            // All six figures and the selected tab are compared with exact equality while the
            // listener is ignored, so changing the tab makes the item unequal to an otherwise
            // identical copy.
            if (getTotalAmount() == cmpObj.getTotalAmount() &&
                    getTotalTransCount() == cmpObj.getTotalTransCount() &&
                    getTotalExpense() == cmpObj.getTotalExpense() &&
                    getTotalExpenseTransCount() == cmpObj.getTotalExpenseTransCount() &&
                    getTotalIncome() == cmpObj.getTotalIncome() &&
                    getTotalIncomeTransCount() == cmpObj.getTotalIncomeTransCount() &&
                    getSelectedTab() == cmpObj.getSelectedTab()
                    ) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // Space-separated in the order total, its count, expense, its count, income, its count,
        // tab; for example "100.0 3 60.0 2 40.0 1 0".
        return getTotalAmount() + " " +
                getTotalTransCount() + " " +
                getTotalExpense() + " " +
                getTotalExpenseTransCount() + " " +
                getTotalIncome() + " " +
                getTotalIncomeTransCount() + " " +
                getSelectedTab();
    }

    /**
     * Looks up the three tab buttons and two text views once per inflated view, then applies the
     * app font to the whole view.
     */
    public static final class ViewHolder extends FlexibleViewHolder {
        public TextView btnTotalMonth;
        public TextView btnIncomeMonth;
        public TextView btnExpenseMonth;

        public TextView txtAmount;
        public TextView txtTransactionCount;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.btnTotalMonth = (TextView) view.findViewById(R.id.btnFirstTab);
            // The second tab id maps to income and the third to expense, so the on-screen order
            // follows the layout, not the numbering of the TAB_BAR constants.
            this.btnIncomeMonth = (TextView) view.findViewById(R.id.btnSecondTab);
            this.btnExpenseMonth = (TextView) view.findViewById(R.id.btnThirdTab);
            this.txtAmount = (TextView) view.findViewById(R.id.txtAmount);
            this.txtTransactionCount = (TextView) view.findViewById(R.id.txtTransactionCount);
            // Runs after the lookups and styles the text of the whole inflated view.
            FontHelper.setViewTextStyleTypeFace(view);
        }
    }
}
