/*
 * Drives a RecyclerView of accounts, each row showing the account's name, icon and budget amount
 * from a ListItemBudgetAccount. Taps on a row or on its remove button go to the shared
 * RecyclerViewEventListener as an action code plus the row's position, leaving the editing itself
 * to the listener. setAllBudgets copies amounts from a Budget list onto rows whose account id
 * matches, and getAllAmountBudgets totals whatever amounts the rows currently hold.
 * onCreateViewHolder inflates each row and onBindViewHolder fills it through
 * setAccountListViewData.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetAccount;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;

/**
 * List of budget
 *
 */
public class AccountBudgetListAdapter extends BaseRecyclerViewAdapter<ListItemBudgetAccount> {

    /**
     * Action codes sent as the first argument of onViewTapped so the listener can tell a whole-row
     * tap (100, edit amount) from a remove-button tap (200).
     */
    public static final int BTN_EDIT_AMOUNT = 100;
    public static final int BTN_DELETE = 200;

    public AccountBudgetListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }


    public class BudgetAccountItemsViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        public IconImageView imgAccountIcon;
        public TextView txtAccountName;
        public TextView txtAmount;
        public ImageButton btnRemoveAmount;
        public View itemView;

        public BudgetAccountItemsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.itemView);
            btnRemoveAmount = itemView.findViewById(R.id.btnRemoveAmount);
            imgAccountIcon = itemView.findViewById(R.id.imgAccountIcon);
            txtAccountName = itemView.findViewById(R.id.txtAccountName);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            FontHelper.setViewTextStyleTypeFace(txtAccountName);
            FontHelper.setViewDigitTypeFace(txtAmount);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens, so the listener gets the
                    // row's current position rather than the one it was bound at.
                    if (recyclerViewEventListener != null)
                        recyclerViewEventListener.onViewTapped(BTN_EDIT_AMOUNT, getAdapterPosition());

                }
            });
            btnRemoveAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewEventListener != null)
                        recyclerViewEventListener.onViewTapped(BTN_DELETE, getAdapterPosition());

                }
            });
        }
    }

    /**
     * Binding depends on the amount: the remove button is visible only when the amount is above
     * zero, so a row at 0 or below has nothing to remove. The amount text goes through
     * CurrencyFormatter and then through DateTextFormatter before display.
     */
    private void setAccountListViewData(BudgetAccountItemsViewHolder holder, int position) {
        ListItemBudgetAccount listItemBudgetAccount = getDataSet().get(position);
        Account account = listItemBudgetAccount.getAccount();
        holder.txtAccountName.setText(account.getAccountName());
        String value = CurrencyFormatter.format(listItemBudgetAccount.getAmount());
        if (listItemBudgetAccount.getAmount() > 0) {
            holder.btnRemoveAmount.setVisibility(View.VISIBLE);
        } else
            holder.btnRemoveAmount.setVisibility(View.GONE);
        holder.txtAmount.setText(DateTextFormatter.format(value));
        holder.txtAccountName.setText(account.getAccountName());
        holder.imgAccountIcon.setImageById(account.getImageId());
    }


    /**
     * Plain sum of every row's amount; an empty data set gives 0.
     */
    public double getAllAmountBudgets() {
        double totalAmount = 0;
        for (ListItemBudgetAccount itemBudgetAccount : getDataSet()) {
            totalAmount += itemBudgetAccount.getAmount();
        }
        return totalAmount;
    }

    /**
     * Each row is compared against every budget, so the cost is rows times budgets. Rows with no
     * matching account id keep their current amount, and when several budgets share one account id
     * the last one in the list wins. Amounts change in place on the existing items.
     */
    public void setAllBudgets(List<Budget> budgetList) {
        for (int i = 0; i < getDataSet().size(); i++) {
            for (Budget budget : budgetList) {
                if (getItem(i).getAccount().getAccountId().equals(budget.getAccountId())) {
                    getItem(i).setAmount(budget.getBudgetAmount());
                }
            }
        }
    }


    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_budget_account, parent, false);
        return new BudgetAccountItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder viewHolder, int pos) {
        setAccountListViewData((BudgetAccountItemsViewHolder) viewHolder, pos);
    }
}
