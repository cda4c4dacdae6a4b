/*
 * Binds ArchiveModel rows from mItemsList to list_item_vendor_import views. Each bind writes the
 * formatted date parts, the item's toString description and a currency-formatted amount. The
 * amount is coloured red when the item's action maps to the expense account group and blue
 * otherwise. A row click passes the item to the context-menu listener. Rows are recycled through a
 * ViewHolder tag, so fonts are applied only when a row is first inflated.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.TejaratVendorHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.model.ArchiveModel;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class VendorImportListAdapter extends BaseListAdapter<ArchiveModel> {

    /**
     * Receives row clicks; it must be set before a row is tapped, because a null listener throws
     * NullPointerException in onClick.
     */
    public UiHelper.OnContextMenuItemClickListener menuItemClickListner ;

    public Drawable drButtonAdd;

    public class ViewHolder {
        public View rootView;

        public TextView txtDayOfWeek;
        public TextView txtDayOfMonth;
        public TextView txtMonthAndYear;

        public TextView txtAmount;

        public TextView txtDescription;

        private ViewHolder() {}
    }

    public VendorImportListAdapter(Context ctx, UiHelper.OnContextMenuItemClickListener menuClickItemListner) {
        super(ctx);
        setMenuItemClickListner(menuClickItemListner);

    }

    public void setMenuItemClickListner(UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        this.menuItemClickListner = menuItemClickListner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ArchiveModel currentItem = mItemsList.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_vendor_import, parent, false);
            ((LinearLayout) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder = new ViewHolder();
            holder.rootView = convertView;

            holder.txtDayOfMonth = (TextView) convertView.findViewById(R.id.txtDateDayOfMonth);
            holder.txtDayOfWeek = (TextView) convertView.findViewById(R.id.txtDateDayOfWeek);
            holder.txtMonthAndYear = (TextView) convertView.findViewById(R.id.txtDateMonthYear);

            holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);


            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);



            // Typefaces are set only at inflation; recycled rows keep the fonts they already have.
            FontHelper.setViewTextStyleTypeFace(convertView);
            FontHelper.setViewDigitTypeFace(holder.txtAmount);


            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Read on every bind, so a change of active wallet shows up the next time a row is drawn.
        final boolean isTomanCurrency = GlobalParams.getActiveWallet().getCurrencyTypeId() == 2;
        holder.txtDayOfMonth.setText(DateTextFormatter.format(currentItem.getDayOfMonth()));
        holder.txtDayOfWeek.setText(DateTextFormatter.format(currentItem.getDayOfWeek()));
        holder.txtMonthAndYear.setText(DateTextFormatter.format(currentItem.getMonthAndYear()));

        holder.txtDescription.setText(currentItem.toString());

        // When the currency type id is 2, the parsed amount is divided by 10, so an amount parsing
        // to 125000 shows as 12500; otherwise it is shown unchanged.
        final double amount = isTomanCurrency ? NumberParser.toDecimal(currentItem.getAmount()) / 10.0 : NumberParser.toDecimal(currentItem.getAmount());
        holder.txtAmount.setText(CurrencyFormatter.format(amount, GlobalParams.getActiveWalletCurrencyFaName()));
        // Only the expense group gets red; every other group id returned for an action gets blue.
        final long accountGroupId = TejaratVendorHelper.getAccountGroupIdByTejaratActionType(currentItem.getAction());
        holder.txtAmount.setTextColor(context.getResources().getColor(
                accountGroupId == Account.KEY_EXPENSE_GROUPID ?
                        R.color.red :
                        R.color.blue));

        // A new listener is set on every bind because it captures currentItem; keeping the one
        // from inflation would report the item the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItemClickListner.contextMenuItemClicked(currentItem, 1);
            }
        });

        holder.rootView.setBackgroundResource(R.drawable.btn_re_empty_gray);
        return convertView;
    }

}
