/*
 * Fills a ListView with one row per Bank, showing its name, formatted total and card number.
 * Inflated rows are reused through a ViewHolder kept in each view's tag. The total is colored by
 * its sign, and the card number is shown only for one bank type. The context-menu listener passed
 * to the constructor is stored in a public field.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import unnamed.CurrencyFormatter;

public class BankListAdapter extends BaseListAdapter<Bank> {

    public UiHelper.OnContextMenuItemClickListener menuItemClickListner;

    public BankListAdapter(Context context, UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        super(context);
        setMenuItemClickListner(menuItemClickListner);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Read from the base class's item list; position must be within its bounds.
        Bank item = mItemsList.get(position);

        // A new row is inflated and its child views are looked up once; a recycled row skips the
        // lookups and reads the holder back from its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent, so the layout params on the XML root are not applied.
            convertView = inflater.inflate(R.layout.list_item_bank, null);
            holder.txtBankName = (TextView) convertView.findViewById(R.id.txtBankName);
            holder.vBoxContainer = (RelativeLayout) convertView.findViewById(R.id.vBoxContainer);
            holder.txtTotalAmount = (TextView) convertView.findViewById(R.id.txtTotalAmount);
            holder.txtCardNo = (TextView) convertView.findViewById(R.id.txtCardNo);
            ((LinearLayout) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            FontHelper.setViewTextStyleTypeFace(convertView);
            FontHelper.setViewDigitTypeFace(holder.txtTotalAmount);
            FontHelper.setViewDigitTypeFace(holder.txtCardNo);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtBankName.setText(item.getBankName());

        holder.txtTotalAmount.setText(CurrencyFormatter.format(item.getTotalAmount().doubleValue()));

        double totalAmount = item.getTotalAmount();
        // Negative totals are shown in red, while zero and positive totals are blue, e.g. -150.0
        // is red and 0.0 is blue. getTotalAmount must be non-null both here and in the line above.
        holder.txtTotalAmount.setTextColor(context.getResources().getColor(totalAmount < 0 ? R.color.red : R.color.blue));

        // The text is set on every row. The visibility line below uses INVISIBLE rather than GONE,
        // so the field's space stays in the layout.
        holder.txtCardNo.setText(item.getBankCardNo());
        // The card number is shown only for banks of type 2
        holder.txtCardNo.setVisibility(item.getBankType() == 2L ? View.VISIBLE : View.INVISIBLE);

        return convertView;

    }

    public void setMenuItemClickListner(UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        this.menuItemClickListner = menuItemClickListner;
    }

    public class ViewHolder {
        public TextView txtBankName;
        public RelativeLayout vBoxContainer;
        public TextView txtTotalAmount;
        public TextView txtCardNo;

        /**
         * Private, so holders are created only inside this adapter.
         */
        private ViewHolder() {}
    }

}
