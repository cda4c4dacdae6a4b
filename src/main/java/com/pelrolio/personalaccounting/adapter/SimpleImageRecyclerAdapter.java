/*
 * Shows a horizontal strip of image ids in a RecyclerView and tracks which one was tapped. A tap
 * records the holder's layout position as selectedItem, tells the event listener with id 0, then
 * rebinds every row. Binding loads each string as an image id and shows a caption only on the
 * first two positions.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.IconImageView;

public class SimpleImageRecyclerAdapter extends BaseRecyclerViewAdapter<String> {
    /**
     * -1 marks that nothing has been tapped yet.
     */
    private int selectedItem = -1;
    public Context context;
    public SimpleImageRecyclerAdapter( RecyclerViewEventListener recyclerViewEventListener) {
        // The application context is used in place of one passed by the caller.
        super(NivoApplication.getAppContext(), recyclerViewEventListener);
        this.context = NivoApplication.getAppContext();
    }


    public class colorPaletteViewHolder extends ViewHolder {

        public IconImageView img;
        public TextView txtName;

        public colorPaletteViewHolder(View itemView) {
            super(itemView);
            img = (IconImageView) itemView.findViewById(R.id.img);
            txtName = (TextView) itemView.findViewById(R.id.txtName);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selection is stored before the listener runs, so getSelectedItem()
                    // already returns the tapped position inside the callback.
                    setSelectedItem(getLayoutPosition());
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(0, getLayoutPosition());
                    }
                    // Rebinds every row rather than just the old and new selections.
                    notifyDataSetChanged();

                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple_image, parent, false);
        return new colorPaletteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        colorPaletteViewHolder colorPaletteViewHolder = (colorPaletteViewHolder) holder;

        // Each data item is an image id string handed straight to the icon view.
        colorPaletteViewHolder.img.setImageById(getItem(position));
        // The callers' two fixed entries, the market (0) and the general icons (1), say what they
        // are; a downloaded pack shows its own picture.
        colorPaletteViewHolder.txtName.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
        if (position < 2)
            colorPaletteViewHolder.txtName.setText(position == 0 ? R.string.market : R.string.general_icons);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }


}
