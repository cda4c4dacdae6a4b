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
import unnamed.a91;
import unnamed.da1;
import unnamed.wq0;

/**
 * Marker view inflated from chart_marker that shows the amount and date of the highlighted entry.
 */
public class MonthAmountMarker extends da1 {

    private TextView textMonthMarker;
    private TextView textAmountMarker;
    private MonthValueFormatter xAxisValueFormatter;
    private PersianCalendar persianCalendar = new PersianCalendar();

    public MonthAmountMarker(Context context, MonthValueFormatter xAxisValueFormatter) {
        super(context, R.layout.chart_marker);
        this.xAxisValueFormatter = xAxisValueFormatter;
        textAmountMarker = (TextView) findViewById(R.id.text_amount_marker);
        textMonthMarker = (TextView) findViewById(R.id.text_month_marker);
    }

    @Override
    public a91 getOffset() {
        // Offset is minus half the width and minus the full height; a 200x80 view gives (-100,
        // -80).
        return new a91(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, wq0 highlight) {
        // Each entry must carry a ListItemSearchTotalHeader as e.a(), or this cast throws
        // ClassCastException.
        ListItemSearchTotalHeader itemSearchTotalHeader = (ListItemSearchTotalHeader) e.a();
        // The calendar field is reused across refreshes, so it is reset from the header's
        // from-date every time.
        persianCalendar.setTimeInMillis(itemSearchTotalHeader.getmFromDate().getTimeInMillis());
        textAmountMarker.setText(CurrencyFormatter.formatAmount(e.c(), GlobalParams.getActiveWalletCurrencyFaName()));
        textMonthMarker.setText(DateTextFormatter.formatText(persianCalendar.B() + " " + persianCalendar.E()));
        // The typeface is applied again on each refresh, after the new text is set.
        FontHelper.setViewTextStyleTypeFace(textAmountMarker);
        FontHelper.setViewTextStyleTypeFace(textMonthMarker);
        super.refreshContent(e, highlight);
    }
}
