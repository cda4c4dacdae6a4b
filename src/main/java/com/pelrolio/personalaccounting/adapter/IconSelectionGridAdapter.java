/*
 * Fills an AdapterView grid with selectable icons from a list of icon id strings supplied through
 * setItemsList. getView inflates a cell once, keeps its views in a holder stored as the cell's
 * tag, and rebinds the reused cell for each position. The cell at selectedItemIndex shows a
 * selection overlay, the background takes tintColor while tinting is enabled, and each icon view
 * is tagged with its id string.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.List;

public class IconSelectionGridAdapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater minflater;
    /**
     * Must be set through setItemsList before the grid asks for its size, since getCount calls
     * size() on it.
     */
    public List<String> ItemsList;
    public int selectedItemIndex = -1;
    private int tintColor;
    private boolean isTintingEnabled = true;

    /**
     * The tint color is taken at construction and can be changed later through setTintColor.
     */
    public IconSelectionGridAdapter(Context context, int tintColor) {
        this.mContext = context;
        this.tintColor = tintColor;
        minflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return ItemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconSelectionGridAdapter.ViewHolder viewHolder;

        // A new cell is inflated and its holder saved in the tag; a reused cell gets its holder
        // back from the tag, avoiding repeat view lookups.
        if (convertView == null) {

            viewHolder = new IconSelectionGridAdapter.ViewHolder();
            convertView = minflater.inflate(R.layout.list_item_general_icon, null);

            viewHolder.imgIcon = convertView.findViewById(R.id.imgIcon);
            viewHolder.imgBackground = convertView.findViewById(R.id.imgBackground);
            viewHolder.imgSelectedItem = convertView.findViewById(R.id.imgSelectedItem);

            viewHolder.imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (IconSelectionGridAdapter.ViewHolder) convertView.getTag();

        // The overlay is set both ways because a reused cell may carry it over from another
        // position.
        viewHolder.imgSelectedItem.setVisibility(position == selectedItemIndex ? View.VISIBLE : View.GONE);

        viewHolder.imgIcon.setImageById(ItemsList.get(position));

        // With tinting disabled, no color filter is set on this pass.
        if (isTintingEnabled()) {
            viewHolder.imgBackground.setColorFilter(GraphicHelper.createSrcAtopFilter(tintColor));
        }

        viewHolder.imgIcon.setTag(ItemsList.get(position));

        return convertView;
    }

    /**
     * Stores the given list reference without refreshing; call notifyDataSetChanged or
     * setSelectedItemIndex afterward to redraw.
     */
    public void setItemsList(List<String> itemsList) {
        ItemsList = itemsList;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        notifyDataSetChanged();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        notifyDataSetChanged();
    }

    public int getTintColor() {
        return tintColor;
    }

    public boolean isTintingEnabled() {
        return isTintingEnabled;
    }

    public void setTintingEnabled(boolean tintingEnabled) {
        isTintingEnabled = tintingEnabled;
    }

    /**
     * Plain holder kept in each cell's tag, so getView can reach the cell's views without
     * searching for them again.
     */
    public class ViewHolder {
        public IconImageView imgIcon;
        public ImageView imgBackground;
        public ImageView imgSelectedItem;
    }

}
