/*
 * Binds Contact items into RecyclerView rows and filters them by the start of the contact's name.
 * onCreateViewHolder inflates a contact row, and ContactViewHolder looks up its views and connects
 * tap and long-press handlers to the shared event listener. onBindViewHolder passes each holder to
 * setContactData, which reads the item at that position and sets the icon, tint, name, divider and
 * selection indicator. getFilter builds a Filter whose results replace the adapter's data set and
 * refresh the whole list.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.ArrayList;

import unnamed.DrawableLoader;

public class ContactRecyclerAdapter extends BaseRecyclerViewAdapter<Contact> {
    public ContactRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    /**
     * Each call sets the state of every child view, so a recycled holder cannot keep the previous
     * contact's indicator, divider, icon or name.
     */
    public void setContactData(final ContactViewHolder viewHolder, int position) {
        Contact contact = getItem(position);

        // The indicator is shown only in selection mode. Both branches make it visible and
        // differ only in the icon; outside selection mode it is hidden.
        if (contact.isSelected() && isSelectionMode()) {
            viewHolder.vSelectedIndicator.setVisibility(View.VISIBLE);
            viewHolder.vSelectedIndicator.setImageResource(R.drawable.ic_selected);
        } else if (!contact.isSelected() && isSelectionMode()) {
            viewHolder.vSelectedIndicator.setVisibility(View.VISIBLE);
            viewHolder.vSelectedIndicator.setImageResource(R.drawable.ic_unselected);
        } else {
            viewHolder.vSelectedIndicator.setVisibility(View.GONE);
        }

        // Only the first row, at position 0, hides its divider; every later row shows one.
        if (position == 0) {
            viewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        viewHolder.imgIcon.setImageDrawable(DrawableLoader.loadDrawable(getContext(), contact.getImageUri()));
        // The tint comes from the display name, not from the image, and is applied on top of
        // whatever drawable was just loaded.
        viewHolder.imgIcon.setColorFilter(GraphicHelper.getPaletteColorFilter(getContext(), contact.getDisplayName()));

        viewHolder.txtDisplayName.setText(contact.getDisplayName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_contact, parent, false);


        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setContactData((ContactViewHolder) holder, position);
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                if (constraint.toString().trim().length() > 0) {
                    ArrayList<Contact> filteredList = new ArrayList<>();
                    for (Contact c : getOriginalItems()) {
                        if (c.getDisplayName().trim().toLowerCase().startsWith(constraint.toString().trim().toLowerCase())) {
                            filteredList.add(c);
                        }
                    }
                    oReturn.values = filteredList;
                } else {
                    oReturn.values = getOriginalItems();
                }
                return oReturn;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. The unchecked cast relies on values holding an ArrayList
                // of Contact, and the full notifyDataSetChanged is needed because the set may have
                // shrunk or grown arbitrarily.
                setDataSet((ArrayList<Contact>) results.values);
                notifyDataSetChanged();
            }

        };
    }

    public class ContactViewHolder extends ViewHolder {

        public View container;

        public ImageView imgIcon;

        public TextView txtDisplayName;

        public View dividerLine;

        public ImageView vSelectedIndicator;

        public ContactViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtDisplayName = (TextView) itemView.findViewById(R.id.txtPeopleName);
            dividerLine = itemView.findViewById(R.id.dividerLine);
            vSelectedIndicator = (ImageView) itemView.findViewById(R.id.vSelectedItemIndicator);

            // A tap reports code 0 with getAdapterPosition(), which is RecyclerView.NO_POSITION
            // (-1) when the row is no longer bound to an item.
            container.setOnClickListener((v) -> {
                if (recyclerViewEventListener != null)
                    recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
            });

            container.setOnLongClickListener((v) -> {
                if (recyclerViewEventListener != null)
                    recyclerViewEventListener.onViewTapped(2, getAdapterPosition());

                // Returning false leaves the long press unconsumed, so after code 2 Android can
                // still deliver the ordinary click and its code 0.
                return false;
            });

            // The font is applied to the whole item view, so every text view in the row gets it.
            FontHelper.setViewTextStyleTypeFace(itemView);
        }
    }
}
