/*
 * Base for the app's RecyclerView adapters, holding the items shown (the data set) and, for
 * filterable lists, a separate master list of original items. Both lists are created lazily on
 * first access, so their getters never return null. Add operations target the originals when
 * isFilterableList is set and the data set otherwise, while item count and getItem read only the
 * data set. It also keeps a list of selected positions, a selection-mode flag and an optional
 * QuickAction popup.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> {

    public Context mContext;

    private List<T> mDataSet;

    public List<T> mOriginalItems;

    /**
     * Holds adapter positions, not items; addToSelectedItems keeps it free of duplicates.
     */
    private List<Integer> mSelectedItems = new ArrayList<>();

    public RecyclerViewEventListener recyclerViewEventListener;

    public boolean isFilterableList = false;

    public QuickAction quick;

    private boolean isSelectionMode = false;


    public BaseRecyclerViewAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        setContext(context);
        setRecyclerViewEventListener(recyclerViewEventListener);
    }


    /**
     * Returns true only when a popup was showing and was dismissed; the reference is then cleared,
     * so a second call returns false.
     */
    public boolean closeQuick() {
        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
            quick = null;
            return true;
        }
        return false;
    }


    public void addItem(T newItem) {
        List<T> items;
        // In filterable mode the item joins only the originals, so this call leaves the shown data
        // set and getItemCount unchanged even though it notifies.
        if (isFilterableList) {
            items = getOriginalItems();
        } else {
            items = getDataSet();
        }
        items.add(newItem);
        notifyDataSetChanged();
    }


    public void addRange(List<T> newItems) {
        // A failure such as null newItems, which makes addAll throw, is reported to analytics and
        // swallowed, and no notify happens.
        try {
            List<T> items;
            if (isFilterableList) {
                items = getOriginalItems();
            } else {
                items = getDataSet();
            }
            items.addAll(newItems);

            notifyDataSetChanged();
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException(this, e);
        }
    }

    /**
     * Clears both lists but does not notify, so the caller must refresh the view.
     */
    public void clearAll() {
        getDataSet().clear();
        getOriginalItems().clear();
    }

    public void removeItem(T item) {
        if (isFilterableList) {
            getOriginalItems().remove(item);
        }

        getDataSet().remove(item);
        notifyDataSetChanged();
    }

    /**
     * In filterable mode the same index is removed from both lists, and an index outside either
     * list throws.
     */
    public void removeItem(int index) {
        if (isFilterableList) {
            getOriginalItems().remove(index);
        }
        getDataSet().remove(index);
        notifyDataSetChanged();
    }

    public void addToSelectedItems(int item) {
        if (!getSelectedItems().contains(item)) {
            mSelectedItems.add(item);
        }
    }

    public void removeFromSelectedItems(int item) {
        // Boxing to Integer selects List.remove(Object), which removes the value item rather than
        // the element at index item; e.g. with [5, 2], removing 2 leaves [5].
        mSelectedItems.remove(new Integer(item));
    }

    public T getItem(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position >= 0 && position < getDataSet().size()) {
            return getDataSet().get(position);
        }
        return null;
    }

    public int getPosition(T item) {
        return getDataSet().indexOf(item);
    }

    public List<T> getOriginalItems() {
        if (mOriginalItems == null) {
            mOriginalItems = new ArrayList<>();
        }
        return mOriginalItems;
    }


    public void setOriginalItems(List<T> mOriginalItems) {
        // Appends to whatever originals exist instead of replacing them, so calling twice with the
        // same list holds each item twice.
        getOriginalItems().addAll(mOriginalItems);
    }


    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<T> getDataSet() {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        return mDataSet;
    }

    public void setDataSet(List<T> mValues) {
        this.mDataSet = mValues;
    }

    public List<Integer> getSelectedItems() {
        return mSelectedItems;
    }

    public void addItemToPosition(T newItem, int position) {
        // Builds a new list with newItem placed just before the element now at position, then
        // swaps it in without notifying; e.g. [A, B] with position 1 gives [A, X, B]. Only
        // positions from 0 to size minus 1 produce an insert.
        List<T> temp = new ArrayList<>();
        for (int i = 0; i < getDataSet().size(); i++) {
            if (i == position) {
                temp.add(newItem);
            }
            temp.add(getItem(i));
        }
        // setDataSet replaces the reference, so a list fetched or passed in earlier no longer
        // tracks the adapter's contents.
        setDataSet(temp);
    }

    public boolean isFilterableList() {
        return isFilterableList;
    }

    public void setFilterableList(boolean filterableList) {
        isFilterableList = filterableList;
    }

    public RecyclerViewEventListener getRecyclerViewEventListener() {
        return recyclerViewEventListener;
    }

    public void setRecyclerViewEventListener(RecyclerViewEventListener recyclerViewEventListener) {
        this.recyclerViewEventListener = recyclerViewEventListener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.isSelectionMode = selectionMode;
    }


    public boolean isSelectionMode() {
        return this.isSelectionMode;
    }

    @Override
    public int getItemCount() {
        return getDataSet().size();
    }


    public interface RecyclerViewEventListener {

        void onDataChanged(int itemType, int state);

        void onViewTapped(int tappedViewId, int position);

        void onItemSelectionChanged(int itemType, boolean hasItemSelected);

        void onContextMenuTapped(int position, int menuId);

        void onSelectionModeChanged(boolean selectionModeEnabled);

    }


    public interface InnerListItemEventListener {
        void onInnerViewTapped(int viewType, Object innerObject);
    }


    /**
     * Shared holder base; subclass holders extend it so the adapter's single onBindViewHolder
     * signature accepts every row kind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);

        }
    }
}
