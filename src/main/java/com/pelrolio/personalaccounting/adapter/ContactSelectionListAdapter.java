/*
 * Backs an adapter-view list of Contact rows that shows a selection mark, and offers a
 * case-insensitive substring filter. getView reuses a recycled row when one is given. It looks up
 * the row's views once, caches them in a ViewHolder stored as the row's tag, and fills the image,
 * name and indicator from mItemsList. The filter keeps an unfiltered snapshot in mOriginalList,
 * searches it on each pass, and swaps the matches into mItemsList before notifying the list.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrawableLoader;

public class ContactSelectionListAdapter extends BaseListAdapter<Contact> implements Filterable {

    /**
     * Snapshot of the unfiltered items. It is null until the first filter pass fills it.
     */
    public List<Contact> mOriginalList;

    public LayoutInflater mInflater;


    public ContactSelectionListAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact contact = mItemsList.get(position);

        ViewHolder holder;
        // A row is inflated and its views looked up only when there is nothing to recycle.
        // Otherwise the cached holder is read back from the tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_contact_selection, null);
            holder = new ViewHolder();
            holder.imgContactImage = (ImageView) convertView.findViewById(R.id.imgContactImage);
            holder.txtContactName = (TextView) convertView.findViewById(R.id.txtContactName);
            holder.vBoxContainer = (RelativeLayout) convertView.findViewById(R.id.vBoxContainer);
            holder.vSelectedItemIndicator = convertView.findViewById(R.id.vSelectedItemIndicator);

            FontHelper.setViewTextStyleTypeFace(holder.txtContactName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout stays the same
        // whether the contact is selected or not.
        holder.vSelectedItemIndicator.setVisibility(!contact.isSelected() ? View.INVISIBLE : View.VISIBLE);

        holder.imgContactImage.setImageDrawable(DrawableLoader.loadDrawable(context, contact.getImageUri()));
        holder.txtContactName.setText(contact.getDisplayName());

        return convertView;
    }

    public class ViewHolder {
        public ImageView imgContactImage;
        public TextView txtContactName;
        public RelativeLayout vBoxContainer;
        public View vSelectedItemIndicator;

        private ViewHolder() {
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<Contact> filtered = new ArrayList<>();
                // The snapshot is taken once, from whatever mItemsList holds at the first filter
                // call. Later passes search this snapshot even though publishResults has since
                // replaced mItemsList with a filtered list.
                if (mOriginalList == null) {
                    mOriginalList = new ArrayList<>(mItemsList); // keeps the unfiltered items in mOriginalList
                }

                // A null or empty query restores the full snapshot. A whitespace-only query is not
                // empty here, but it is trimmed to "" below, and every name contains "", so all
                // items still match. For example, the query "Li" keeps both "Ali" and "Lina".
                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalList.size();
                    results.values = mOriginalList;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalList.size(); i++) {
                        Contact item = mOriginalList.get(i);
                        if (item.getDisplayName().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                            filtered.add(item);
                    }
                    results.count = filtered.size();
                    results.values = filtered;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The list swap and notifyDataSetChanged happen together on the UI thread, so
                // getView then reads positions from the filtered list.
                mItemsList = (ArrayList<Contact>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Returns the display name as a result's text, or an empty string when the result
                // is null.
                return ((resultValue == null) ? "" : ((Contact) resultValue).getDisplayName());
            }
        };
    }

}
