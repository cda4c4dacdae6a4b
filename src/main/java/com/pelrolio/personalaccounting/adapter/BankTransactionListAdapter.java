/*
 * Shows bank transactions, stored as Couchbase Lite documents, as list rows with a Persian date, a
 * description and a signed, colored amount. getView reuses a recycled row when given one and
 * caches its child views in a ViewHolder tag, so the lookups happen once per row view; it then
 * fills the row from the document's property map. Tapping a row hands the document to the
 * context-menu listener with menu id 1.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankGateWayHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.Map;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class BankTransactionListAdapter extends BaseListAdapter<Document> {

    /**
     * Set through setMenuItemClickListner from the constructor; getView's click handler calls it
     * without a null check, so it must be non-null before rows are tapped.
     */
    public UiHelper.OnContextMenuItemClickListener menuItemClickListner;

    public Drawable drButtonAdd;

    public BankTransactionListAdapter(Context context, UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        super(context);
        setMenuItemClickListner(menuItemClickListner);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Document currentItem = mItemsList.get(position);
        final Map<String, Object> currentItemProperties = currentItem.getProperties();

        ViewHolder holder;

        // A new row is inflated only when none is recycled. The root is cast to LinearLayout, so
        // the layout's root must be one, and blocking descendant focus keeps child views from
        // taking focus away from the row.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_vendor_import, parent, false);
            ((LinearLayout) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            holder = new ViewHolder();
            holder.rootView = convertView;
            holder.txtDayOfMonth = (TextView) convertView.findViewById(R.id.txtDateDayOfMonth);
            holder.txtDayOfWeek = (TextView) convertView.findViewById(R.id.txtDateDayOfWeek);
            holder.txtMonthAndYear = (TextView) convertView.findViewById(R.id.txtDateMonthYear);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            FontHelper.setViewTextStyleTypeFace(convertView);
            FontHelper.setViewDigitTypeFace(holder.txtAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean hasFloatDigit = false;
        // When the active wallet's currency type id is 2, the stored amount is divided by 10
        // before display, e.g. 12500 shows as 1250.
        if (GlobalParams.getActiveWallet().getCurrencyTypeId() == 2) {
            hasFloatDigit = true;
        }

        // time
        PersianCalendar itemDate = new PersianCalendar();
        // "Time" must be present, since calling toString on a missing property throws; its value
        // is parsed as epoch milliseconds and converted to Persian day, weekday, month and year.
        long itemTime = 0;
        itemTime = NumberParser.parseTime(currentItemProperties.get("Time").toString());
        itemDate.setTimeInMillis(itemTime);
        String dayOfWeek = itemDate.getShortTime();
        holder.txtDayOfMonth.setText(DateTextFormatter.formatText(itemDate.getPersianDay() + ""));
        holder.txtDayOfWeek.setText(dayOfWeek + " " + DateTextFormatter.formatText(itemDate.getPersianWeekDayName()));
        holder.txtMonthAndYear.setText(DateTextFormatter.formatText(itemDate.getPersianMonthName() + " " + itemDate.getPersianYear()));

        // Description
        String r = "";
        // TransactionOperation wins over Description when both exist and is mapped to text by
        // BankGateWayHelper; with neither key the description stays empty.
        if (currentItemProperties.containsKey("TransactionOperation")) {
            r = BankGateWayHelper.getDescriptionByTransactionType(currentItemProperties.get("TransactionOperation").toString());
        } else if (currentItemProperties.containsKey("Description"))
            r = currentItemProperties.get("Description").toString();
        holder.txtDescription.setText(DateTextFormatter.formatText(r));

        // amount
        double amount = NumberParser.parseNumber(currentItemProperties.get("Amount").toString());
        // "Amount" must likewise be present; hasFloatDigit was settled from the wallet above.
        if (hasFloatDigit) {
            amount = amount / 10;
        }
        holder.txtAmount.setText(CurrencyFormatter.formatCurrency(amount, GlobalParams.getActiveWalletCurrencyFaName()));
        // Negative amounts show red, and zero and positive amounts show blue.
        holder.txtAmount.setTextColor(context.getResources().getColor(amount < 0 ? R.color.red : R.color.blue));
        // Each bind sets a new listener that captures the current document, so a recycled row
        // always reports the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItemClickListner.contextMenuItemClicked(currentItem, 1);
            }
        });
        return convertView;
    }

    public void setMenuItemClickListner(UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        this.menuItemClickListner = menuItemClickListner;
    }

    /**
     * The private constructor means only this adapter creates holders.
     */
    public class ViewHolder {
        public View rootView;
        public TextView txtDayOfMonth;
        public TextView txtDayOfWeek;
        public TextView txtMonthAndYear;
        public TextView txtAmount;
        public TextView txtDescription;

        private ViewHolder() {}
    }
}
