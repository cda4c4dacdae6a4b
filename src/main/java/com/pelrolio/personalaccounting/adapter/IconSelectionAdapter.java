/*
 * Lists selectable icons in a RecyclerView, where each data item's toString() is an icon id passed
 * to IconImageView and also stored as that view's tag. The item at selectedItemIndex shows a
 * selection overlay, and the background is tinted with tintColor while tinting is enabled.
 * Changing the selection or the tint redraws every row; a tap reports its position to the event
 * listener with view type 0 and then redraws every row.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.tools.common.GraphicHelper;

public class IconSelectionAdapter extends BaseRecyclerViewAdapter<Object> {

    public Context mContext;
    public LayoutInflater minflater;
    /**
     * -1 matches no position, so no overlay is shown until an index is set.
     */
    public int selectedItemIndex = -1;
    private int tintColor;
    private boolean isTintingEnabled = true;

    public IconSelectionAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_general_icon, parent, false);
        return new IconSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setIconSelectionView((IconSelectionViewHolder) holder, position);
    }

    private void setIconSelectionView(IconSelectionViewHolder holder, int position) {

        final Object item = getDataSet().get(position);

        // Set in both directions because a recycled holder may still show the overlay from an
        // earlier row.
        holder.imgSelectedItem.setVisibility(position == selectedItemIndex ? View.VISIBLE : View.GONE);

        holder.imgIcon.setImageById(item.toString());

        if (isTintingEnabled()) {
            holder.imgBackground.setColorFilter(GraphicHelper.createSrcAtopFilter(tintColor));
        }

        // The tag lets other code read an icon's id straight from its view.
        holder.imgIcon.setTag(item.toString());

    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        notifyDataSetChanged();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        notifyDataSetChanged();
    }

    public boolean isTintingEnabled() {
        return isTintingEnabled;
    }

    /**
     * Does not refresh rows itself; the new setting applies to rows bound afterward.
     */
    public void setTintingEnabled(boolean tintingEnabled) {
        isTintingEnabled = tintingEnabled;
    }

    public class IconSelectionViewHolder extends ViewHolder {

        public IconImageView imgIcon;
        public ImageView imgBackground;
        public ImageView imgSelectedItem;

        public IconSelectionViewHolder(View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.imgIcon);
            imgBackground = itemView.findViewById(R.id.imgBackground);
            imgSelectedItem = itemView.findViewById(R.id.imgSelectedItem);

            // The listener runs before the full refresh, so a selection it sets is drawn by that
            // same refresh.
            itemView.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onViewTapped(0, getAdapterPosition());
                }
                notifyDataSetChanged();
            });
        }
    }
}
