/*
 * Shows banks on the dashboard as rows with an icon, a name and a formatted total balance. The
 * base adapter receives a null row listener. Instead, setBankData attaches a click handler on
 * every bind that passes the Bank object itself, not its position, to innerListItemEventListener.
 * Every position reports the single view type VIEW_TYPE_DASHBOARD_BANK_ITEM, onCreateViewHolder
 * builds a BankViewHolder for it, and onBindViewHolder binds only that type.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.CurrencyFormatter;

public class DashboardBanksListAdapter extends BaseRecyclerViewAdapter<Bank> {
    /* =============================== Constants =============================================== */
    public static final int VIEW_TYPE_DASHBOARD_BANK_ITEM = 201;

    /* =============================== Attributes ============================================== */
    public Context context;
    public DashboardBanksListAdapter.InnerListItemEventListener innerListItemEventListener;

    /* =============================== Constructors ============================================ */
    public DashboardBanksListAdapter(Context context, DashboardBanksListAdapter.InnerListItemEventListener innerListItemEventListener) {
        // Passing null leaves the base class's row listener unset, so taps reach the caller only
        // through innerListItemEventListener.
        super(context, null);
        this.context = context;
        this.innerListItemEventListener = innerListItemEventListener;
    }

    /* =============================== Overrides =============================================== */
    @Override
    public int getItemViewType(int position) {
        Bank item = getDataSet().get(position);
        int viewType;

        // every item is shown as a bank item
        viewType = VIEW_TYPE_DASHBOARD_BANK_ITEM;

        return viewType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DashboardBanksListAdapter.BankViewHolder bankViewHolder = null;

        // Binding is chosen by the holder's view type, so a holder of any other type would be left
        // unbound.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_DASHBOARD_BANK_ITEM:
                bankViewHolder = (DashboardBanksListAdapter.BankViewHolder) holder;
                setBankData(bankViewHolder, getDataSet().get(position));
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View itemView;

        switch (viewType) {
            // default comes before the bank case and falls through to it, so any viewType still
            // produces a BankViewHolder.
            default:
            case VIEW_TYPE_DASHBOARD_BANK_ITEM:
                itemView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.list_item_dashboard_bank_item, parent, false);

                holder = new DashboardBanksListAdapter.BankViewHolder(itemView);
                break;
        }

        return holder;
    }

    /* =============================== Setters and Getters ===================================== */
    private void setBankData(DashboardBanksListAdapter.BankViewHolder holder, final Bank item) {
        holder.imgIcon.setImageById(item.getImageId());
        holder.txtBankTitle.setText(item.getBankName());
        // The total is converted with doubleValue() and then formatted by CurrencyFormatter before
        // it is displayed.
        holder.amountBalance.setText(CurrencyFormatter.format(item.getTotalAmount().doubleValue()));

        // The listener is replaced on every bind, so a recycled holder reports the Bank it
        // currently shows. The lambda captures item rather than a position.
        holder.vBoxBank.setOnClickListener(view -> innerListItemEventListener.onInnerViewTapped(VIEW_TYPE_DASHBOARD_BANK_ITEM, item));
    }

    /* =============================== Nested class ============================================ */
    public class BankViewHolder extends ViewHolder {
        /* ########## Attributes ########## */
        public TextView txtBankTitle;
        public TextView amountBalance;
        public IconImageView imgIcon;
        public View vBoxBank;

        /* ########## Constructors ########## */
        public BankViewHolder(View itemView) {
            super(itemView);

            txtBankTitle = (TextView) itemView.findViewById(R.id.txtBankTitle);
            amountBalance = (TextView) itemView.findViewById(R.id.amountBalance);
            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);
            vBoxBank = itemView.findViewById(R.id.vBoxBank);

            FontHelper.setViewTextStyleTypeFace(itemView);
        }
    }
}
