/*
 * Lists tool entries whose icon and name come from two parallel arrays given to the constructor
 * and indexed by row position, rather than from the base class's data set. Every row uses one
 * layout and reports a tap as onViewTapped with type 0 and its layout position. Selected positions
 * live in the base class; this class tracks only whether selection mode is on, and
 * selectionClicked toggles a position's membership and reports each change through the listener.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import com.github.mohsen.charting.data.Entry;

public class MarketSearchRecyclerAdapter extends BaseRecyclerViewAdapter<Object> {

    public static final int VIEW_MARKET_TOOLS = 10;

    public Context context;
    public boolean isDebtResult = false;
    /**
     * names[i] and images[i] describe row i, so both arrays must cover every position that gets
     * bound.
     */
    private String[] names;
    private int[] images;

    private boolean isSelectionMode = false;

    /**
     * Sets up the adapter with no arrays; rows can only be bound once the arrays are present.
     */
    public MarketSearchRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener){
        super(context, recyclerViewEventListener);
        this.context = context;
        isDebtResult = false;
    }

    /**
     * uchar holds drawable resource ids and uname the matching labels, in the same order.
     */
    public MarketSearchRecyclerAdapter(Context context, int[] uchar, String[] uname, RecyclerViewEventListener recyclerViewEventListener){
        super(context, recyclerViewEventListener);
        this.context = context;
        images = uchar;
        names = uname;
    }

    /**
     * The getter and setter let the listener be swapped after construction; the click handlers
     * read the field directly, so they also use the replacement.
     */
    public RecyclerViewEventListener getRecyclerViewEventListenerListener() {
        return recyclerViewEventListener;
    }

    public void setRecyclerViewEventListenerListener(RecyclerViewEventListener recyclerViewEventListener) {
        this.recyclerViewEventListener = recyclerViewEventListener;
    }

    @Override
    public int getItemViewType(int position) {

        return VIEW_MARKET_TOOLS;
    }

    @Override
    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        // Leaving selection mode empties the selected positions, tells the listener the new mode
        // and redraws every row.
        isSelectionMode = selectionMode;
        if (!selectionMode)
            getSelectedItems().clear();

        if (recyclerViewEventListener != null)
            recyclerViewEventListener.onSelectionModeChanged(isSelectionMode);

        notifyDataSetChanged();
    }

    @Override
    public ToolsitemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_market_search_recyclerview, parent, false);
        ToolsitemsViewHolder vh = new ToolsitemsViewHolder(view);

        return vh;
    }

    /**
     * Toggles a position while in selection mode: if 4 is selected it is removed and the listener
     * gets (4, false); a second call adds it back and reports (4, true). Outside selection mode
     * nothing changes, but the rows are still redrawn.
     */
    public void selectionClicked(int position) {
        if (isSelectionMode()) {
            if (getSelectedItems().contains(position)) {
                removeFromSelectedItems(position);
                if (getRecyclerViewEventListenerListener() != null)
                    getRecyclerViewEventListenerListener().onItemSelectionChanged(position, false);
            } else {
                addToSelectedItems(position);
                if (getRecyclerViewEventListenerListener() != null)
                    getRecyclerViewEventListenerListener().onItemSelectionChanged(position, true);
            }
        }

        notifyDataSetChanged();
    }

    private void setToolsItemViewData(final ToolsitemsViewHolder toolsViewHolder, final int position) {

            // The array value is a drawable resource id, set directly on the row's ImageView.
            final int image = images[position];
            String name = names[position];
            toolsViewHolder.imgicon.setImageResource(image);
        toolsViewHolder.txttoolname.setText(name);

    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ToolsitemsViewHolder toolsViewHolder = (ToolsitemsViewHolder) holder;
        setToolsItemViewData(toolsViewHolder, position);

    }

    public class ToolsitemsViewHolder extends ViewHolder {

        public ImageView imgicon;
        public TextView txttoolname;

        public ToolsitemsViewHolder(View v) {
            super(v);
            imgicon = (ImageView) v.findViewById(R.id.imgicon);
            txttoolname = (TextView) v.findViewById(R.id.txttoolname);
            // The name uses the app's system text typeface, set once when the holder is created
            // rather than on each bind.
            Typeface tf = FontHelper.getSystemTextStyleTypeFace();
            txttoolname.setTypeface(tf);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerViewEventListener != null) {
                        // getLayoutPosition gives the position as currently laid out, which can
                        // differ from the adapter position while updates are pending.
                        recyclerViewEventListener.onViewTapped(0, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Callback contract for handing a highlighted chart entry to a listener.
     */
    public interface onPieChartItemHighlighted {
        void onItemHighlighted(Entry entry);
    }
}
