/*
 * Builds a subscription screen in a RecyclerView from a mixed list holding header objects and item
 * objects. getItemViewType picks the type from each element's exact class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back and fills it from the
 * same list entry. Header rows draw a radial gradient background and send purchase and
 * purchase-error taps to the event listener with their own ids and the row's adapter position.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.ListItemSubscriptionHeader;
import com.pelrolio.personalaccounting.database.model.ListItemSubscriptionItem;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

public class SubscriptionMainBoardListAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * Event ids passed to onViewTapped, letting the listener tell the purchase button from the
     * error text.
     */
    public static final int BTN_PURCHASE_SUBSCRIPTION = 100;
    public static final int BTN_PURCHASE_ERROR = 200;
    /**
     * View type codes; getItemViewType returns one and onCreateViewHolder and onBindViewHolder
     * switch on it.
     */
    public static final int TYPE_SUBSCRIPTION_HEADER = 0;
    public static final int TYPE_SUBSCRIPTION_ITEM = 1;

    public class SubscriptionItemViewHolder extends ViewHolder {
        private TextView txtTitle;
        private ImageView imgIcon;

        public SubscriptionItemViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            // Both holder types apply the digit typeface to their whole item view.
            FontHelper.setViewDigitTypeFace(itemView);

        }
    }

    public class SubscriptionHeaderViewHolder extends ViewHolder {
        private View vBoxContainer;
        private TextView txtTitle;
        private TextView txtSubtitle;
        private TextView txtPurchaseError;
        private View btnPurchase;

        public SubscriptionHeaderViewHolder(View itemView) {
            super(itemView);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            btnPurchase = itemView.findViewById(R.id.btnPurchase);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txtSubtitle);
            txtPurchaseError = (TextView) itemView.findViewById(R.id.txtPurchaseError);
            FontHelper.setViewDigitTypeFace(itemView);
            // Each listener checks for a null event listener, so a header row works without one.
            btnPurchase.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onViewTapped(BTN_PURCHASE_SUBSCRIPTION, getAdapterPosition());
                }
            });
            txtPurchaseError.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onViewTapped(BTN_PURCHASE_ERROR, getAdapterPosition());
                }
            });

        }
    }

    public SubscriptionMainBoardListAdapter(Context context, RecyclerViewEventListener eventListener) {
        super(context, eventListener);

    }

    private void setSubscriptionHeaderData(SubscriptionHeaderViewHolder subscriptionHeaderViewHolder, int position) {
        // The cast holds because this method is only reached for rows whose view type is header,
        // which getItemViewType gives only to ListItemSubscriptionHeader entries.
        ListItemSubscriptionHeader listItemSubscriptionHeader = (ListItemSubscriptionHeader) getDataSet().get(position);
        GraphicHelper.Gradient backgroundColors = listItemSubscriptionHeader.getBackgroundGradient();

        // The header's gradient colors are built into a radial drawable; its radius is then fixed
        // at 500 pixels, since GradientDrawable measures gradient radius in pixels.
        GradientDrawable gradientDrawable = GraphicHelper.createTypedGradientDrawable(getContext(), backgroundColors, GradientDrawable.Orientation.TL_BR, GradientDrawable.RADIAL_GRADIENT, 0);
        gradientDrawable.setGradientRadius(500f);

        subscriptionHeaderViewHolder.vBoxContainer.setBackground(gradientDrawable);
        // The subtitle is made visible on every bind.
        subscriptionHeaderViewHolder.txtSubtitle.setVisibility(View.VISIBLE);
    }

    private void setSubscriptionItemData(SubscriptionItemViewHolder subscriptionItemViewHolder, int position) {
        ListItemSubscriptionItem listItemSubscription = (ListItemSubscriptionItem) getDataSet().get(position);

        // The item's image id is a drawable resource id, not a name, so it goes straight to
        // setImageResource.
        subscriptionItemViewHolder.imgIcon.setImageResource(listItemSubscription.getImageId());
        subscriptionItemViewHolder.txtTitle.setText(listItemSubscription.getTitle());
    }

    @Override
    public int getItemCount() {
        return getDataSet().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The check compares exact classes, so a subclass of ListItemSubscriptionHeader, like any
        // other object, is treated as an item row.
        if (getDataSet().get(position).getClass() == ListItemSubscriptionHeader.class)
            return TYPE_SUBSCRIPTION_HEADER;
        else
            return TYPE_SUBSCRIPTION_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SUBSCRIPTION_ITEM: {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_subscription_item, parent, false);
                SubscriptionItemViewHolder itemViewHolder = new SubscriptionItemViewHolder(view);
                return itemViewHolder;
            }
            case TYPE_SUBSCRIPTION_HEADER: {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_subscription_header, parent, false);
                SubscriptionHeaderViewHolder headerViewHolder = new SubscriptionHeaderViewHolder(view);
                return headerViewHolder;
            }
        }
        // Reached only for a view type other than the two constants.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's own view type decides the cast, so it always matches the type it was
        // created for.
        switch (holder.getItemViewType()) {
            case TYPE_SUBSCRIPTION_ITEM:
                setSubscriptionItemData((SubscriptionItemViewHolder) holder, position);
                break;
            case TYPE_SUBSCRIPTION_HEADER:
                setSubscriptionHeaderData((SubscriptionHeaderViewHolder) holder, position);
                break;
        }
    }
}
