/*
 * Fills one ListView row per month of a transaction trend with the month name, the year, income
 * and expense bars and amount labels. The chart mode fixed at construction chooses the display.
 * Income or Expense hides the opposite side and writes that side's amount into the total label in
 * its colour. Any other mode fills the income, expense and net labels. Amounts go through
 * CurrencyFormatter.formatCurrency with the active wallet's currency name, and rows are recycled
 * through a ViewHolder kept in the view's tag.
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

public class TransactionTrendsMonthListAdapter extends BaseListAdapter<AccTransactionTrend> {

    //here save the mode of this adapter for which type of chart values shown (by income or by expense)
    public Fragment_TransactionTrendsReport.ChartGroupEnum mGroupType;

    /**
     * Looked up once in the constructor and reused for every row's total label.
     */
    public int incomeColor, expenseColor;

    public TransactionTrendsMonthListAdapter(Context ctx, Fragment_TransactionTrendsReport.ChartGroupEnum groupType) {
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
            // With a null parent, the root element's layout attributes in the XML are not applied
            // to the inflated row.
            convertView = inflater.inflate(R.layout.list_item_trends_month, null);

            holder.txtMonth = (TextView) convertView.findViewById(R.id.txtDateMonth);
            holder.txtYear = (TextView) convertView.findViewById(R.id.txtDateYear);
            holder.txtExpenseAmount = (TextView) convertView.findViewById(R.id.txtExpenseAmount);
            holder.txtIncomeAmount = (TextView) convertView.findViewById(R.id.txtIncomeAmount);
            holder.txtNetAmount = (TextView) convertView.findViewById(R.id.txtTotalAmount);

            holder.progressBarExpense = (ProgressBar) convertView.findViewById(R.id.progressExpense);
            holder.progressBarIncome = (ProgressBar) convertView.findViewById(R.id.progressIncome);

            FontHelper.setViewTextStyleTypeFace(holder.txtMonth);
            FontHelper.setViewTextStyleTypeFace(holder.txtYear);
            FontHelper.setViewDigitTypeFace(holder.txtExpenseAmount);
            FontHelper.setViewDigitTypeFace(holder.txtIncomeAmount);
            FontHelper.setViewDigitTypeFace(holder.txtNetAmount);

            // Tagging the view with its holder lets a recycled row skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtMonth.setText(DateTextFormatter.format(transactionTrendItem.getMonthName()));
        holder.txtYear.setText(DateTextFormatter.format(transactionTrendItem.getYear()));

        // The shared maximum is income plus the absolute expense. For example, income 1200 and
        // expense -800 give 2000, so the bars stand at 1200 and 800 of 2000.
        double totalMax = transactionTrendItem.getIncomeAmount() + Math.abs(transactionTrendItem.getExpenseAmount());

        // Truncation to int drops fractions. A month total above Integer.MAX_VALUE saturates to
        // that value.
        holder.progressBarIncome.setMax((int) totalMax);
        holder.progressBarExpense.setMax((int) totalMax);
        holder.progressBarIncome.setProgress((int) transactionTrendItem.getIncomeAmount());
        // The cast comes before Math.abs, so a negative expense turns into positive progress.
        holder.progressBarExpense.setProgress(Math.abs((int) transactionTrendItem.getExpenseAmount()));

        //hide income / outcome label if value is zero
        if (transactionTrendItem.getExpenseAmount() == 0) {
            holder.progressBarExpense.setVisibility(View.GONE);
            holder.txtExpenseAmount.setVisibility(View.GONE);
        } else {
            // Visibility is reset on both branches so a recycled row shows this month's state. The
            // mode checks that follow can still hide a side.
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

        // Checked after the zero tests so the mode overrides them. In Income mode the expense bar
        // and label are hidden whatever the expense is.
        if (mGroupType == Fragment_TransactionTrendsReport.ChartGroupEnum.Income) {
            holder.progressBarExpense.setVisibility(View.GONE);
            holder.txtExpenseAmount.setVisibility(View.GONE);
            holder.txtNetAmount.setTextColor(incomeColor);
            // The total label carries the income amount in this mode, not a net value.
            holder.txtNetAmount.setText(CurrencyFormatter.formatCurrency(transactionTrendItem.getIncomeAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        } else if (mGroupType == Fragment_TransactionTrendsReport.ChartGroupEnum.Expense) {
            holder.progressBarIncome.setVisibility(View.GONE);
            holder.txtIncomeAmount.setVisibility(View.GONE);
            holder.txtNetAmount.setTextColor(expenseColor);
            // The expense amount is passed with its stored sign, while its bar uses the absolute
            // value.
            holder.txtNetAmount.setText(CurrencyFormatter.formatCurrency(transactionTrendItem.getExpenseAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        } else {
            //show all
            holder.txtIncomeAmount.setText(CurrencyFormatter.formatCurrency(transactionTrendItem.getIncomeAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
            holder.txtExpenseAmount.setText(CurrencyFormatter.formatCurrency(transactionTrendItem.getExpenseAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
            // The net figure is taken from the model's getNetIncomeAmount rather than computed
            // here.
            holder.txtNetAmount.setText(CurrencyFormatter.formatCurrency(transactionTrendItem.getNetIncomeAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        }

        return convertView;
    }

    /**
     * Holds the row's views. The private constructor keeps creation inside this adapter.
     */
    public class ViewHolder {
        public TextView txtMonth, txtYear;
        public TextView txtExpenseAmount, txtIncomeAmount, txtNetAmount;
        public ProgressBar progressBarIncome, progressBarExpense;

        private ViewHolder() {
        }
    }
}
