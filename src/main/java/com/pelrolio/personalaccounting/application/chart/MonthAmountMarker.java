/*
 * Popup marker for a highlighted chart entry that shows the entry's amount in the active wallet's
 * currency and the Persian month and year of the entry's period start. The base MarkerView
 * inflates the chart_marker layout, and the constructor then looks up its two text views. On each
 * highlight, refreshContent fills and styles them, and getOffset places the popup above the point.
 */
package com.pelrolio.personalaccounting.application.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MonthAmountMarker extends MarkerView {

    private TextView textMonthMarker;
    private TextView textAmountMarker;
    private MonthValueFormatter xAxisValueFormatter;
    /**
     * One calendar is reused by every refresh; refreshContent overwrites its time each time, so
     * nothing carries over from one highlight to the next.
     */
    private PersianCalendar persianCalendar = new PersianCalendar();

    public MonthAmountMarker(Context context, MonthValueFormatter xAxisValueFormatter) {
        super(context, R.layout.chart_marker);
        this.xAxisValueFormatter = xAxisValueFormatter;
        textAmountMarker = (TextView) findViewById(R.id.text_amount_marker);
        textMonthMarker = (TextView) findViewById(R.id.text_month_marker);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centered
        // above the point. A width of 200 and a height of 80 give (-100, -80). Integer division
        // rounds odd widths down, so 201 also gives -100.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each entry must carry a ListItemSearchTotalHeader as e.getData(), or this cast throws
        // ClassCastException.
        ListItemSearchTotalHeader itemSearchTotalHeader = (ListItemSearchTotalHeader) e.getData();
        // The label uses the start date of the entry's period (getmFromDate), not its end.
        persianCalendar.setTimeInMillis(itemSearchTotalHeader.getmFromDate().getTimeInMillis());
        textAmountMarker.setText(CurrencyFormatter.formatAmount(e.getY(), GlobalParams.getActiveWalletCurrencyFaName()));
        textMonthMarker.setText(DateTextFormatter.formatText(persianCalendar.getPersianMonthName() + " " + persianCalendar.getPersianYear()));
        // Fonts are set again on every refresh, after the text has been replaced.
        FontHelper.setViewTextStyleTypeFace(textAmountMarker);
        FontHelper.setViewTextStyleTypeFace(textMonthMarker);
        // Called last so the base MarkerView measures and lays out the view with the new text
        // already in place.
        super.refreshContent(e, highlight);
    }
}
