/*
 * Drives a filterable RecyclerView of accounts whose rows show name, icon, a tree marker for child
 * accounts and, in selection mode, a selected or unselected indicator. getFilter builds a new list
 * from getOriginalItems by name prefix, and publishResults swaps it in as the data set and
 * redraws. Accounts whose ids appear in the list given to setBudgetsList are drawn faded and made
 * non-clickable. A tap on a row's container reaches the listener with action code 0 and the row
 * position.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseRecyclerViewAdapter<Account> implements Filterable {

    /**
     * Account ids to fade out and disable; while this is null no row is disabled.
     */
    private ArrayList<String> budgetsList;

    public AccountListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    public void setBudgetsList(ArrayList<String> budgetsList) {
        this.budgetsList = budgetsList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // A blank or all-whitespace constraint returns the original items unchanged. A
                // top-level account matches on its trimmed name case-insensitively, but its
                // children are compared case-sensitively against the trimmed constraint, so " Ca"
                // keeps a parent named "cash" yet would not keep a parent only through a child
                // named "cash".
                if (constraint.toString().trim().length() > 0) {
                    List<Account> accounts = new ArrayList<>();
                    for (Account a : getOriginalItems()) {
                        if (a.getAccountName().trim().toLowerCase().startsWith(constraint.toString().trim().toLowerCase())) {
                            accounts.add(a);
                            // Skipping the child check once the parent matches keeps the parent
                            // from being added a second time.
                            continue;
                        }
                        if (a.getChildItems().size() > 0) {
                            for (Account cc : a.getChildItems()) {
                                if (cc.getAccountName().startsWith(constraint.toString().trim())) {
                                    // Matching a child adds its parent, not the child, and break
                                    // stops after the first matching child so the parent appears
                                    // once.
                                    accounts.add(a);
                                    break;
                                }
                            }
                        }
                    }

                    filterResults.values = accounts;
                } else {
                    filterResults.values = getOriginalItems();
                }

                return filterResults;

            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter calls this on the UI thread after performFiltering, so
                // replacing the data set and notifying here updates the list safely for the view.
                setDataSet((ArrayList<Account>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public class AccountItemsViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        public ImageView imgTree;
        public IconImageView imgMainIcon;
        public TextView txtAccountName;
        public ImageView vSelectedItemIndicator;
        public View vBoxContainer;
        public View dividerLine;

        public AccountItemsViewHolder(View itemView) {
            super(itemView);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            imgTree = itemView.findViewById(R.id.imgTree);
            imgMainIcon = itemView.findViewById(R.id.imgMainIcon);
            vSelectedItemIndicator = itemView.findViewById(R.id.vSelectedItemIndicator);
            dividerLine = itemView.findViewById(R.id.dividerLine);
            txtAccountName = itemView.findViewById(R.id.txtName);
            FontHelper.setViewTextStyleTypeFace(txtAccountName);
            // Every row tap reports action code 0; the listener uses the position to find the
            // account.
            vBoxContainer.setOnClickListener(v -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
                }
            });
        }
    }

    private void setAccountListViewData(AccountItemsViewHolder holder, int position) {
        Account data = getDataSet().get(position);

        // Each bind sets clickability and alpha in both branches, so a recycled row never keeps
        // the faded state of the account it showed before.
        if (budgetsList != null && budgetsList.contains(data.getAccountId())) {
            holder.vBoxContainer.setClickable(false);
            holder.vBoxContainer.setAlpha(0.3f);
        } else {
            holder.vBoxContainer.setClickable(true);
            holder.vBoxContainer.setAlpha(1f);
        }

        // The indicator has three states: the selected icon when the account is selected in
        // selection mode, the unselected icon for other accounts in selection mode, and hidden
        // outside selection mode.
        if (data.isSelected() && isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setImageResource(R.drawable.ic_selected);
        } else if (isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setImageResource(R.drawable.ic_unselected);
        } else {
            holder.vSelectedItemIndicator.setVisibility(View.GONE);
        }
        // The divider is hidden only on the first row so there is no line above the list.
        if (position == 0) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        // An empty parent account id marks a top-level account, which gets no tree marker; child
        // accounts show it.
        if (data.getParentAccountId().equals("")) {
            holder.imgTree.setVisibility(View.GONE);
        } else {
            holder.imgTree.setVisibility(View.VISIBLE);
        }
        holder.txtAccountName.setText(data.getAccountName());
        holder.imgMainIcon.setImageById(data.getImageId());
        if (position == 0) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false);
        return new AccountItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder viewHolder, int pos) {
        setAccountListViewData((AccountItemsViewHolder) viewHolder, pos);
    }
}
