/*
 * Shows a mixed list of bank keys, Bank records and connection buttons in one RecyclerView,
 * choosing the view type from each item's runtime class. BankKey and Bank items share the bank-key
 * row layout and holder, but they get their selected state from different places. A BankKey is
 * compared with the adapter's single selectedItem, while a Bank carries its own selected flag. Any
 * other item becomes a connection-button row that binds no data. Taps on either kind of row go to
 * the shared event listener with a view-type code and the adapter position.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper.BankKey;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class BankKeyRecyclerAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * Codes returned by getItemViewType; two of them are also sent as the first argument of
     * onViewTapped, which tells the listener whether a row or a button was tapped.
     */
    public static final int VIEW_TYPE_BANK_KEY = 0x01;
    public static final int VIEW_TYPE_BANK_CONNECTION_KEY = 0x02;
    public static final int VIEW_TYPE_BANKS_CASH = 0x03;

    /**
     * The one BankKey drawn as selected; null means no selection. Only BankKey rows read this
     * field.
     */
    private BankKey selectedItem = null;

    public BankKeyRecyclerAdapter(Context context, RecyclerViewEventListener mRecyclerViewEventListener) {
        super(context, mRecyclerViewEventListener);
    }

    private void setBankKeyData(BankKeyRecyclerAdapter.BankKeyViewHolder viewHolder, int position) {
        BankKey item = (BankKey) getItem(position);
        viewHolder.imgIcon.setImageResource(BankKeyHelper.getBankImageResourceId(item));
        viewHolder.txtBankName.setText(BankKeyHelper.getBankName(item));
        // Uses equals, so any BankKey equal to the selected one is marked, not only the same
        // instance.
        if (getSelectedItem() != null && item.equals(getSelectedItem()))
            viewHolder.vSelectedItemIndicator.setImageResource(R.drawable.ic_selected);
        else
            viewHolder.vSelectedItemIndicator.setImageResource(R.drawable.ic_unselected);
        // Only position 0 hides its divider; every later row shows it, e.g. position 0 is GONE and
        // position 1 is VISIBLE.
        viewHolder.dividerLine.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
    }

    private void setBanksCashData(BankKeyRecyclerAdapter.BankKeyViewHolder viewHolder, int position) {
        Bank item = (Bank) getItem(position);
        viewHolder.imgIcon.setImageById(item.getImageId());
        viewHolder.txtBankName.setText(item.getBankName());
        // The selection comes from the Bank itself, so setSelectedItem has no effect on these
        // rows.
        if (item.getIsSelected())
            viewHolder.vSelectedItemIndicator.setImageResource(R.drawable.ic_selected);
        else
            viewHolder.vSelectedItemIndicator.setImageResource(R.drawable.ic_unselected);
        viewHolder.dividerLine.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Anything that is neither a BankKey nor a Bank, including a null item, falls through to
        // the connection-button type.
        if (item instanceof BankKey) {
            return VIEW_TYPE_BANK_KEY;
        } else if (item instanceof Bank) {
            return VIEW_TYPE_BANKS_CASH;
        } else {
            return VIEW_TYPE_BANK_CONNECTION_KEY;
        }
    }

    public BankKey getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's view type matches what getItemViewType returned for this position;
        // connection-button rows have nothing to bind.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_BANK_KEY:
                setBankKeyData((BankKeyRecyclerAdapter.BankKeyViewHolder) holder, position);
                break;
            case VIEW_TYPE_BANKS_CASH:
                setBanksCashData((BankKeyRecyclerAdapter.BankKeyViewHolder) holder, position);
                break;
            case VIEW_TYPE_BANK_CONNECTION_KEY:
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Bank and BankKey rows share one layout and holder; every other view type value gets the
        // button layout and holder.
        if (viewType == VIEW_TYPE_BANK_KEY || viewType == VIEW_TYPE_BANKS_CASH) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_key, parent, false);
            return new BankKeyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_connection_button, parent, false);
            return new BankConnectionButtonViewHolder(view);
        }
    }

    public void setSelectedItem(BankKey selectedItem) {
        this.selectedItem = selectedItem;
        // Rebinds every row so that both the old and the new selection indicators are redrawn.
        notifyDataSetChanged();
    }

    public class BankKeyViewHolder extends ViewHolder {
        public IconImageView imgIcon;
        public ImageView vSelectedItemIndicator;
        public TextView txtBankName;
        public View dividerLine;

        public BankKeyViewHolder(View itemView) {
            super(itemView);

            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);
            vSelectedItemIndicator = (ImageView) itemView.findViewById(R.id.vSelectedItemIndicator);
            txtBankName = (TextView) itemView.findViewById(R.id.txtBankName);
            dividerLine = itemView.findViewById(R.id.dividerLine);
            FontHelper.setViewTextStyleTypeFace(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null) {
                        // Always sends VIEW_TYPE_BANK_KEY, also for Bank rows, because both kinds
                        // of row use this holder.
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_BANK_KEY, getAdapterPosition());
                    }
                }
            });
        }
    }

    public class BankConnectionButtonViewHolder extends ViewHolder {
        public View vButton;

        public BankConnectionButtonViewHolder(View itemView) {
            super(itemView);

            vButton = itemView.findViewById(R.id.vButton);
            FontHelper.setViewTextStyleTypeFace(itemView);
            // Leaves no click listener on the row itself, so only vButton reports taps.
            itemView.setOnClickListener(null);
            vButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_BANK_CONNECTION_KEY, getAdapterPosition());
                    }
                }
            });
        }
    }

}
