/*
 * Lists CurrencyType items in a RecyclerView and marks the one that matches a stored selection.
 * setSelectedCurrencyType records the chosen currency. Each bind in setCurrencyData compares the
 * row's id with that selection, shows a selected or unselected icon, and then fills the icon, name
 * and sign. CurrencyTypeViewHolder connects a tap on a row to the shared event listener and passes
 * the adapter position.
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
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class CurrencyTypeAdapter extends BaseRecyclerViewAdapter<CurrencyType> {
    /* =============================== Attributes ============================================== */
    private CurrencyType selectedCurrencyType;

    /* =============================== Constructors and override methods ======================== */
    public CurrencyTypeAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_currency_type, parent, false);

        return new CurrencyTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setCurrencyData((CurrencyTypeViewHolder) holder, position);
    }

    /* =============================== Setters and getters ====================================== */

    public void setCurrencyData(final CurrencyTypeViewHolder viewHolder, int position) {
        CurrencyType currencyType = getItem(position);

        // Every row shows the indicator, and only its icon changes. For example, with a selected
        // id of 3, the row whose id is 3 gets ic_selected and all other rows get ic_unselected.
        if (selectedCurrencyType != null && selectedCurrencyType.getCurrencyTypeId() == currencyType.getCurrencyTypeId()) {
            viewHolder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            viewHolder.vSelectedItemIndicator.setImageResource(R.drawable.ic_selected);
        } else {
            viewHolder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            viewHolder.vSelectedItemIndicator.setImageResource(R.drawable.ic_unselected);
        }

        // Only the first row, at position 0, hides its divider; every later row shows one.
        if (position == 0) {
            viewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        // The icon is set from the currency type's image id through IconImageView.setImageById,
        // not from a drawable resource directly.
        viewHolder.imgIcon.setImageById(currencyType.getImageId());
        viewHolder.txtCurrencyName.setText(currencyType.getFaName());
        viewHolder.txtCurrencySign.setText(currencyType.getCurrencySign());
    }


    /**
     * This only stores the value. Rows already on screen keep their icons until they are bound
     * again, so the change shows only after the caller triggers a rebind, such as
     * notifyDataSetChanged.
     */
    public void setSelectedCurrencyType(CurrencyType selectedCurrencyType) {
        this.selectedCurrencyType = selectedCurrencyType;
    }

    /* =============================== Nested classes =========================================== */
    public class CurrencyTypeViewHolder extends ViewHolder {

        public View container;

        public IconImageView imgIcon;

        public TextView txtCurrencyName;

        public TextView txtCurrencySign;

        public View dividerLine;

        public ImageView vSelectedItemIndicator;

        public CurrencyTypeViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);
            txtCurrencyName = (TextView) itemView.findViewById(R.id.txtCurrencyName);
            txtCurrencySign = (TextView) itemView.findViewById(R.id.txtCurrencySign);
            dividerLine = itemView.findViewById(R.id.dividerLine);
            vSelectedItemIndicator = (ImageView) itemView.findViewById(R.id.vSelectedItemIndicator);

            // A tap reports code 0 with getAdapterPosition(). This holder sets no long-press
            // handler.
            container.setOnClickListener((v) -> {
                if (recyclerViewEventListener != null)
                    recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
            });


            FontHelper.setViewTextStyleTypeFace(itemView);
        }
    }
}
