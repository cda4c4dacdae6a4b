/*
 * Shows Project items as chips in a RecyclerView and filters them by the start of the project
 * name. The Filter from getFilter reads getOriginalItems and swaps the shown list through
 * setDataSet, so it narrows the view without changing the source list. Each bound chip shows the
 * name and a selected marker, and stores its Project in the container's tag. Taps and long presses
 * on the container go to the shared recyclerViewEventListener with codes 0 and 2 and the adapter
 * position.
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
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class ProjectRecyclerAdapter extends BaseRecyclerViewAdapter<Project> {

    public ProjectRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    //region Methods
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // A constraint that is empty or only spaces skips the loop and falls through to
                // the full original list.
                if (constraint.toString().trim().length() > 0) {
                    final List<Project> filteredItems = new ArrayList<Project>();
                    for (Project contact : getOriginalItems()) {
                        // The match ignores case and surrounding spaces and checks only the start
                        // of the name, so "Home Repair" matches " home" but not "repair".
                        if (contact.getProjectName().trim().toLowerCase().startsWith(constraint.toString().trim().toLowerCase())) {
                            filteredItems.add(contact);
                        }
                    }
                    // The matches go into a new list, so the original list is never cut down and a
                    // later, shorter query can widen the results again.
                    result.values = filteredItems;
                } else {
                    result.values = getOriginalItems();
                }
                return result;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The whole shown list is replaced with what performFiltering returned, and the
                // cast expects that value to be an ArrayList.
                setDataSet((ArrayList<Project>) filterResults.values);
                // The whole data set was swapped, so every row is redrawn rather than single
                // items.
                notifyDataSetChanged();
            }
        };
    }
    //endregion

    //region Overridden Methods
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setContactData((ContactViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_flow_chip, parent, false);
        return new ContactViewHolder(v);
    }
    //endregion

    //region Methods
    public void setContactData(ContactViewHolder holder, int position) {
        Project project = getItem(position);

        // Both branches set visibility because holders are reused, and a stale marker from an
        // earlier chip would otherwise stay. GONE also gives the marker's space back on unselected
        // chips.
        holder.tagSelected.setVisibility(project.isSelected() ? View.VISIBLE : View.GONE);
        holder.txtName.setText(project.getProjectName());
        // The bound Project is kept on the view so code holding only the view can get back to its
        // item.
        holder.vBoxContainer.setTag(project);

    }
    //endregion


    //region View Holders
    public class ContactViewHolder extends ViewHolder {

        public TextView txtName;
        public View vBoxContainer;
        public ImageView tagSelected;

        /**
         * Views are looked up once per holder and listeners are attached once, so binding only
         * updates content.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);

            txtName = (TextView) itemView.findViewById(R.id.txtName);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            tagSelected = (ImageView) itemView.findViewById(R.id.tagSelected);

            vBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored.
                    if (getOuterAdapter().recyclerViewEventListener != null) {
                        // getAdapterPosition follows later data changes instead of the position at
                        // bind time, and it can be RecyclerView.NO_POSITION while a layout is
                        // pending.
                        getOuterAdapter().recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
                    }
                }
            });

            vBoxContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so no click follows it. With no
                    // listener, false lets the system handle it normally.
                    if (getOuterAdapter().recyclerViewEventListener != null) {
                        getOuterAdapter().recyclerViewEventListener.onContextMenuTapped(2, getAdapterPosition());
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            FontHelper.setViewTextStyleTypeFace(itemView);
        }

        /**
         * Inner listener classes use this to reach the enclosing adapter's listener field.
         */
        final ProjectRecyclerAdapter getOuterAdapter() {
            return ProjectRecyclerAdapter.this;
        }
    }
    //endregion
}
