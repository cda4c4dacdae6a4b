/*
 * Lists ContactData entries as names with a selection mark in a ListView, and filters them by a
 * case-insensitive substring of the display name. The first filtering run copies the current
 * mItemsList into mOriginalList, and every later run, including clearing the query, searches that
 * copy. publishResults replaces mItemsList with the result and redraws, so the visible list always
 * comes from the snapshot taken on that first run.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactData;

public class SystemContactSelectionListAdapter extends BaseListAdapter<ContactData> implements Filterable {

    public LayoutInflater mInflater;
    /**
     * Full list taken on the first filter; items set into the adapter after that are not seen by
     * later filters.
     */
    public List<ContactData> mOriginalList;

    public SystemContactSelectionListAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        public TextView txtContactName;
        public View vSelectedItemIndicator;

        private ViewHolder() {}
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        View v;
        ViewHolder holder;
        ContactData currentData = mItemsList.get(pos);

        // reuse views
        if (convertView == null) {
            // inflate from xml
            v = mInflater.inflate(R.layout.list_item_contact_selection, null);

            holder = new ViewHolder();
            holder.txtContactName = (TextView) v.findViewById(R.id.txtContactName);
            holder.vSelectedItemIndicator = v.findViewById(R.id.vSelectedItemIndicator);
            FontHelper.setViewTextStyleTypeFace(holder.txtContactName);
            v.setTag(holder);

        } else {// already have it, so recycle it
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // and populate fields
        if (!currentData.isSelected()) {
            holder.vSelectedItemIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
        }

        holder.txtContactName.setText(currentData.getDisplayName());
        return v;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ContactData> filteredData = new ArrayList<ContactData>();
                // save initial list
                if (mOriginalList == null) {
                    // The copy is made only when mOriginalList is null, so the pre-filter list is
                    // saved once.
                    mOriginalList = new ArrayList<>(mItemsList);
                }
                //if empty filter results with original data
                if (constraint == null || constraint.length() == 0) {

                    // A null or empty query returns the snapshot object itself, which then becomes
                    // mItemsList, so the two names refer to one list after clearing.
                    results.count = mOriginalList.size();
                    results.values = mOriginalList;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalList.size(); i++) {
                        ContactData data = mOriginalList.get(i);
                        // add it to filtered data if condition met
                        if (data.getDisplayName().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                            filteredData.add(data);
                    }
                    results.count = filteredData.size();
                    results.values = filteredData;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because the values are always the ArrayList snapshot or the
                // ArrayList built above.
                mItemsList = (ArrayList<ContactData>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Converts a chosen result to its display name, or to an empty string for null.
                return resultValue == null ? "" : ((ContactData) resultValue).getDisplayName();
            }
        };

        return filter;
    }
}
