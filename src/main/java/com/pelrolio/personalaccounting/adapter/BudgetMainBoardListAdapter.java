/*
 * Feeds a RecyclerView on the budget board from a mixed list whose element classes pick the row
 * kind: reminders become alert rows, the header summary becomes a totals row, budgets become
 * account rows and a String becomes a "delete all" button row. getItemViewType maps each element's
 * class to a TYPE_ constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the element back to fill it. Each holder's click listener reports a BTN_
 * code and the tapped layout position to the shared RecyclerViewEventListener, which decides what
 * to do. Spent-to-budget percentages drive the icons, text and progress bars.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetHeader;
import com.pelrolio.personalaccounting.database.model.ListItemReminder;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.AccountColorHelper;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;

/**
 * An adapter class for the budget main board list
 */
public class BudgetMainBoardListAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * Event codes sent as the first argument of onViewTapped, so the listener can tell which
     * control was tapped; the second argument is the row's layout position.
     */
    public static final int BTN_BUDGET = 100;
    public static final int BTN_EDIT = 200;
    public static final int BTN_DELETE_All = 300;
    public static final int BTN_REMOVE_ALERT = 400;

    /**
     * View-type codes; getItemViewType returns them and both onCreateViewHolder and
     * onBindViewHolder switch on them, so all three must stay in step.
     */
    public static final int TYPE_BUDGET_ALERT = 0;
    public static final int TYPE_BUDGET_HEADER = 1;
    public static final int TYPE_BUDGET_ITEM = 2;
    public static final int TYPE_BUDGET_DELETE = 3;

    /**
     * Instantiates a new budget main board list adapter.
     *
     * @param context              the context
     * @param recyclerViewListener the recycler view listener
     */
    public BudgetMainBoardListAdapter(Context context, RecyclerViewEventListener recyclerViewListener) {
        super(context, recyclerViewListener);
    }

    /**
     * This method is responsible for populating each row of RecyclerView with corresponding data
     *
     * @param holder   Current ViewHolder for an item
     * @param position Current position of an item in dataset
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The delete-all row has no case here because its holder shows a fixed button and needs no
        // data.
        switch (holder.getItemViewType()) {
            case TYPE_BUDGET_ALERT:
                setBudgetAlertViewData((BudgetAlertViewHolder) holder, position);
                break;

            case TYPE_BUDGET_HEADER:
                setBudgetHeaderViewData((BudgetHeaderViewHolder) holder, position);
                break;

            case TYPE_BUDGET_ITEM:
                setBudgetItemViewData((BudgetItemViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return getDataSet().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Compares exact classes, so a subclass of any listed type is not matched, and any
        // unlisted class falls back to the budget item type.
        Class<?> objClass = getDataSet().get(position).getClass();
        if (objClass == ListItemReminder.class) {
            return TYPE_BUDGET_ALERT;
        }
        if (objClass == ListItemBudgetHeader.class) {
            return TYPE_BUDGET_HEADER;
        }
        if (objClass == Budget.class) {
            return TYPE_BUDGET_ITEM;
        }
        if (objClass == String.class) {
            return TYPE_BUDGET_DELETE;
        }
        return TYPE_BUDGET_ITEM;
    }

    /**
     * This method is responsible to initialize components and event handlers for entire Adapter
     *
     * @param parent   Parent view group of all rows
     * @param viewType Type of the ViewHolder
     * @return ViewHolder An initialized view
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type not listed in the switch.
        ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case TYPE_BUDGET_ALERT:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_budget_alert, parent, false);
                viewHolder = new BudgetAlertViewHolder(v);
                break;
            case TYPE_BUDGET_HEADER:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_budget_header, parent, false);
                viewHolder = new BudgetHeaderViewHolder(v);
                break;
            case TYPE_BUDGET_ITEM:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_budget, parent, false);
                viewHolder = new BudgetItemViewHolder(v);
                break;
            case TYPE_BUDGET_DELETE:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_budget_delete_all, parent, false);
                viewHolder = new BudgetDeleteButtonViewHolder(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Fills a reminder row; the reminder's entity must be a Budget, because it is cast to one to
     * work out the percentage.
     */
    private void setBudgetAlertViewData(BudgetAlertViewHolder holder, int position) {
        ListItemReminder listItem = (ListItemReminder) getDataSet().get(position);
        holder.txtAlert.setText(listItem.getTitle());

        Budget budget = (Budget) listItem.getEntity();
        // The cast truncates toward zero, e.g. 75.9 spent of 100 gives 75, which is in the warning
        // band.
        int percent = (int) (budget.getSpentAmount() / budget.getBudgetAmount() * 100.0);

        // Above 100 shows the alert icon and 70 to 100 shows the warning icon. Below 70 the icon
        // is cleared.
        if (percent > 100) {
            holder.imgAlert.setImageResource(R.drawable.ic_alert);
        } else if (percent >= 70) {
            holder.imgAlert.setImageResource(R.drawable.ic_warning);
        } else {
            // Clearing the image matters because holders are recycled; without it a row below 70
            // would keep the icon of an earlier row.
            holder.imgAlert.setImageDrawable(null);
        }
    }

    /**
     * Fills the totals row from the header item, formatting amounts with the active wallet's
     * currency name.
     */
    private void setBudgetHeaderViewData(BudgetHeaderViewHolder holder, int position) {
        ListItemBudgetHeader item = (ListItemBudgetHeader) getDataSet().get(position);
        String faCurrencyName = GlobalParams.getActiveWallet().getCurrencyType().getFaName();

        // Remaining can go negative when total spending exceeds the total budget, e.g. 1000 budget
        // and 1200 spent gives -200.
        double remainAmount = item.getAllBudgetAmount() - item.getAllSpendAmount();
        holder.txtSpendAmount.setText(CurrencyFormatter.formatAmount(item.getAllSpendAmount(), faCurrencyName));
        holder.txtRemainingAmount.setText(CurrencyFormatter.formatAmount(remainAmount, faCurrencyName));
        holder.txtBudgetAmount.setText(CurrencyFormatter.formatAmount(item.getAllBudgetAmount(), faCurrencyName));

        // The text shows the uncapped value, while the bar is capped below: 150 spent of 100 shows
        // 150% and a full bar.
        int percent = (int) (item.getAllSpendAmount() / item.getAllBudgetAmount() * 100.0);
        holder.txtPercentage.setText(DateTextFormatter.format(percent + "%"));

        Context context = getContext();
        int budgetNumberLimelightColor = context.getResources().getColor(R.color.nivo3);
        // The header bar is always tinted with the fixed nivo3 resource color, unlike item rows,
        // which use the account's color.
        holder.progressBudget.getProgressDrawable().setColorFilter(GraphicHelper.createSrcAtopFilter(budgetNumberLimelightColor));
        holder.progressBudget.setMax(100);
        // The fill is drawn with secondary progress on a 0–100 scale, and the primary progress is
        // never set here.
        holder.progressBudget.setSecondaryProgress(Math.min(percent, 100));
    }

    /**
     * Fills one budget row: account icon and name, spent-of-budget text, percentage, a bar tinted
     * with the account color, and an alert or warning icon.
     */
    private void setBudgetItemViewData(BudgetItemViewHolder holder, int position) {
        Budget item = (Budget) getDataSet().get(position);
        String faCurrencyName = GlobalParams.getActiveWallet().getCurrencyType().getFaName();

        holder.imgAccountIcon.setImageById(item.getAccountImageId());
        holder.txtAccountName.setText(item.getAccountName());

        Spanned spendAmount = CurrencyFormatter.formatAmount(item.getSpentAmount(), faCurrencyName);
        Spanned budgetAmount = CurrencyFormatter.formatAmount(item.getBudgetAmount(), faCurrencyName);
        // String concatenation uses each Spanned's text, joined around the R.string.from text.
        String amount = spendAmount + " " + getContext().getString(R.string.from) + " " + budgetAmount;
        holder.txtPaid.setText(amount);

        int percent = (int) (item.getSpentAmount() / item.getBudgetAmount() * 100.0);
        holder.txtAccountPercentage.setText(DateTextFormatter.format(percent + "%"));

        int budgetNumberLimelightColor = AccountColorHelper.getAccountColor(getContext(), item.getAccountImageId());
        holder.progressBudget.getProgressDrawable().setColorFilter(GraphicHelper.createSrcAtopFilter(budgetNumberLimelightColor));
        holder.progressBudget.setMax(100);
        holder.progressBudget.setSecondaryProgress(Math.min(percent, 100));

        // Checks run in order: over 100 shows the alert icon; otherwise the icon is hidden when
        // under the row's alert percentage, when no alert percentage is set (0) or when nothing is
        // spent; all other cases show the warning. With an alert percentage of 80: 60 hides it, 85
        // and exactly 100 warn, 101 alerts.
        if (percent > 100) {
            // Every branch sets visibility because a recycled holder may have been hidden or shown
            // by an earlier row.
            holder.imgAccountAlert.setVisibility(View.VISIBLE);
            holder.imgAccountAlert.setImageResource(R.drawable.ic_alert);
        } else if ((percent < item.getAlertPercentage()) || (item.getAlertPercentage() == 0) || (percent == 0)){
            holder.imgAccountAlert.setVisibility(View.GONE);
        } else {
            holder.imgAccountAlert.setVisibility(View.VISIBLE);
            holder.imgAccountAlert.setImageResource(R.drawable.ic_warning);
        }
    }

    /**
     * A View Holder to represent each Budget Alert reminder
     */
    public class BudgetAlertViewHolder extends ViewHolder {

        /**
         * Holder for a reminder row; its remove button reports BTN_REMOVE_ALERT.
         */
        public TextView txtAlert;
        public ImageButton btnRemoveAlert;
        public ImageView imgAlert;

        public BudgetAlertViewHolder(final View view) {
            super(view);
            this.btnRemoveAlert = view.findViewById(R.id.btnRemoveAlert);
            this.txtAlert = view.findViewById(R.id.txtAlert);
            this.imgAlert = view.findViewById(R.id.imgAlert);

            FontHelper.setViewDigitTypeFace(view);
            btnRemoveAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, and the position is read at tap time so it matches
                    // the row's current place in the layout, not where it was created.
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(BTN_REMOVE_ALERT, getLayoutPosition());
                }
            });
        }
    }

    /**
     * A View Holder to represent each Budget Header details
     */
    public class BudgetHeaderViewHolder extends ViewHolder {

        /**
         * txtBudgetAmountTitle is only looked up to give it the bold typeface; binding never sets
         * its text.
         */
        public TextView txtPercentage, txtSpendAmount, txtRemainingAmount, txtBudgetAmountTitle, txtBudgetAmount;
        public ProgressBar progressBudget;

        public BudgetHeaderViewHolder(final View view) {
            super(view);
            this.txtPercentage = view.findViewById(R.id.txtPercentage);
            this.txtSpendAmount = view.findViewById(R.id.txtSpendAmount);
            this.txtRemainingAmount = view.findViewById(R.id.txtRemainingAmount);
            this.txtBudgetAmountTitle = view.findViewById(R.id.txtBudgetAmountTitle);
            this.txtBudgetAmount = view.findViewById(R.id.txtBudgetAmount);
            this.progressBudget = view.findViewById(R.id.progressBudget);

            FontHelper.setViewDigitTypeFace(view);
            FontHelper.setViewTextBoldStyleTypeFace(txtBudgetAmountTitle);
        }
    }

    /**
     * A View Holder to represent each Budget details
     */
    public class BudgetItemViewHolder extends ViewHolder {

        /**
         * Holder for a budget row: tapping the whole row reports BTN_BUDGET and tapping the menu
         * icon reports BTN_EDIT.
         */
        public IconImageView imgAccountIcon;
        public ImageView imgMenuIcon, imgAccountAlert;
        public TextView txtAccountName, txtPaid, txtAccountPercentage;
        public ProgressBar progressBudget;

        public BudgetItemViewHolder(final View view) {
            super(view);
            imgAccountIcon = view.findViewById(R.id.imgAccountIcon);
            imgAccountAlert = view.findViewById(R.id.imgAccountAlert);
            imgMenuIcon = view.findViewById(R.id.imgMenuIcon);
            txtAccountName = view.findViewById(R.id.txtAccountName);
            txtPaid = view.findViewById(R.id.txtPaid);
            txtAccountPercentage = view.findViewById(R.id.txtAccountPercentage);
            progressBudget = view.findViewById(R.id.progressBudget);

            FontHelper.setViewDigitTypeFace(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(BTN_BUDGET, getLayoutPosition());
                }
            });
            // The menu icon has its own listener, which handles taps on it in place of the row
            // listener.
            imgMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(BTN_EDIT, getLayoutPosition());
                }
            });
        }
    }

    /**
     * A View Holder to represent delete button view
     */
    public class BudgetDeleteButtonViewHolder extends ViewHolder {

        /**
         * Holder for the button row shown for a String element; tapping it reports BTN_DELETE_All
         * with its position.
         */
        public View deleteBudgets;

        public BudgetDeleteButtonViewHolder(final View view) {
            super(view);
            deleteBudgets = view.findViewById(R.id.btnDeleteAllBudgets);

            FontHelper.setViewTextStyleTypeFace(deleteBudgets);

            deleteBudgets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(BTN_DELETE_All, getLayoutPosition());
                }
            });
        }
    }

}
