/*
 * Lists chargeVoucher items with their charge's name and points and a date parsed from the
 * charge's age value. Rows only display data and have no click handling.
 */
package com.pelrolio.personalaccounting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.chargeVoucher;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReferralRecyclerAdapter extends BaseRecyclerViewAdapter<chargeVoucher> {

    public ReferralRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    //region Overridden Methods
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder below only creates ReferralViewHolder.
        setContactData((ReferralViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_item_list, parent, false);
        return new ReferralViewHolder(v);
    }
    //endregion

    //region Methods
    public void setContactData(ReferralViewHolder holder, int position) {
        chargeVoucher referralItem = getItem(position);
        holder.txtTitle.setText(referralItem.getCharge().getName());
        // Points are turned into a string first, because an int passed to setText would be read as
        // a resource id.
        holder.txtPoint.setText(String.valueOf(referralItem.getCharge().getPoints()));
        // The age value's decimal digits are read two at a time as month, day, two-digit year,
        // hour, minute and second. For example, a 12-digit value splits into six pairs.
        @SuppressLint("SimpleDateFormat") DateFormat simpl = new SimpleDateFormat("MMddyyHHmmss");
        try {
            Date date = simpl.parse(String.valueOf(referralItem.getCharge().getAge()));
            // Date.toString formats in the device's default time zone with the fixed Date.toString
            // layout, not a localized one.
            holder.txtExpireDate.setText(date.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            // The field is cleared when parsing fails so a reused row does not show the previous
            // item's date.
            holder.txtExpireDate.setText("");
        }
    }
    //endregion


    //region View Holders
    public static class ReferralViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        public TextView txtTitle, txtPoint, txtExpireDate;

        public ReferralViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtPoint = (TextView) itemView.findViewById(R.id.txtPoint);
            txtExpireDate = (TextView) itemView.findViewById(R.id.txtExpireDate);

            // The digit typeface is applied across the whole row, which covers all three text
            // fields.
            FontHelper.setViewDigitTypeFace(itemView);
        }
    }
    //endregion
}
