/*
 * Shows a list of image address strings, one image per row, and reports row taps to the listener.
 * Each bind passes GlideHelper.setPictureWithLoading the row's string, its image view and its
 * loading view, plus the root view given at construction. Selection mode is a flag kept here.
 * Turning it off clears the selected items, and every change notifies the listener and rebinds all
 * rows.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.GlideHelper;

public class MarketToolsDetailsRecyclerAdapter extends BaseRecyclerViewAdapter<String> {
    private static final int VIEW_MARKET_TOOLS = 10;
    public View mRootView = null;
    private boolean isSelectionMode = false;

    /**
     * The third argument is stored as mRootView and passed along on every bind. It is not the
     * row's own view.
     */
    public MarketToolsDetailsRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener, View v) {
        super(context, recyclerViewEventListener);
        mRootView = v;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, and onCreateViewHolder inflates one layout without
        // looking at viewType.
        return VIEW_MARKET_TOOLS;
    }

    @Override
    public boolean isSelectionMode() {
        return isSelectionMode;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ToolsItemsViewHolder toolsItemsViewHolder = (ToolsItemsViewHolder) viewHolder;
        String urlAddress = getItem(position);
        GlideHelper.setPictureWithLoading(getContext(), mRootView, urlAddress, toolsItemsViewHolder.mainImg, toolsItemsViewHolder.smileyLoadingView);
    }

    @Override
    public ToolsItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_market_tools_details_recyclerview, parent, false);
        return new ToolsItemsViewHolder(v);
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        isSelectionMode = selectionMode;
        // Leaving selection mode drops all selected items, while entering it keeps whatever was
        // already selected.
        if (!isSelectionMode) {
            getSelectedItems().clear();
        }

        if (recyclerViewEventListener != null)
            recyclerViewEventListener.onSelectionModeChanged(isSelectionMode);
        notifyDataSetChanged();
    }


    public class ToolsItemsViewHolder extends ViewHolder {
        public ImageView mainImg;
        public SmileyLoadingView smileyLoadingView;

        private ToolsItemsViewHolder(View itemView) {
            super(itemView);
            mainImg = itemView.findViewById(R.id.imgMain);
            smileyLoadingView = itemView.findViewById(R.id.smiley_loading_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerViewEventListener != null) {
                        // Reports type 0 and the layout position. Unlike the adapter position, the
                        // layout position follows what is on screen and can lag behind pending
                        // data changes.
                        recyclerViewEventListener.onViewTapped(0, getLayoutPosition());
                    }
                }
            });
        }
    }
}
