/*
 * Supplies a grid of drawables. getCount follows ItemsList, and getView inflates
 * list_item_grid_test once per cell and caches its icon ImageView in a ViewHolder tag. It then
 * sets the drawable for the requested position on every call. The colour list and the view value
 * are stored by the constructor, but the methods here do not read them.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;

import java.util.ArrayList;
import java.util.List;

public class VectorIconGridAdapter extends BaseAdapter {

    private Context context;
    public  List<Drawable> ItemsList = new ArrayList<>();;
    public  List<Integer> ItemColorList = new ArrayList<>();
    private LayoutInflater layoutinflater;
    public int view;
    /**
     * Holds child views found once at inflation, so recycled cells skip findViewById; only imgIcon
     * is filled in by getView.
     */
    public static class ViewHolder {
        public ImageView imgIcon;
        public ImageView imgBackground;
    }

    public VectorIconGridAdapter(Context context, List<Drawable> ItemsList,List<Integer> ItemColorList,int view_) {
        super();

        this.context = context;
        layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ItemsList = ItemsList;
        this.ItemColorList = ItemColorList;
        this.view = view_;
    }

    @Override
    public int getCount() {
        return ItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the drawable, so callers of getItem get an Integer
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = layoutinflater.inflate(R.layout.list_item_grid_test, null);

            holder = new ViewHolder();

            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            // The holder is stored as the tag so the else branch can get it back when this cell is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // recycled views must show the icon of the current position as well
        holder.imgIcon.setImageDrawable(ItemsList.get(position));

       return convertView;

    }


}
