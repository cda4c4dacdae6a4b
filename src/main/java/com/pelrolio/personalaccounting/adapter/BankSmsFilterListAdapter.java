/*
 * Feeds a settings-style list that mixes three kinds of rows: read/receive SMS permission toggles,
 * a descriptive header, and one switch per bank. getItemViewType picks the row kind from the
 * runtime class of each item, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. A bank's switch is on when its key is absent from filteredBanksSms. A
 * user toggle asks BankSmsFilterListener to change the stored filter, and the adapter then reloads
 * its list from GlobalParams. Read/receive toggles are reported through ItemCheckedChengListener
 * together with the switch that changed.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.model.ListItemBankSmsReadOrReceive;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BankSmsFilterListAdapter extends BaseRecyclerViewAdapter<Object> {

    public final static int VIEW_TYPE_READ_SMS = 0;
    public final static int VIEW_TYPE_RECEIVE_SMS = 1;
    public final static int VIEW_TYPE_BANK_LIST_DESCRIPTION = 2;
    public final static int VIEW_TYPE_BANK_ITEM = 3;

    public BankSmsFilterListener bankSmsFilterListener;
    public PermissionHelper permissionHelper;
    public ItemCheckedChengListener itemCheckedChengListener;
    /**
     * Keys, as produced by SmsBankKey.toString(), of banks whose SMS are filtered out; a bank
     * listed here shows its switch off. The constructor replaces this initial empty list with the
     * one passed in.
     */
    public List<String> filteredBanksSms = new ArrayList<>();

    public BankSmsFilterListAdapter(Context context, List<String> filteredBanksSms,
                                    RecyclerViewEventListener recyclerViewEventListener, BankSmsFilterListener bankSmsFilterListener,
                                    PermissionHelper permissionHelper, ItemCheckedChengListener itemCheckedChengListener) {
        super(context, recyclerViewEventListener);
        this.filteredBanksSms = filteredBanksSms;
        this.bankSmsFilterListener = bankSmsFilterListener;
        this.permissionHelper = permissionHelper;
        this.itemCheckedChengListener = itemCheckedChengListener;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for an out-of-range position, and null matches neither instanceof
        // check, so it falls through to the description type like any other unknown object.
        Object item = getItem(position);
        if (item instanceof ListItemBankSmsReadOrReceive) {
            return VIEW_TYPE_READ_SMS;
        } else if (item instanceof BankKeyHelper.SmsBankKey)
            return VIEW_TYPE_BANK_ITEM;
        else {
            return VIEW_TYPE_BANK_LIST_DESCRIPTION;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewAdapter.ViewHolder holder, int position) {

        // Types 0 and 1 share one holder class and binder; the casts rely on getItemViewType
        // having matched the item's class to this type.
        if (holder.getItemViewType() == VIEW_TYPE_READ_SMS || holder.getItemViewType() == VIEW_TYPE_RECEIVE_SMS)
            setBankSmsReadAndReceiveData((BankSmsReadAndReceiveViewHolder) holder, (ListItemBankSmsReadOrReceive) getItem(position));
        else if (holder.getItemViewType() == VIEW_TYPE_BANK_ITEM) //VIEW_TYPE_BANK_ITEM
            setBankSmsData((BankSmsItemViewHolder) holder, position);
        else {
            // Description rows get no per-item data here; the holder is only cast.
            BankListDescriptionViewHolder descriptionViewHolder = (BankListDescriptionViewHolder) holder;
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Read and receive rows inflate the same layout; any type other than 0, 1 or 3 becomes a
        // description row.
        if (viewType == VIEW_TYPE_READ_SMS || viewType == VIEW_TYPE_RECEIVE_SMS) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_sms_read_receive, parent, false);
            return new BankSmsReadAndReceiveViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_BANK_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_sms, parent, false);
            return new BankSmsItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_sms_list_description, parent, false);
            return new BankListDescriptionViewHolder(itemView);
        }
    }


    private void setBankSmsReadAndReceiveData(BankSmsReadAndReceiveViewHolder holder, ListItemBankSmsReadOrReceive itemBankSmsReadOrReceive) {
        holder.titleItem.setText(itemBankSmsReadOrReceive.getTitle());
        holder.descriptionItem.setText(itemBankSmsReadOrReceive.getDescription());
        // The listener is detached before setChecked so that restoring the saved state on a
        // recycled holder neither fires the previous row's listener nor reports a change the user
        // never made.
        holder.switchReadReceiveBankSms.setOnCheckedChangeListener(null);
        holder.switchReadReceiveBankSms.setChecked(itemBankSmsReadOrReceive.isAllow());
        if (itemBankSmsReadOrReceive.isAllow()) {
            holder.switchReadReceiveBankSms.setChecked(true);
        } else {
            holder.switchReadReceiveBankSms.setChecked(false);
        }
        // The switch itself is passed along so the receiver can read or alter it, not only the
        // item and its new state.
        holder.switchReadReceiveBankSms.setOnCheckedChangeListener((buttonView, isChecked) -> {
            itemCheckedChengListener.itemCheckedChange(itemBankSmsReadOrReceive, isChecked, holder.switchReadReceiveBankSms);
        });
    }


    private void setBankSmsData(BankSmsItemViewHolder holder, int position) {
        BankKeyHelper.SmsBankKey item = (BankKeyHelper.SmsBankKey) getItem(position);
        holder.imgIcon.setImageResource(BankKeyHelper.getBankImageResourceId(item));
        holder.txtBankName.setText(BankKeyHelper.getBankName(item));
        if (position == VIEW_TYPE_BANK_ITEM) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        // Switch state is the inverse of membership: a key in the filter list means the bank is
        // excluded, so its switch shows off.
        if (filteredBanksSms.contains(item.toString())) {
            holder.switchBankSms.setChecked(false);
        } else {
            holder.switchBankSms.setChecked(true);
        }
        // No listener is cleared before the setChecked above, so a recycled holder's old listener
        // still fires on it; the isPressed check ignores such programmatic changes and acts only
        // on a toggle made by touch.
        holder.switchBankSms.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (holder.switchBankSms.isPressed()) {
                // Each branch acts only when the new state disagrees with the list, e.g. turning
                // on a bank whose key is filtered removes it, while turning on an unfiltered bank
                // does nothing.
                if (isChecked && filteredBanksSms.contains(item.toString())) {
                    // position is the one captured when this row was bound, so that is the value
                    // the listener receives.
                    bankSmsFilterListener.removeBankFromFilter(position);
                    // Once the listener has updated the stored setting, the local list is rebuilt
                    // from the comma-separated string in GlobalParams, e.g. "A,B" gives [A, B],
                    // which keeps later contains checks in step with storage.
                    filteredBanksSms = new ArrayList<>(Arrays.asList(GlobalParams.getFilteredBankSms().split(",")));
                } else if (!isChecked && !filteredBanksSms.contains(item.toString())) {
                    bankSmsFilterListener.addBankToFilter(position);
                    filteredBanksSms = new ArrayList<>(Arrays.asList(GlobalParams.getFilteredBankSms().split(",")));
                }
            }
        });

    }

    public class BankListDescriptionViewHolder extends ViewHolder {
        public TextView titleItem, descriptionItem;

        public BankListDescriptionViewHolder(View view) {
            super(view);
            titleItem = (TextView) view.findViewById(R.id.title_bank_list);
            descriptionItem = (TextView) view.findViewById(R.id.description_bank_list);
            FontHelper.setViewTextStyleTypeFace(view);

        }
    }


    public class BankSmsReadAndReceiveViewHolder extends ViewHolder {

        public TextView titleItem;
        public TextView descriptionItem;
        public SwitchCompat switchReadReceiveBankSms;

        public BankSmsReadAndReceiveViewHolder(View view) {
            super(view);
            titleItem = view.findViewById(R.id.title_read_sms);
            descriptionItem = view.findViewById(R.id.description_bank_sms);
            switchReadReceiveBankSms = (SwitchCompat) view.findViewById(R.id.switch_read_sms);
            FontHelper.setViewTextStyleTypeFace(view);
        }
    }

    public class BankSmsItemViewHolder extends ViewHolder {

        public IconImageView imgIcon;
        public TextView txtBankName;
        public View dividerLine;
        public SwitchCompat switchBankSms;

        public BankSmsItemViewHolder(View view) {
            super(view);
            imgIcon = (IconImageView) view.findViewById(R.id.imgIcon);
            txtBankName = (TextView) view.findViewById(R.id.txtBankName);
            dividerLine = view.findViewById(R.id.dividerLine);
            switchBankSms = (SwitchCompat) view.findViewById(R.id.switchBankSms);
            FontHelper.setViewTextStyleTypeFace(view);
        }
    }

    /**
     * Implemented by the host to add or remove the bank at the given adapter position from the
     * stored SMS filter; the adapter rereads the filter from GlobalParams right after either call.
     */
    public interface BankSmsFilterListener {
        void addBankToFilter(int bankPosition);

        void removeBankFromFilter(int bankPosition);
    }
    public interface ItemCheckedChengListener {
        void itemCheckedChange(ListItemBankSmsReadOrReceive itemBankSmsReadOrReceive, boolean isChecked, View holder);

    }

}
