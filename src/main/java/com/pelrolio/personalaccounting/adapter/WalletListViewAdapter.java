/*
 * Supplies wallet rows for an AdapterView from list_item_wallet_details, reusing convertView
 * through a ViewHolder stored in its tag. Each getView call resets every variable part of the row:
 * menu icon visibility, share badge, subscription icon and its tap handler, name, colored amount
 * and selection marker. Taps on the subscription icon, and choices in the per-row QuickAction
 * popup, are reported to the OnContextMenuItemClickListener with the tapped Wallet and an action
 * id. Selection, subscription and firstWalletId are read from fields, and setMenuVisibility is the
 * only setter that calls notifyDataSetChanged itself.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Subscription;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.DrawableLoader;
import unnamed.CurrencyFormatter;

/**
 * adapter to manage data and view relatvie to wallet data
 */
public class WalletListViewAdapter extends BaseListAdapter<Wallet> {

    // selected wallet id of this adapter (for use in list views)
    private String mSelectedWalletId = "";
    // true if menu button must be shown on item view
    private boolean isMenuVisible = true;
    /**
     * Public, so it can be set directly as well as through setSubscription; null hides the
     * subscription icon on every row.
     */
    public Subscription subscription = null;
    /**
     * May be null; every handler that uses it checks for null first.
     */
    public UiHelper.OnContextMenuItemClickListener menuItemClickListner;

    /**
     * Resolved once in the constructor and reused for every row's amount color.
     */
    public int currencyRed;
    public int currencyBlue;
    /**
     * Accept icon loaded and tinted with the actionbar_background color in the constructor.
     */
    public Drawable selection;
    /**
     * Rows whose wallet id equals this value never show the subscription icon.
     */
    public String firstWalletId = "";

    /**
     * get selected wallet id for this list
     *
     * @return selected wallet id
     */
    public String getSelectedWalletId() {
        // getView compares this with each row's wallet id to place the selection marker.
        return mSelectedWalletId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the click listeners created below capture this row's wallet.
        final Wallet mWallet = mItemsList.get(position);
        ViewHolder viewHolder;

        // inflate new view if needed or get tag holder if existed
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the row's root layout attributes from the XML are not
            // applied by inflate.
            convertView = inflater.inflate(R.layout.list_item_wallet_details, null);

            viewHolder = new ViewHolder();

            viewHolder.imgSubscriptionStatus = (ImageView) convertView.findViewById(R.id.imgSubscriptionStatus);
            viewHolder.imgIcon = (IconImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
            viewHolder.txtWalletName = (TextView) convertView.findViewById(R.id.txtWallet);
            viewHolder.txtWalletTotalAmount = (TextView) convertView.findViewById(R.id.txtWalletTotalAmount);
            viewHolder.vBoxContainer = (RelativeLayout) convertView.findViewById(R.id.vBoxContainer);
            viewHolder.imgMenuIcon = (ImageView) convertView.findViewById(R.id.imgMenuIcon);
            viewHolder.vSelectedItemIndicator = convertView.findViewById(R.id.vSelectedItemIndicator);

            FontHelper.setViewTextStyleTypeFace(viewHolder.txtWalletName);
            FontHelper.setViewDigitTypeFace(viewHolder.txtWalletTotalAmount);

            // The holder is stored in the tag so recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Each setting below is made in both branches because a recycled convertView may still
        // carry another wallet's state.
        if (isMenuVisible) {
            viewHolder.imgMenuIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgMenuIcon.setVisibility(View.GONE);
        }

        // The share badge shows only for a registered cloud user who does not own the wallet, and
        // its image is set on each bind.
        if (!mWallet.isOwner(GlobalParams.getCloudUserId()) && GlobalParams.isRegisteredCloudUser()) {
            viewHolder.imgShare.setVisibility(View.VISIBLE);
            viewHolder.imgShare.setImageResource(R.drawable.ic_wallet_share);
        } else {
            viewHolder.imgShare.setVisibility(View.GONE);
        }

        // The icon is chosen only when a subscription with a non-empty status is set; any status
        // outside the five cases leaves the image unchanged.
        if (subscription != null && subscription.getStatus().length() > 0) {

            switch (subscription.getStatus()) {
                case "TRIAL_ACTIVE":
                    viewHolder.imgSubscriptionStatus.setImageResource(R.drawable.ic_green_unlock);
                    break;
                case "PREMIUM_ACTIVE":
                    viewHolder.imgSubscriptionStatus.setImageResource(R.drawable.ic_orange_star);
                    break;
                case "TRIAL_ENDED":
                    viewHolder.imgSubscriptionStatus.setImageResource(R.drawable.ic_lock_dark);
                    break;
                case "PREMIUM_ENDED":
                    viewHolder.imgSubscriptionStatus.setImageResource(R.drawable.ic_lock_dark);
                    break;
                case "NOT_INITIATED":
                    viewHolder.imgSubscriptionStatus.setImageResource(R.drawable.ic_lock_dark);
                    break;
            }

            if (!firstWalletId.equals(mWallet.getWalletId())) {
                viewHolder.imgSubscriptionStatus.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind so it captures this row's wallet; it
                // reports action id 11 with that wallet.
                viewHolder.imgSubscriptionStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListner != null)
                            menuItemClickListner.contextMenuItemClicked(mWallet, 11);
                    }
                });
            } else {
                viewHolder.imgSubscriptionStatus.setVisibility(View.GONE);
                viewHolder.imgSubscriptionStatus.setOnClickListener(null);
            }

        } else {
            viewHolder.imgSubscriptionStatus.setVisibility(View.GONE);
            viewHolder.imgSubscriptionStatus.setOnClickListener(null);
        }

        // The popup is built each time the icon is tapped, so its items reflect the cloud user id
        // at tap time.
        viewHolder.imgMenuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                quick = new QuickAction(context, 1, false);
                ActionItem actionItem;

                // The two conditions are exact opposites, so exactly one branch runs. A signed-in
                // user who is not the owner gets one item (id 10); an empty user id or the owner
                // gets three (ids 1, 2, 8). For example, a user id of length 0 takes the second
                // branch.
                if (GlobalParams.getCloudUserId().length() > 0 && !GlobalParams.getCloudUserId().equals(mWallet.getOwner())) {
                    actionItem = new ActionItem(10,
                            context.getString(R.string.revoke_share),
                            context.getResources().getDrawable(R.drawable.ic_ab_cancel));
                    quick.addActionItem(actionItem);
                } else if (GlobalParams.getCloudUserId().length() == 0 || GlobalParams.getCloudUserId().equals(mWallet.getOwner())) {
                    actionItem = new ActionItem(1,
                            context.getString(R.string.settings),
                            context.getResources().getDrawable(R.drawable.ic_edit));
                    quick.addActionItem(actionItem);
                    actionItem = new ActionItem(2,
                            context.getString(R.string.delete),
                            context.getResources().getDrawable(R.drawable.ic_delete));
                    quick.addActionItem(actionItem);
                    actionItem = new ActionItem(8,
                            context.getString(R.string.share),
                            context.getResources().getDrawable(R.drawable.ic_share));
                    quick.addActionItem(actionItem);

                }

                // setup the action item click listener
                quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    // The chosen item's actionId is forwarded together with the captured wallet.
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        if (menuItemClickListner != null)
                            menuItemClickListner.contextMenuItemClicked(mWallet, actionId);
                    }
                });

                // The popup is anchored to this row's menu icon.
                quick.show(viewHolder.imgMenuIcon);

            }
        });

        viewHolder.imgIcon.setImageById(mWallet.getImageId());
        viewHolder.txtWalletName.setText(mWallet.getWalletName());
        viewHolder.txtWalletTotalAmount.setText(CurrencyFormatter.format(mWallet.getTotalWalletAmount(), mWallet.getCurrencyType().getFaName()));
        if (mWallet.getTotalWalletAmount() < 0.0) {
            viewHolder.txtWalletTotalAmount.setTextColor(currencyRed);
        } else {
            viewHolder.txtWalletTotalAmount.setTextColor(currencyBlue);
        }

        // Selection is matched by wallet id; INVISIBLE keeps the marker's space so unselected rows
        // keep the same layout.
        if (mWallet.getWalletId().equals(getSelectedWalletId())) {
            viewHolder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vSelectedItemIndicator.setVisibility(View.INVISIBLE);
        }

        // return created view
        return convertView;
    }

    /**
     * construct an adapter object with given context and menu item click listener
     *
     * @param context         activity/context instance
     * @param menuItemClickListner listener notified when a menu item of a wallet is clicked
     */
    public WalletListViewAdapter(Context context, UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        super(context);
        // The listener goes through the setter, so the field is set before any row is created.
        setMenuItemClickListener(menuItemClickListner);
        currencyRed = context.getResources().getColor(R.color.red);
        currencyBlue = context.getResources().getColor(R.color.blue);
        selection = DrawableLoader.loadDrawable(context, R.drawable.ic_accept);
        // Tints the loaded accept drawable in place with the action bar color.
        GraphicHelper.tintDrawable(selection, context.getResources().getColor(R.color.actionbar_background));
    }

    /**
     * set selected wallet id for this adapter and list
     *
     * @param selectedWallet selected wallet id
     */
    public void setSelectedWalletId(String selectedWallet) {
        this.mSelectedWalletId = selectedWallet;
    }

    /**
     * Has a private constructor, so only this adapter creates holders; the fields are filled in
     * getView.
     */
    public class ViewHolder {
        public ImageView imgMenuIcon;
        public RelativeLayout vBoxContainer;
        public IconImageView imgIcon;
        public TextView txtWalletName;
        public TextView txtWalletTotalAmount;
        public ImageView imgSubscriptionStatus;
        public ImageView imgShare;
        public View vSelectedItemIndicator;

        private ViewHolder() {
        }
    }

    public void setMenuItemClickListener(UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        this.menuItemClickListner = menuItemClickListner;
    }

    /**
     * Unlike the other setters, this one refreshes the list right away, so the menu icon appears
     * or disappears at once.
     */
    public void setMenuVisibility(boolean isVisible) {
        isMenuVisible = isVisible;
        this.notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; rows change only when next bound.
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setFirstWalletId(String firstWalletId) {
        this.firstWalletId = firstWalletId;
    }

}
