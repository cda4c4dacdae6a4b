/*
 * Shows Wallet objects as RecyclerView rows inflated from list_item_wallet. Display state lives in
 * adapter fields: the selected wallet, whether the status/menu box is shown, the current
 * subscription and the wallet that gets no subscription icon. These fields are read on every bind,
 * but their setters do not call notifyDataSetChanged, so callers must refresh the list before
 * visible rows change. Taps on the menu icon, the subscription icon and the row container go to
 * the base class's listener as one of the KEY_CLICKED_ codes together with the row's adapter
 * position.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.DateTextFormatter;
import unnamed.CurrencyFormatter;

public class WalletListAdapter extends BaseRecyclerViewAdapter<Wallet> {

    /**
     * Tap codes passed as the first argument of onViewTapped, so one listener can tell which part
     * of a row was pressed.
     */
    public static int KEY_CLICKED_WALLET_ITEM = 101;
    public static int KEY_CLICKED_MENU_ITEM = 102;
    public static int KEY_CLICKED_SUBSCRIPTION_STATUS_ITEM = 103;

    /**
     * The only view type this adapter inflates; getItemViewType returns 0 for anything else, and
     * onCreateViewHolder then returns null.
     */
    public static int VIEW_TYPE_WALLET_ITEM = 1;

    /**
     * When true, each bound row shows vBox_StatusAndMore and hides the selection indicator; when
     * false, the box is hidden and the indicator stays visible.
     */
    private boolean isMenuVisible;
    /**
     * Matched against rows by wallet id, not by reference, in setWalletItemViewData.
     */
    private Wallet selectedWallet;
    private Subscription subscription = null;
    /**
     * Rows whose wallet id equals this value never show the subscription icon.
     */
    private String firstWalletId = "";

    public WalletListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the exact runtime class, so an instance of a Wallet subclass would get type 0
        // rather than VIEW_TYPE_WALLET_ITEM.
        if (getDataSet().get(position).getClass() == Wallet.class)
            return VIEW_TYPE_WALLET_ITEM;
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        WalletItemViewHolder walletItemViewHolder;

        if (viewType == VIEW_TYPE_WALLET_ITEM) {
            // Inflated with attachToRoot false, so the RecyclerView attaches the row itself while
            // layout params still come from the parent.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_wallet, parent, false);
            walletItemViewHolder = new WalletItemViewHolder(view);
            viewHolder = walletItemViewHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_TYPE_WALLET_ITEM) {
            WalletItemViewHolder walletItemViewHolder = (WalletItemViewHolder) holder;
            // The position is passed along because only the first row hides its separator.
            setWalletItemViewData(walletItemViewHolder, getDataSet().get(position), position);
        }
    }


    private void setWalletItemViewData(final WalletItemViewHolder holder, final Wallet wallet, int position) {

        holder.txtWalletName.setText(DateTextFormatter.format(wallet.getWalletName()));
        // The amount is formatted with the currency's getFaName() label, and its color is chosen
        // further down from the sign of the same total.
        holder.txtWalletAmount.setText(CurrencyFormatter.format(wallet.getTotalWalletAmount(), wallet.getCurrencyType().getFaName()));
        holder.imgIconWallet.setImageById(wallet.getImageId());

        int currencyRed = getContext().getResources().getColor(R.color.red);
        int currencyBlue = getContext().getResources().getColor(R.color.blue);

        // The share badge appears only when the user is a registered cloud user and does not own
        // this wallet; otherwise it is set to GONE.
        if (!wallet.isOwner(GlobalParams.getCloudUserId()) && GlobalParams.isRegisteredCloudUser()) {
            holder.imgShare.setVisibility(View.VISIBLE);
        } else {
            holder.imgShare.setVisibility(View.GONE);
        }

        // Negative totals are red, and zero or positive totals are blue; for example -500.0 turns
        // red and 0.0 blue.
        if (wallet.getTotalWalletAmount() < 0.0) {
            holder.txtWalletAmount.setTextColor(currencyRed);
        } else {
            holder.txtWalletAmount.setTextColor(currencyBlue);
        }

        // Both branches set the visibility because holders are recycled across positions;
        // INVISIBLE keeps the separator's space in the layout, unlike GONE.
        if (position == 0) {
            holder.separator.setVisibility(View.INVISIBLE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }

        // Both branches leave the indicator visible and only swap the image; a different Wallet
        // instance with the same id still counts as selected.
        if (selectedWallet != null && wallet.getWalletId().equals(selectedWallet.getWalletId())) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setImageResource(R.drawable.ic_selected);
        } else {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setImageResource(R.drawable.ic_unselected);
        }

        // Runs after the selection block, so in menu mode it overrides the indicator visibility
        // set above with GONE.
        if (isMenuVisible) {
            holder.vBox_StatusAndMore.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setVisibility(View.GONE);
        } else {
            holder.vBox_StatusAndMore.setVisibility(View.GONE);
        }

        // An icon is chosen only when a subscription with a non-empty status is set; a status
        // outside the five cases leaves the image unchanged.
        if (subscription != null && subscription.getStatus().length() > 0) {
            switch (subscription.getStatus()) {
                case "TRIAL_ACTIVE":
                    holder.imgSubscriptionStatus.setImageResource(R.drawable.ic_green_unlock);
                    break;
                case "PREMIUM_ACTIVE":
                    holder.imgSubscriptionStatus.setImageResource(R.drawable.ic_orange_star);
                    break;
                // The three ended or not-initiated states share the dark lock icon.
                case "TRIAL_ENDED":
                    holder.imgSubscriptionStatus.setImageResource(R.drawable.ic_lock_dark);
                    break;
                case "PREMIUM_ENDED":
                    holder.imgSubscriptionStatus.setImageResource(R.drawable.ic_lock_dark);
                    break;
                case "NOT_INITIATED":
                    holder.imgSubscriptionStatus.setImageResource(R.drawable.ic_lock_dark);
                    break;
            }

            // The wallet matching firstWalletId never shows the icon, and its click listener is
            // cleared.
            if (!firstWalletId.equals(wallet.getWalletId())) {
                holder.imgSubscriptionStatus.setVisibility(View.VISIBLE);
            } else {
                holder.imgSubscriptionStatus.setVisibility(View.GONE);
                holder.imgSubscriptionStatus.setOnClickListener(null);
            }

        } else {
            // With no subscription or an empty status, the icon is hidden on every row.
            holder.imgSubscriptionStatus.setVisibility(View.GONE);
            holder.imgSubscriptionStatus.setOnClickListener(null);
        }

    }

    /**
     * Only stores the value; rows use it the next time they are bound.
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setFirstWalletId(String firstWalletId) {
        this.firstWalletId = firstWalletId;
    }

    /**
     * Looks up the row's child views once and wires three tap listeners; each listener reads
     * getAdapterPosition() at tap time, so the reported position stays current after rows move.
     */
    public class WalletItemViewHolder extends ViewHolder {

        public IconImageView imgIconWallet;
        public ImageView imgMenuIcon;
        public TextView txtWalletName;
        public TextView txtWalletAmount;
        public ImageView imgSubscriptionStatus;
        public View vBox_StatusAndMore;
        public ImageView vSelectedItemIndicator;
        public View separator;
        public View walletContainer;
        public ImageView imgShare;

        public WalletItemViewHolder(View itemView) {
            super(itemView);

            vSelectedItemIndicator = (ImageView) itemView.findViewById(R.id.vSelectedItemIndicator);
            separator = itemView.findViewById(R.id.separator);
            txtWalletName = (TextView) itemView.findViewById(R.id.txtWalletName);
            txtWalletAmount = (TextView) itemView.findViewById(R.id.txtWalletAmount);
            imgIconWallet = (IconImageView) itemView.findViewById(R.id.imgIconWallet);
            imgShare = (ImageView) itemView.findViewById(R.id.imgShare);
            imgSubscriptionStatus = (ImageView) itemView.findViewById(R.id.imgSubscriptionStatus);
            imgMenuIcon = (ImageView) itemView.findViewById(R.id.imgMenuIcon);
            vBox_StatusAndMore = itemView.findViewById(R.id.vBox_StatusAndMore);
            walletContainer = itemView.findViewById(R.id.walletContainer);

            // Applies the font styling to the whole row tree, not just selected text views.
            FontHelper.setViewTextStyleTypeFace(itemView);

            imgMenuIcon.setOnClickListener(view -> {
                // Each handler ignores the tap when the base class has no listener.
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(KEY_CLICKED_MENU_ITEM, getAdapterPosition());
            });

            imgSubscriptionStatus.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(KEY_CLICKED_SUBSCRIPTION_STATUS_ITEM, getAdapterPosition());
            });

            walletContainer.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(KEY_CLICKED_WALLET_ITEM, getAdapterPosition());
            });
        }
    }

    /**
     * Stores the wallet whose id marks the selected row; it takes effect on the next bind.
     */
    public void setSelectedWallet(Wallet selectedWallet) {
        this.selectedWallet = selectedWallet;
    }

    /**
     * Does not refresh the list, so rows already on screen keep the old mode until they are
     * rebound.
     */
    public void setMenuVisible(boolean isMenuVisible) {
        this.isMenuVisible = isMenuVisible;
    }

}
