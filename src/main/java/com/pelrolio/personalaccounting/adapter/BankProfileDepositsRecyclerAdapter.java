/*
 * Shows a mixed list of BankConnectionProfile items, Bank deposits, header strings and separators,
 * choosing each row's type from the exact runtime class of its item. A bank row takes the color
 * theme of a profile placed directly above it. A profile row shows either a connect or a
 * disconnect action, plus a timeline line that stays visible only while the profile is connected
 * and the next row is a bank. Connect and disconnect taps go to the listener's onContextMenuTapped
 * with the row position and an ACTION_ID constant.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.BankConnectionProfile;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.NumberParser;

/**
 * Items are plain Objects, so the view type, and with it every cast in the bind methods, depends
 * on getItemViewType.
 */
public class BankProfileDepositsRecyclerAdapter extends BaseRecyclerViewAdapter<Object> {
    public static final int VIEW_TYPE_BANK_PROFILE = 1;
    public static final int ACTION_ID_CONNECT = 1;
    public static final int ACTION_ID_DISCONNECT = 2;
    /**
     * A separator is an item that is not a profile, bank or String and whose toString parses to 4.
     */
    public static final int VIEW_TYPE_BANK_SEPARATOR = 4;
    private static final int VIEW_TYPE_BANK = 2;
    private static final int VIEW_TYPE_HEADER_SEPARATOR = 5;


    public BankProfileDepositsRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    /**
     * A bank is tinted only when the item directly above it is a profile. With a profile at 0 and
     * banks at 1 and 2, only row 1 gets the color. Clearing the filter otherwise keeps a recycled
     * holder from keeping an earlier tint.
     */
    private void setBankData(BankViewHolder bankViewHolder, int adapterIndex) {
        Bank bank = (Bank) getItem(adapterIndex);
        bankViewHolder.txtTitle.setText(bank.getBankName());
        bankViewHolder.txtDesc.setText(bank.getBankAccountNo());

        int index = adapterIndex - 1;
        if (index >= 0 && getDataSet().get(index) instanceof BankConnectionProfile) {
            BankConnectionProfile connectionProfile = (BankConnectionProfile) getDataSet().get(index);
            BankKeyHelper.BankKey userDefinedColorThemeEnum = connectionProfile.getBankProfileEnum();
            int userDefinedColor = BankKeyHelper.getBankColorTheme(userDefinedColorThemeEnum.name());
            bankViewHolder.imgIcon.setColorFilter(userDefinedColor);
        } else {
            bankViewHolder.imgIcon.clearColorFilter();
        }
    }

    /**
     * Connected profiles show disconnect and the timeline, while disconnected ones show connect.
     * The checks below can still hide the timeline afterwards.
     */
    private void setBankProfileData(BankProfileViewHolder profileViewHolder, int adapterIndex) {
        BankConnectionProfile bankProfile = (BankConnectionProfile) getItem(adapterIndex);

        profileViewHolder.txtTitle.setText(bankProfile.getTitle());
        profileViewHolder.imgIcon.setImageResource(bankProfile.getImageId());

        if (bankProfile.isConnected()) {
            profileViewHolder.txtConnect.setVisibility(View.GONE);
            profileViewHolder.txtDisconnect.setVisibility(View.VISIBLE);
            profileViewHolder.timeline.setVisibility(View.VISIBLE);

        } else {
            profileViewHolder.txtConnect.setVisibility(View.VISIBLE);
            profileViewHolder.txtDisconnect.setVisibility(View.GONE);
            profileViewHolder.timeline.setVisibility(View.GONE);
        }

        // The timeline is hidden when the next row is not a bank. With a connected profile at 0
        // and a header at 1, for example, it is hidden.
        if (adapterIndex < getItemCount() - 1
                && getItemViewType(adapterIndex + 1) != VIEW_TYPE_BANK)
            profileViewHolder.timeline.setVisibility(View.GONE);

        // The last row has nothing below it, so its timeline is always hidden.
        if (adapterIndex == getItemCount() - 1)
            profileViewHolder.timeline.setVisibility(View.GONE);
    }

    /**
     * Header rows show the item's toString, which for the String items they are built from is the
     * text itself.
     */
    private void setHeaderData(HeaderViewHolder headerViewHolder, int adapterIndex) {
        String value = getItem(adapterIndex).toString();
        headerViewHolder.txtTitle.setText(value);
    }

    /**
     * The classes are compared exactly, so subclasses are not matched. Any other item is parsed
     * with NumberParser from its toString; an Integer 4, for example, gives
     * VIEW_TYPE_BANK_SEPARATOR.
     */
    @Override
    public int getItemViewType(int position) {

        Class obj = getDataSet().get(position).getClass();
        if (obj == BankConnectionProfile.class)
            return VIEW_TYPE_BANK_PROFILE;
        if (obj == Bank.class)
            return VIEW_TYPE_BANK;

        if (obj == String.class)
            return VIEW_TYPE_HEADER_SEPARATOR;

        return NumberParser.parseInt(getDataSet().get(position).toString());
    }

    /**
     * Separator rows have nothing to bind, so they fall through every branch.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_TYPE_BANK)
            setBankData((BankViewHolder) holder, position);

        else if (holder.getItemViewType() == VIEW_TYPE_BANK_PROFILE)
            setBankProfileData((BankProfileViewHolder) holder, position);
        else if (holder.getItemViewType() == VIEW_TYPE_HEADER_SEPARATOR)
            setHeaderData((HeaderViewHolder) holder, position);
    }

    /**
     * Any viewType besides profile, bank and separator inflates the header layout, and
     * VIEW_TYPE_HEADER_SEPARATOR is one of these.
     */
    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewHolder;


        if (viewType == VIEW_TYPE_BANK_PROFILE) {
            viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_profile, parent, false);
            return new BankProfileViewHolder(viewHolder);
        } else if (viewType == VIEW_TYPE_BANK) {
            viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_profile_deposit, parent, false);
            return new BankViewHolder(viewHolder);

        } else if (viewType == VIEW_TYPE_BANK_SEPARATOR) {
            viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_empty_seperator, parent, false);
            // Separators use the plain base holder because they have no fields to fill.
            return new BaseRecyclerViewAdapter.ViewHolder(viewHolder);

        } else {
            viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_profile_header, parent, false);
            return new HeaderViewHolder(viewHolder);
        }
    }


    /**
     * The timeline field is looked up but never set by setBankData.
     */
    public class BankViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        public ImageView imgIcon;
        public View timeline;
        public TextView txtTitle;
        public TextView txtDesc;

        public BankViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            timeline = itemView.findViewById(R.id.timeline_top);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDesc = itemView.findViewById(R.id.txtDesc);

            FontHelper.setViewTextStyleTypeFace(itemView);
            FontHelper.setViewDigitTypeFace(txtDesc);

        }
    }

    public class BankProfileViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        public View timeline;
        public ImageView imgIcon;
        public TextView txtTitle;
        public TextView txtConnect;
        public TextView txtDisconnect;

        public BankProfileViewHolder(View itemView) {
            super(itemView);
            timeline = itemView.findViewById(R.id.timeline);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtConnect = itemView.findViewById(R.id.txtConnect);
            txtDisconnect = itemView.findViewById(R.id.txtDisconnect);

            FontHelper.setViewTextStyleTypeFace(itemView);

            // Both actions send the row's current position and the matching ACTION_ID, and do
            // nothing when no listener is set.
            txtConnect.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() == null)
                    return;
                getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_CONNECT);

            });
            txtDisconnect.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() == null)
                    return;
                getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_DISCONNECT);

            });
        }
    }

    public class HeaderViewHolder extends BaseRecyclerViewAdapter.ViewHolder {


        public TextView txtTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            FontHelper.setViewTextStyleTypeFace(itemView);

        }
    }

}
