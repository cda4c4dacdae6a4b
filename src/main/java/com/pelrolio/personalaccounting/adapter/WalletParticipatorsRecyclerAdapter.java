/*
 * Shows a wallet's participants in a RecyclerView, one list_item_participator row each with name,
 * phone number and a localized access-level label. The owner row hides the remove button, while
 * read-only and read-write rows show it. Tapping remove reports the row's current adapter position
 * with ACTION_REMOVE through the base class listener's onContextMenuTapped.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.WalletParticipator;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class WalletParticipatorsRecyclerAdapter extends BaseRecyclerViewAdapter<WalletParticipator> {

    /**
     * The action code passed with remove taps so the listener can tell what was requested.
     */
    public static final int ACTION_REMOVE = 0;

    public WalletParticipatorsRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every row; viewType is not used.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_participator, parent, false);
        return new WalletParticipatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // onCreateViewHolder only creates WalletParticipatorViewHolder, so this cast holds for
        // every holder.
        final WalletParticipatorViewHolder walletParticipatorViewHolder = (WalletParticipatorViewHolder) holder;
        setWalletParticipatorViewData(walletParticipatorViewHolder, position);
    }

    private void setWalletParticipatorViewData(final WalletParticipatorViewHolder holder, int position) {

        WalletParticipator item = getItem(position);

        // A null item leaves the row's views as they were.
        if (item != null) {
            holder.txtUsername.setText(item.getName());
            holder.txtPhoneNumber.setText(item.getPhoneNumber());
            // Access levels are compared with equals against the WalletParticipator constants; a
            // level matching none of the three keeps the label and button state from the holder's
            // previous bind.
            if (item.getAccessLevel().equals(WalletParticipator.ACCESS_LEVEL_OWNER)) {
                holder.imgRemove.setVisibility(View.GONE);
                holder.txtAccessLevel.setText(getContext().getString(R.string.manager));
            } else if (item.getAccessLevel().equals(WalletParticipator.ACCESS_LEVEL_READ_ONLY)) {
                holder.imgRemove.setVisibility(View.VISIBLE);
                holder.txtAccessLevel.setText(getContext().getString(R.string.readonly));
            } else if (item.getAccessLevel().equals(WalletParticipator.ACCESS_LEVEL_READ_WRITE)) {
                holder.imgRemove.setVisibility(View.VISIBLE);
                holder.txtAccessLevel.setText(getContext().getString(R.string.read_write));
            }
        }

    }

    public class WalletParticipatorViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        public TextView txtUsername;
        public TextView txtAccessLevel;
        public TextView txtPhoneNumber;
        public ImageView imgContact;
        public ImageView imgRemove;

        public WalletParticipatorViewHolder(View itemView) {
            super(itemView);

            imgRemove = (ImageView) itemView.findViewById(R.id.imgRemove);
            imgContact = (ImageView) itemView.findViewById(R.id.imgContact);
            txtUsername = (TextView) itemView.findViewById(R.id.txtUsername);
            txtAccessLevel = (TextView) itemView.findViewById(R.id.txtAccessLevel);
            // The phone number goes into the view with id txtUserMode.
            txtPhoneNumber = (TextView) itemView.findViewById(R.id.txtUserMode);

            FontHelper.setViewTextStyleTypeFace(itemView);
            // Applied after the whole-row styling, so the phone field gets the digit typeface
            // last.
            FontHelper.setViewDigitTypeFace(txtPhoneNumber);

            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_REMOVE);
                }
            });
        }
    }
}
