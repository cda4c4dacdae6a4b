/*
 * Shows icon packs from a list of AppProduct items in a single row layout, loading each pack's
 * picture from the CDN images address plus the product's icon path and marking packs that are
 * already downloaded as installed. Each row reports a tap on the whole row as onViewTapped and a
 * tap on its download box as onContextMenuTapped, both with type 0 and the row's current position.
 * Selection mode is stored here, while the selected positions belong to the base class.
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
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class MarketIconsRecyclerAdapter extends BaseRecyclerViewAdapter<AppProduct> {

    /**
     * This is the only view type, so every row uses the same holder.
     */
    public static final int VIEW_MARKET_ICONS = 11;

    public Context context;

    private boolean isSelectionMode = false;


    public MarketIconsRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener){
        super(context, recyclerViewEventListener);
    }

    @Override
    public int getItemViewType(int position) {

        return VIEW_MARKET_ICONS;
    }

    @Override
    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        // Leaving selection mode empties the selected positions; the listener is then told the new
        // mode.
        isSelectionMode = selectionMode;
        if (!selectionMode)
            getSelectedItems().clear();

        if (recyclerViewEventListener != null)
            recyclerViewEventListener.onSelectionModeChanged(isSelectionMode);

        // Every row is redrawn so it reflects the mode change.
        notifyDataSetChanged();
    }

    @Override
    public IconsItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_market_icons_recyclerview, parent, false);
        IconsItemsViewHolder iconsitemsViewHolder = new IconsItemsViewHolder(view);

        return iconsitemsViewHolder;
    }

    /**
     * Binds one product row; called from onBindViewHolder for every position.
     */
    private void setIconsItemViewData(final IconsItemsViewHolder iconsitemsViewHolder, final int position) {

        final AppProduct appProduct = getItem(position);
        // The holder may be reused from a row whose pack was installed, so the download label,
        // colour and icon are first reset to the layout defaults captured in the constructor;
        // without this, such a row would keep showing as installed.
        iconsitemsViewHolder.txtDownload.setText(iconsitemsViewHolder.defaultDownloadText);
        iconsitemsViewHolder.txtDownload.setTextColor(iconsitemsViewHolder.defaultDownloadColors);
        iconsitemsViewHolder.icDownload.setVisibility(View.VISIBLE);
        // Inactive products get only the reset download state; no picture, name or category is set
        // for them.
        if (appProduct.getIsActive()) {
            // Plain concatenation, so any path separator must already be in the CDN address or in
            // the icon path.
            final String imageUrl = CloudSettings.getBackendCDNImagesAddress() + appProduct.getIcon();

            GlideHelper.setPicture(getContext(),imageUrl, iconsitemsViewHolder.imgView);
            iconsitemsViewHolder.txtName.setText(appProduct.getProductName());
            iconsitemsViewHolder.txtCategory.setText(appProduct.getTag());

            // Downloaded state is checked by the product's SKU name, and replaces the download
            // label with the installed text in blue and hides the download icon.
            if (MarketHelper.isIconPackDownloaded(appProduct.getSkuName())) {
                iconsitemsViewHolder.txtDownload.setText(getContext().getString(R.string.installed));
                iconsitemsViewHolder.txtDownload.setTextColor(getContext().getResources().getColor(R.color.blue));
                iconsitemsViewHolder.icDownload.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        IconsItemsViewHolder iconsItemsViewHolder = (IconsItemsViewHolder) holder;

        setIconsItemViewData(iconsItemsViewHolder, position);

    }

    public class IconsItemsViewHolder extends ViewHolder {

        public ImageView imgView;

        public TextView txtName;
        public TextView txtCategory;
        public TextView txtDownload;
        public View icDownload;
        public TextView txtDiscount;

        public TextView txtPurchased;
        public LinearLayout boxDiscount;
        public LinearLayout boxDownload;

        /**
         * These are captured from the inflated layout before any binding, so they always hold the
         * layout's original label and colours.
         */
        private CharSequence defaultDownloadText;
        private android.content.res.ColorStateList defaultDownloadColors;

        public IconsItemsViewHolder(View v) {
            super(v);

            imgView = v.findViewById(R.id.market_icons);
            txtName = v.findViewById(R.id.txtname);
            txtCategory = v.findViewById(R.id.txtcategory);
            txtDownload = v.findViewById(R.id.txtDownload);
            icDownload = v.findViewById(R.id.icDownload);
            txtDiscount = v.findViewById(R.id.txt_discount);
            txtPurchased = v.findViewById(R.id.text_purchased);
            boxDiscount = v.findViewById(R.id.box_discount);
            boxDownload = v.findViewById(R.id.box_download);
            defaultDownloadText = txtDownload.getText();
            defaultDownloadColors = txtDownload.getTextColors();

            FontHelper.setViewTextStyleTypeFace(txtName);
            FontHelper.setViewTextStyleTypeFace(txtCategory);
            FontHelper.setViewDigitBoldStyleTypeFace(txtDownload);
            FontHelper.setViewDigitBoldStyleTypeFace(txtDiscount);
            FontHelper.setViewTextBoldStyleTypeFace(txtPurchased);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        // Type 0 is passed because this adapter has only one kind of row.
                        recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
                    }
                }
            });
            boxDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's label stands in for the download state: the request is passed on
                    // only while the text differs from the installed string, so this depends on
                    // setIconsItemViewData writing exactly that string.
                    if (recyclerViewEventListener != null) {
                        // Only request a download when the pack is not installed yet
                        if(txtDownload!=null && !txtDownload.getText().equals(getContext().getString(R.string.installed)))
                            recyclerViewEventListener.onContextMenuTapped(0, getAdapterPosition());
                    }
                }
            });
        }
    }
}
