/*
 * Fills one ListView row per day of a transaction trend: the day of week, day of month, month and
 * year, two proportional bars for income and expense, and amount labels. The chart mode given at
 * construction decides which side is shown. Income or Expense hides the other side and writes that
 * side's amount, coloured, into the total label. Any other mode writes the income, expense and net
 * amounts. Amounts use CurrencyFormatter.formatCurrencyAlt with the active wallet's currency name,
 * and date parts go through DateTextFormatter.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.AccTransactionTrend;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.report.Fragment_TransactionTrendsReport;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;

public class TransactionTrendsDayListAdapter extends BaseListAdapter<AccTransactionTrend> {

    /**
     * Resolved once from resources at construction, so getView does not look them up for every
     * row.
     */
    public int incomeColor, expenseColor;

    //here save the mode of this adapter for which type of chart values shown (by income or by expense)
    public Fragment_TransactionTrendsReport.ChartGroupEnum mGroupType;

    public TransactionTrendsDayListAdapter(Context ctx, Fragment_TransactionTrendsReport.ChartGroupEnum groupType) {
        super(ctx);

        mGroupType = groupType;

        incomeColor = ctx.getResources().getColor(R.color.blue);
        expenseColor = ctx.getResources().getColor(R.color.red);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        AccTransactionTrend transactionTrendItem = mItemsList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root element's layout attributes from the XML
            // are not applied to the row.
            convertView = inflater.inflate(R.layout.list_item_trends_day, null);

            holder.txtDayOfMonth = (TextView) convertView.findViewById(R.id.txtDateDayOfMonth);
            holder.txtDayOfWeek = (TextView) convertView.findViewById(R.id.txtDateDayOfWeek);
            holder.txtExpenseAmount = (TextView) convertView.findViewById(R.id.txtExpenseAmount);
            holder.txtIncomeAmount = (TextView) convertView.findViewById(R.id.txtIncomeAmount);
            holder.txtNetAmount = (TextView) convertView.findViewById(R.id.txtTotalAmount);
            holder.txtDateMonthYear = (TextView) convertView.findViewById(R.id.txtDateMonthYear);

            holder.progressBarExpense = (ProgressBar) convertView.findViewById(R.id.progressExpense);
            holder.progressBarIncome = (ProgressBar) convertView.findViewById(R.id.progressIncome);

            FontHelper.setViewTextStyleTypeFace(holder.txtDayOfMonth);
            FontHelper.setViewTextStyleTypeFace(holder.txtDayOfWeek);
            FontHelper.setViewDigitTypeFace(holder.txtExpenseAmount);
            FontHelper.setViewDigitTypeFace(holder.txtIncomeAmount);
            FontHelper.setViewDigitTypeFace(holder.txtNetAmount);
            FontHelper.setViewTextStyleTypeFace(holder.txtDateMonthYear);

            // The holder is kept as the view's tag, so a reused row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtDayOfWeek.setText(DateTextFormatter.format(transactionTrendItem.getDayOfWeek()));
        holder.txtDayOfMonth.setText(DateTextFormatter.format(transactionTrendItem.getDayOfMonth()));

        holder.txtDateMonthYear.setText(DateTextFormatter.format(transactionTrendItem.getMonthAndYear()));

        // Both bars share one maximum, income plus the absolute expense, so each bar shows its
        // share of the day's total movement. For example, income 300 and expense -100 give a
        // maximum of 400. The income bar then stands at 300 of 400 and the expense bar at 100 of
        // 400.
        double totalMax = transactionTrendItem.getIncomeAmount() + Math.abs(transactionTrendItem.getExpenseAmount());

        // The double is truncated to int. A total below 1, such as income 0.5 with no expense,
        // gives a maximum of 0, and totals above Integer.MAX_VALUE saturate to that value.
        holder.progressBarIncome.setMax((int) totalMax);
        holder.progressBarExpense.setMax((int) totalMax);
        holder.progressBarIncome.setProgress((int) transactionTrendItem.getIncomeAmount());
        // The expense is cast to int before Math.abs is applied, so a negative expense becomes a
        // positive progress value.
        holder.progressBarExpense.setProgress(Math.abs((int) transactionTrendItem.getExpenseAmount()));

        //hide income / outcome label if value is zero
        if (transactionTrendItem.getExpenseAmount() == 0) {
            holder.progressBarExpense.setVisibility(View.GONE);
            holder.txtExpenseAmount.setVisibility(View.GONE);
        } else {
            // Both branches set visibility, so a reused row does not keep the previous day's
            // hidden state. The mode checks below may still hide a side afterwards.
            holder.progressBarExpense.setVisibility(View.VISIBLE);
            holder.txtExpenseAmount.setVisibility(View.VISIBLE);
        }

        if (transactionTrendItem.getIncomeAmount() == 0) {
            holder.progressBarIncome.setVisibility(View.GONE);
            holder.txtIncomeAmount.setVisibility(View.GONE);
        } else {
            holder.progressBarIncome.setVisibility(View.VISIBLE);
            holder.txtIncomeAmount.setVisibility(View.VISIBLE);
        }

        // This runs after the zero checks so the chart mode wins. In Income mode the expense side
        // is hidden even when its amount is nonzero.
        if (mGroupType == Fragment_TransactionTrendsReport.ChartGroupEnum.Income) {
            holder.progressBarExpense.setVisibility(View.GONE);
            holder.txtExpenseAmount.setVisibility(View.GONE);
            holder.txtNetAmount.setTextColor(incomeColor);
            // In this mode the total label shows the income amount rather than a net figure.
            holder.txtNetAmount.setText(CurrencyFormatter.formatCurrencyAlt(transactionTrendItem.getIncomeAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        } else if (mGroupType == Fragment_TransactionTrendsReport.ChartGroupEnum.Expense) {
            holder.progressBarIncome.setVisibility(View.GONE);
            holder.txtIncomeAmount.setVisibility(View.GONE);
            // The expense is formatted as stored, sign included, unlike the bars, which use its
            // absolute value.
            holder.txtNetAmount.setTextColor(expenseColor);
            holder.txtNetAmount.setText(CurrencyFormatter.formatCurrencyAlt(transactionTrendItem.getExpenseAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        } else {
            //show all
            holder.txtIncomeAmount.setText(CurrencyFormatter.formatCurrencyAlt(transactionTrendItem.getIncomeAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
            holder.txtExpenseAmount.setText(CurrencyFormatter.formatCurrencyAlt(transactionTrendItem.getExpenseAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
            // The net figure comes from the model's getNetIncomeAmount, not from adding up the two
            // amounts here.
            holder.txtNetAmount.setText(CurrencyFormatter.formatCurrencyAlt(transactionTrendItem.getNetIncomeAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        }

        return convertView;
    }

    /**
     * Caches the row's views. The private constructor keeps creation inside this adapter.
     */
    public class ViewHolder {
        public TextView txtDayOfMonth, txtDayOfWeek;
        public TextView txtExpenseAmount, txtIncomeAmount, txtNetAmount, txtDateMonthYear;
        public ProgressBar progressBarIncome, progressBarExpense;

        private ViewHolder() {
        }
    }
}
