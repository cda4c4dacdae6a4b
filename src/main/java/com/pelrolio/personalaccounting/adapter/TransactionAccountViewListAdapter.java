/*
 * Fills a ListView row for each account total: the account icon, its name, and the amount
 * formatted with the active wallet's currency name. getView reuses the row view the list passes
 * back and caches the row's child views in a ViewHolder kept as the view's tag. It colours the
 * amount by the account's group, and rows in any other group get the layout's own text colours.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.CurrencyFormatter;

public class TransactionAccountViewListAdapter extends BaseListAdapter<AccTransactionViewByAccount> {

    public TransactionAccountViewListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // mItemsList and context come from BaseListAdapter. The item is read before the row is
        // created or reused.
        AccTransactionViewByAccount transactionAccountItem = mItemsList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_transaction_account_view, parent, false);

            holder.txtAccountName = (TextView) convertView.findViewById(R.id.txtAccountName);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
            // The layout's original amount colours are saved once, when the row is created. A
            // reused row that was coloured blue or red can then be reset for an account in neither
            // group.
            holder.defaultAmountColors = holder.txtAmount.getTextColors();
            holder.imgIcon = (IconImageView) convertView.findViewById(R.id.imgIcon);

            FontHelper.setViewTextStyleTypeFace(holder.txtAccountName);
            FontHelper.setViewDigitTypeFace(holder.txtAmount);

            // The holder is stored as the view's tag, so a recycled convertView skips the id
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imgIcon.setImageById(transactionAccountItem.getAccountImageId());
        holder.txtAccountName.setText(transactionAccountItem.getAccountName());
        holder.txtAmount.setText(CurrencyFormatter.formatCurrency(transactionAccountItem.getAmount(), GlobalParams.getActiveWalletCurrencyFaName()));

        // account group 1 is shown in blue, group 2 in red
        if (transactionAccountItem.getAccountGroupId() == Account.KEY_INCOME_GROUPID) {
            // Every branch sets a colour, so no recycled row keeps the previous item's colour.
            holder.txtAmount.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (transactionAccountItem.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
            holder.txtAmount.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.txtAmount.setTextColor(holder.defaultAmountColors);
        }

        return convertView;
    }

    /**
     * A private constructor means only this adapter creates holders.
     */
    public class ViewHolder {
        public TextView txtAmount, txtAccountName;
        public IconImageView imgIcon;
        private ColorStateList defaultAmountColors;

        private ViewHolder() {
        }
    }
}
