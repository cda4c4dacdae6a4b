/*
 * Feeds a RecyclerView that shows a pie chart of transaction amounts by account followed by detail
 * rows for those accounts. getItemViewType makes ListItemTransactionPieChart elements chart rows
 * and every other element an account row read as AccTransactionViewByChart. The chart is built
 * once per chart item, with its isShown flag stopping later binds from rebuilding and re-animating
 * it. Account rows show amount, one-decimal percentage and indent styling, and taps on them report
 * code VIEW_TYPE_CHART with the row position to the shared listener.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mohsen.charting.charts.PieChart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByChart;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChartPaletteColors;
import androidx.core.content.ContextCompat;
import unnamed.CurrencyFormatter;
import unnamed.DrawableLoader;
import com.github.mohsen.charting.data.Entry;
import com.github.mohsen.charting.interfaces.OnChartValueSelectedListener;
import com.github.mohsen.charting.data.PieData;
import com.github.mohsen.charting.data.PieDataSet;

/**
 * An adapter class for Transaction chart item details list
 */
public class ChartDetailsAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    public static final int VIEW_TYPE_CHART = 0;
    public static final int VIEW_TYPE_TRANSACTION_ACCOUNT = 1;

    /**
     * Instantiates a new Transaction details list adapter.
     *
     * @param context              the context
     * @param recyclerViewListener the recycler view listener
     */
    public ChartDetailsAdapter(Context context, RecyclerViewEventListener recyclerViewListener) {
        super(context, recyclerViewListener);
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewAdapter.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case VIEW_TYPE_CHART:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pie_chart_box, parent, false);
                viewHolder = new PieChartViewHolder(v);
                break;
            case VIEW_TYPE_TRANSACTION_ACCOUNT:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_transaction_chart_detail_account, parent, false);
                viewHolder = new TransactionAccountViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_CHART:
                setPieChartViewData((PieChartViewHolder) holder, position);
                break;
            case VIEW_TYPE_TRANSACTION_ACCOUNT:
                setTransactionAccountViewData((TransactionAccountViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return getDataSet().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Exact class comparison: only ListItemTransactionPieChart gets the chart layout, and
        // everything else is bound as an account row.
        Class<?> objClass = getDataSet().get(position).getClass();
        if (objClass == ListItemTransactionPieChart.class) {
            return VIEW_TYPE_CHART;
        }
        return VIEW_TYPE_TRANSACTION_ACCOUNT;
    }

    private void setPieChartViewData(PieChartViewHolder holder, int position) {
        ListItemTransactionPieChart listItem = (ListItemTransactionPieChart) getDataSet().get(position);
        // Once a chart item has been drawn, later binds leave the holder's chart as it is, so
        // scrolling back does not replay the animation.
        if (listItem.isShown()) {
            return;
        }

        // Copied because the loop below removes entries, which leaves the item's own list
        // untouched.
        List<AccTransactionViewByAccount> transactions = new ArrayList<>(listItem.getTransactions());

        ArrayList<AccTransactionViewByAccount> orderedElementsInChart = new ArrayList<>();
        ArrayList<Bitmap> drawables = new ArrayList<>();

        // One color slot per transaction, plus one for the "other" slice when that remainder is
        // positive.
        int maximumEntryCount = transactions.size();
        if (listItem.getOtherPartTotalAmount() > 0) {
            maximumEntryCount++;
        }

        int[] colors = new int[maximumEntryCount];
        int iconSize = (int) GraphicHelper.getDimensionValue(getContext(), R.dimen.medium_size, true);

        // take the middle element each time so that entries are spread around the chart
        while (transactions.size() > 0) {
            // With five entries A–E the picks are index 2 (C), then 1 (B), 1 (D), 0 (A), 0 (E),
            // giving slice order C, B, D, A, E.
            AccTransactionViewByAccount currentElement = transactions.get((transactions.size() - 1) / 2);
            orderedElementsInChart.add(currentElement);
            transactions.remove((transactions.size() - 1) / 2);
            drawables.add(UiHelper.getBitmapFromIcon(getContext(), currentElement.getAccountImageId(), iconSize));

            int circleBackgroundColor;
            // An image id with a '#' suffix names its own color, e.g. the text after the first
            // '#'; otherwise a palette color is chosen by position.
            if (currentElement.getAccountImageId().split("#").length > 1) {
                String color = currentElement.getAccountImageId().split("#")[1];
                circleBackgroundColor = DrawableLoader.getColorByName(getContext(), color);
            } else {
                int[] backgroundColor = ChartPaletteColors.colors;
                // Uses the size after adding, so the first element takes palette index 1 and the
                // index wraps at the palette length.
                int colorIndex = orderedElementsInChart.size() % backgroundColor.length;
                circleBackgroundColor = ContextCompat.getColor(getContext(), backgroundColor[colorIndex]);
            }
            // Colors are stored at the element's index in orderedElementsInChart so they line up
            // with the entries built below.
            colors[orderedElementsInChart.size() - 1] = circleBackgroundColor;
        }

        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();

        for (int i = 0; i < orderedElementsInChart.size(); i++) {
            // Absolute values keep slice sizes positive even for negative amounts; each entry
            // carries its transaction as data.
            float value = (float) Math.abs(orderedElementsInChart.get(i).getAmount());
            yVals.add(new Entry(value, i, orderedElementsInChart.get(i)));
            // One empty label per entry keeps labels parallel to values, and the chart does not
            // draw labels anyway.
            strings.add("");
        }

        if (listItem.getOtherPartTotalAmount() > 0) {
            // The "other" slice has no transaction attached, and it takes the last color slot,
            // which maximumEntryCount reserved.
            yVals.add(new Entry((float) listItem.getOtherPartTotalAmount(), yVals.size(), null));
            strings.add("");
            drawables.add(UiHelper.getBitmapFromIcon(getContext(), "nicon_48#palette_26", iconSize));
            colors[yVals.size() - 1] = DrawableLoader.getColorByName(getContext(), "palette_26");
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(3f);
        dataSet.setColors(colors);
        PieData data = new PieData(strings, drawables, dataSet);

        holder.mChart.setData(data);
        // Passing null clears any highlighted slice before redraw.
        holder.mChart.highlightValues(null);
        holder.mChart.setCenterText("");
        holder.mChart.invalidate();

        holder.mChart.animateXY(1000, 1000);
        listItem.setIsShown(true);
    }

    private void setTransactionAccountViewData(TransactionAccountViewHolder holder, int position) {
        // Any non-chart element must be an AccTransactionViewByChart, or this cast fails.
        AccTransactionViewByChart chartModel = (AccTransactionViewByChart) getItem(position);
        AccTransactionViewByAccount item = chartModel.getAccTransaction();

        holder.imgIcon.setImageById(item.getAccountImageId());
        holder.txtAccountName.setText(item.getAccountName());

        holder.txtAmount.setText(CurrencyFormatter.formatAmount(item.getAmount(), GlobalParams.getActiveWalletCurrencyFaName()));

        // One optional fractional digit rounded by DecimalFormat's default rounding, e.g. 45.67
        // becomes "45.7" and 5.0 becomes "5"; the separator follows the default locale.
        String decimalFormat = "##.#";
        if (chartModel.getPercentage() < 10) {
            decimalFormat = "#.#";
        }
        String faPercent = new DecimalFormat(decimalFormat).format(chartModel.getPercentage()) + "%";
        holder.txtPercentage.setText(faPercent);

        int darkTextColor = ContextCompat.getColor(getContext(), R.color.dark_text);
        int accentDarkColor = ContextCompat.getColor(getContext(), R.color.nickel);

        // Indent level 0 marks a top-level account row with a divider and dark text; nested rows
        // show the tree image and nickel text, and both branches set visibility because holders
        // are recycled.
        if (chartModel.getIndentLevel() == 0) {
            holder.mainDivider.setVisibility(View.VISIBLE);
            holder.imgTree.setVisibility(View.GONE);
        } else {
            holder.mainDivider.setVisibility(View.GONE);
            holder.imgTree.setVisibility(View.VISIBLE);
            darkTextColor = accentDarkColor;
        }
        holder.txtAmount.setTextColor(darkTextColor);
        holder.txtPercentage.setTextColor(darkTextColor);
    }

    /**
     * A View Holder to represent each Transaction details
     */
    public class TransactionAccountViewHolder extends ViewHolder {

        private IconImageView imgIcon;
        private TextView txtAccountName, txtPercentage, txtAmount;
        private View imgTree;
        private View mainDivider;

        public TransactionAccountViewHolder(final View view) {
            super(view);
            this.imgIcon = view.findViewById(R.id.imgIcon);
            this.txtAccountName = view.findViewById(R.id.txtAccountName);
            this.txtPercentage = view.findViewById(R.id.txtPercentage);
            this.txtAmount = view.findViewById(R.id.txtAmount);
            this.imgTree = view.findViewById(R.id.imgTree);
            this.mainDivider = view.findViewById(R.id.mainDivider);

            FontHelper.setViewDigitTypeFace(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_CHART, getLayoutPosition());
                }
            });
        }
    }

    /**
     * A View Holder to represent each chart details
     */
    public class PieChartViewHolder extends ViewHolder {
        /**
         * Holder for the chart row; all chart settings are applied once here, so binding only
         * supplies data.
         */
        private PieChart mChart;
        private TextView pieChartTitle;

        public PieChartViewHolder(View v) {
            super(v);
            mChart = v.findViewById(R.id.pieChart);
            pieChartTitle = v.findViewById(R.id.pieChart_header);
            // The chart title is always hidden for this list.
            pieChartTitle.setVisibility(View.GONE);
            mChart.setTransparentCircleRadius(0);
            mChart.setDescription("");

            mChart.setDrawYValues(true);
            mChart.setDrawCenterText(false);

            mChart.setDrawHoleEnabled(true);
            mChart.setDrawXValues(false);
            mChart.setDrawXValueBitmaps(true);

            mChart.setRotationEnabled(false);
            // Slices show percentages of the total, drawn with the account icon bitmaps in place
            // of text labels, with rotation, legend and highlighting turned off.
            mChart.setUsePercentValues(true);

            mChart.setDrawLegend(false);

            mChart.setHighlightEnabled(false);

            // The listener does nothing when a slice is selected or deselected.
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry selectedObject, int highlightedIndex) {
                }

                @Override
                public void onNothingSelected() {
                }
            });

            mChart.setValueTypeface(FontHelper.getSystemTextStyleTypeFace());
            FontHelper.setViewTextStyleTypeFace(v);
        }
    }
}
