/*
 * Binds SimpleDialogObject items into a RecyclerView through a single holder type whose views are
 * looked up once at creation. onBindViewHolder delegates to setContactData, which sets the
 * selection icon, divider, icon, title and description from the item at that position and hides
 * any part whose value is null or empty. Taps on a row's container reach the event listener with
 * id 0 and the holder's adapter position, so the listener must map that position back to its item.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class SimpleDialogObjectAdapter extends BaseRecyclerViewAdapter<SimpleDialogObject> {

    private SimpleDialogObject selectedDialogObject;

    public SimpleDialogObjectAdapter(Context context, RecyclerViewEventListener eventListener) {
        super(context, eventListener);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the view twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple_dialog_object, parent, false);
        return new DialogObjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DialogObjectViewHolder dialogObjectViewHolder = (DialogObjectViewHolder) holder;
        setContactData(dialogObjectViewHolder, position);
    }

    public class DialogObjectViewHolder extends ViewHolder {
        public View container;
        public IconImageView imgIcon;
        public TextView txtTitle;
        public TextView txtDescription;
        public View dividerLine;
        public ImageView vSelectedItemIndicator;

        public DialogObjectViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            dividerLine = itemView.findViewById(R.id.dividerLine);
            vSelectedItemIndicator = (ImageView) itemView.findViewById(R.id.vSelectedItemIndicator);
            // The position is read at tap time, so it is still correct after inserts or removals
            // shift the row.
            container.setOnClickListener(view -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(0, getAdapterPosition());
                }
            });

            // The text style typeface is applied to the whole item view.
            FontHelper.setViewTextStyleTypeFace(itemView);
        }
    }

    public void setContactData(DialogObjectViewHolder holder, int position) {
        SimpleDialogObject dialogObject = getItem(position);
        // A selected item in selection mode gets the filled icon, any other item in selection mode
        // gets the empty one; outside selection mode neither branch runs and the indicator keeps
        // the visibility it already had.
        if (dialogObject != null && dialogObject.isSelected() && isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setImageResource(R.drawable.ic_selected);
        } else if (isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setImageResource(R.drawable.ic_unselected);
        }

        // The first row has no divider above it, so only rows from index 1 on show the line.
        if (position == 0) {
            holder.dividerLine.setVisibility(View.GONE);
        }else{
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        // Each field is checked for a null item, a null value and an empty string before being
        // shown, so a missing item yields a row with all three parts hidden.
        if (dialogObject !=null && dialogObject.getImageId()!= null && !dialogObject.getImageId().isEmpty()) {
            holder.imgIcon.setImageById(dialogObject.getImageId());
            holder.imgIcon.setVisibility(View.VISIBLE);
        }else{
            holder.imgIcon.setVisibility(View.GONE);
        }

        if (dialogObject !=null && dialogObject.getTitle()!= null && !dialogObject.getTitle().isEmpty()) {
            holder.txtTitle.setText(dialogObject.getTitle());
            holder.txtTitle.setVisibility(View.VISIBLE);
        }else{
            holder.txtTitle.setVisibility(View.GONE);
        }

        if (dialogObject !=null && dialogObject.getDescription()!= null && !dialogObject.getDescription().isEmpty()) {
            holder.txtDescription.setText(dialogObject.getDescription());
            holder.txtDescription.setVisibility(View.VISIBLE);
        }else{
            holder.txtDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the given object in selectedDialogObject.
     */
    public void selectedDialogObject(SimpleDialogObject simpleDialogObject){
        this.selectedDialogObject=simpleDialogObject;
    }
}
