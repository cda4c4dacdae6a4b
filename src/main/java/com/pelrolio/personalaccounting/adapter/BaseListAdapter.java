package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ListView adapters: keeps the context and the item list; subclasses build the rows
 * in getView (the default row is the item's text). quick holds a row's popup menu while it is
 * shown.
 */
public class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mItemsList;
    public QuickAction quick;
    protected boolean isFilterableList;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.mItemsList = new ArrayList<>();
    }

    public void addItem(T item) {
        mItemsList.add(item);
    }

    public void addRange(List<T> items) {
        if (items != null) {
            mItemsList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list but notifies no change.
     */
    public void clearAll() {
        mItemsList.clear();
    }

    public void removeItem(T item) {
        mItemsList.remove(item);
        notifyDataSetChanged();
    }

    public boolean isFilterableList() {
        return isFilterableList;
    }

    public void setIsFilterableList(boolean filterableList) {
        isFilterableList = filterableList;
    }

    /**
     * Returns true only when a showing popup was dismissed, so callers can consume a back press.
     */
    public boolean closeQuick() {
        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
            quick = null;
            return true;
        }
        return false;
    }

    public List<T> getItemsList() {
        return mItemsList;
    }

    /**
     * The list is used as given, not copied; the adapter is not notified.
     */
    public void setItemsList(List<T> itemsList) {
        mItemsList = itemsList;
    }

    @Override
    public int getCount() {
        return mItemsList == null ? 0 : mItemsList.size();
    }

    @Override
    public T getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
