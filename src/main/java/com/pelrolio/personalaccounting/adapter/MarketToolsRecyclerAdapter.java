/*
 * Lists purchasable products as rows with an icon, a name, and either a price, a discounted price,
 * a free label or an activated label. onBindViewHolder hands each row to setToolsItemViewData,
 * which reads the AppProduct at that position and switches child visibility by purchase state,
 * price and discount. Row taps go to onViewTapped and price box taps go to onContextMenuTapped,
 * both with type 0 and the adapter position. Selection mode is a local flag, and every change to
 * it triggers a full rebind.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.CurrencyFormatter;

public class MarketToolsRecyclerAdapter extends BaseRecyclerViewAdapter<AppProduct> {
    private static final int VIEW_MARKET_TOOLS = 10;
    public Context context = null;
    private boolean isSelectionMode = false;

    public MarketToolsRecyclerAdapter(Context mContext, RecyclerViewEventListener recyclerViewEventListener) {
        super(mContext, recyclerViewEventListener);
        this.context = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_MARKET_TOOLS;
    }

    @Override
    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Any exception while binding, including a failed cast, is printed and dropped. That row
        // keeps whatever its recycled views last showed, and the list goes on.
        try {
            ToolsItemsViewHolder toolsViewHolder = (ToolsItemsViewHolder) viewHolder;
            setToolsItemViewData(toolsViewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ToolsItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_market_tools_recyclerview, parent, false);
        return new ToolsItemsViewHolder(v);
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        isSelectionMode = selectionMode;
        // Only leaving selection mode clears the selections. The listener is told of every change,
        // and all rows are rebound.
        if (!isSelectionMode) {
            getSelectedItems().clear();
        }

        if (recyclerViewEventListener != null)
            recyclerViewEventListener.onSelectionModeChanged(isSelectionMode);
        notifyDataSetChanged();
    }

    public class ToolsItemsViewHolder extends ViewHolder {
        public ImageView imgIcon;
        public TextView txtPrice;
        public TextView txtDiscount;
        public TextView txtName;
        public TextView txtPurchased;
        public LinearLayout boxPrice;
        public LinearLayout boxDiscount;

        private ToolsItemsViewHolder(View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.imgicon);
            txtName = itemView.findViewById(R.id.txttoolname);
            txtPrice = itemView.findViewById(R.id.txtprice);
            txtDiscount = itemView.findViewById(R.id.txtdiscount);
            txtPurchased = itemView.findViewById(R.id.text_purchased);
            boxPrice = itemView.findViewById(R.id.box_download);
            boxDiscount = itemView.findViewById(R.id.box_discount);

            // Typefaces are set once per holder here. Only txtPrice is switched again while
            // binding, between the digit and text styles.
            FontHelper.setViewTextStyleTypeFace(txtName);
            FontHelper.setViewDigitBoldStyleTypeFace(txtPrice);
            FontHelper.setViewDigitBoldStyleTypeFace(boxDiscount);
            FontHelper.setViewTextBoldStyleTypeFace(txtPurchased);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
                    }
                }
            });

            // The price box has its own listener. A tap on it is reported as onContextMenuTapped
            // and does not also reach the row's onViewTapped.
            boxPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewEventListener != null) {
                        recyclerViewEventListener.onContextMenuTapped(0, getAdapterPosition());
                    }
                }
            });
        }
    }

    private void setToolsItemViewData(ToolsItemsViewHolder holder, int position) {
        AppProduct appProduct = getItem(position);
        // Only active products are bound. For an inactive one, nothing below runs.
        if (appProduct.getIsActive()) {
            // The icon field is appended to the CDN images base address, so it is used as a path
            // relative to that base.
            String icon = CloudSettings.getBackendCDNImagesAddress() + appProduct.getIcon();
            GlideHelper.setPicture(getContext(), icon, holder.imgIcon);

            holder.txtName.setText(appProduct.getProductName());
            boolean isActivated = MarketHelper.searchMarketInventory(appProduct.getSkuName());
            // A product whose SKU is found by MarketHelper.searchMarketInventory shows only the
            // activated label, in blue, with both price boxes hidden.
            if (isActivated) {
                holder.boxPrice.setVisibility(View.GONE);
                holder.boxDiscount.setVisibility(View.GONE);
                holder.txtPurchased.setVisibility(View.VISIBLE);

                holder.txtPurchased.setText(getContext().getString(R.string.setting_activated));
                holder.txtPurchased.setTextColor(getContext().getResources().getColor(R.color.blue));
            } else {
                // Not yet activated: the price box returns and the purchased label goes. A
                // recycled row may have been showing an activated product.
                holder.boxPrice.setVisibility(View.VISIBLE);
                holder.txtPurchased.setVisibility(View.GONE);

                // A price of exactly zero takes the free branch, which hides the discount box and
                // shows the free string in the text bold typeface. A nonzero price first resets
                // txtPrice to the digit typeface, because a recycled holder may still carry that
                // text typeface.
                if (appProduct.getPrice().doubleValue() != 0) {
                    //* Show Price and Discount
                    FontHelper.setViewDigitBoldStyleTypeFace(holder.txtPrice);
                    if (appProduct.getDiscount().doubleValue() != 0) {
                        holder.boxDiscount.setVisibility(View.VISIBLE);
                        // With a discount, the original price goes into txtDiscount and the net
                        // price into txtPrice. For example, a price of 500 with a discount of 100
                        // shows 500 there and 400 here.
                        holder.txtDiscount.setText(CurrencyFormatter.format(appProduct.getPrice(), GlobalParams.getActiveWalletCurrencyFaName()));
                        holder.txtPrice.setText(CurrencyFormatter.format(appProduct.getPrice() - appProduct.getDiscount(), GlobalParams.getActiveWalletCurrencyFaName()));
                    } else if (appProduct.getPrice().doubleValue() != 0) {
                        holder.boxDiscount.setVisibility(View.GONE);
                        holder.txtPrice.setText(CurrencyFormatter.format(appProduct.getPrice(), GlobalParams.getActiveWalletCurrencyFaName()));
                    }
                } else {
                    //* Free Product Show
                    holder.boxDiscount.setVisibility(View.GONE);
                    holder.txtPrice.setText(getContext().getString(R.string.free));
                    FontHelper.setViewTextBoldStyleTypeFace(holder.txtPrice);
                }
            }
        }
    }
}
