/*
 * Supplies contact suggestions to an auto-complete list, filtering contacts by display name. The
 * first filter pass copies the current items into mOriginalList, and each result then replaces
 * mItemsList. Later passes therefore search the full copy rather than the last result. getView
 * draws each shown contact with a placeholder image and its display name.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class ContactAutoCompleteListAdapter extends BaseListAdapter<Contact> implements Filterable {

    public LayoutInflater mInflater;
    /**
     * Full contact list captured on the first filtering pass; nothing in this class refreshes it
     * once it is set.
     */
    public List<Contact> mOriginalList;

    // Constructors
    public ContactAutoCompleteListAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Gives the text placed in the input when a suggestion is picked: the contact's
                // display name, or an empty string for null.
                return resultValue == null ? "" : ((Contact) resultValue).getDisplayName();
            }

            @Override
            public FilterResults performFiltering(CharSequence sequence) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Contact> results = new ArrayList<Contact>();
                if (mOriginalList == null) {
                    mOriginalList = mItemsList != null ? new ArrayList<Contact>(mItemsList) : new ArrayList<Contact>();
                }
                // A null or empty query returns the whole original list.
                if (sequence == null || sequence.length() == 0) {
                    oReturn.count = mOriginalList.size();
                    oReturn.values = mOriginalList;
                } else {
                    CharSequence constraint = sequence.toString().toLowerCase();
                    for (int i = 0; i < mOriginalList.size(); i++) {
                        Contact contact = mOriginalList.get(i);
                        if (contact.getDisplayName().trim().toLowerCase()
                                .contains(constraint.toString().trim().toLowerCase())) {
                            results.add(contact);
                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps the shown list for the filter result, which for
                // an empty query is the original list object itself.
                mItemsList = (ArrayList<Contact>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Contact contact = mItemsList.get(position);
        final ViewHolder holder;
        // A recycled view carries its holder in its tag, so view lookups and font setup happen
        // once per view.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_token_chip, null);
            holder = new ViewHolder();
            holder.imgContactImage = (ImageView) view.findViewById(R.id.imgContactImage);
            holder.txtContactName = (TextView) view.findViewById(R.id.txtContactName);
            holder.vBoxContainer = (RelativeLayout) view.findViewById(R.id.vBoxContainer);

            FontHelper.setViewTextStyleTypeFace(holder.txtContactName);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set content

        Drawable contactImage = DrawableLoader.getDrawable(context, R.drawable.ic_tag_empty);
        // Every row gets the same placeholder drawable; no contact photo is loaded here.
        holder.imgContactImage.setImageDrawable(contactImage);
        holder.txtContactName.setText(contact.getDisplayName());

        return view;
    }

    public class ViewHolder {
        public ImageView imgContactImage;
        public TextView txtContactName;
        public RelativeLayout vBoxContainer;

        /**
         * The private constructor is still reachable from getView because the holder is an inner
         * class of the adapter.
         */
        private ViewHolder() {}
    }
}
