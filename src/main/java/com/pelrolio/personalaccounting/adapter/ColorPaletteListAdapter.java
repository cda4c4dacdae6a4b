/*
 * Shows a row of color swatches from a list of color ints and tracks one selected position. The
 * selected swatch is drawn as a large tinted circle and the rest as small ones. A tap stores the
 * row's position, reports it to the listener and rebinds all rows, so after a tap only that row
 * shows the large circle.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.tools.common.GraphicHelper;

public class ColorPaletteListAdapter extends BaseRecyclerViewAdapter<Integer> {

    /**
     * -1 means no swatch is selected: no position matches, so every swatch shows small.
     */
    private int selectedItem = -1;

    public Context context;

    public ColorPaletteListAdapter(RecyclerViewEventListener recyclerViewEventListener) {
        super(NivoApplication.getAppContext(), recyclerViewEventListener);
        context = NivoApplication.getAppContext();
    }

    public int getSelectedItemIndex() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        colorPaletteViewHolder vh = (colorPaletteViewHolder) holder;
        int color = getDataSet().get(position);
        // The small circle is tinted on every row, even when hidden, so it is ready once the row
        // stops being selected.
        vh.imgPaletteCircleSmall.getBackground().setColorFilter(GraphicHelper.createSrcAtopFilter(color));

        if (getSelectedItemIndex() == position) {

            vh.imgPaletteCircleLarge.setVisibility(View.VISIBLE);
            vh.imgPaletteCircleSmall.setVisibility(View.GONE);
            vh.imgPaletteCircleLarge.getBackground().setColorFilter(GraphicHelper.createSrcAtopFilter(color));

        } else {
            vh.imgPaletteCircleLarge.setVisibility(View.GONE);
            vh.imgPaletteCircleSmall.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_color_palette, parent, false);

        return new colorPaletteViewHolder(view);
    }

    /**
     * Does not refresh the list; callers that set it from outside must call notifyDataSetChanged
     * to see the change.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public class colorPaletteViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        public ImageView imgPaletteCircleLarge;
        public ImageView imgPaletteCircleSmall;

        public colorPaletteViewHolder(View itemView) {
            super(itemView);

            imgPaletteCircleLarge = (ImageView) itemView.findViewById(R.id.imgPaletteCircleLarge);
            imgPaletteCircleSmall = (ImageView) itemView.findViewById(R.id.imgPaletteCircleSmall);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored before the listener runs so the listener can read it
                    // through getSelectedItemIndex; the view type passed is always 0.
                    setSelectedItem(getLayoutPosition());

                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(0, getLayoutPosition());
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }
}
