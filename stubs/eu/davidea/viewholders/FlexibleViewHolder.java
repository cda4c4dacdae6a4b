// Stand-in for FlexibleAdapter's FlexibleViewHolder (see eu/davidea/flexibleadapter/FlexibleAdapter.java).
package eu.davidea.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    protected final FlexibleAdapter mAdapter;

    /**
     * Unlike the library's holder, this registers no click listeners.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        mAdapter = adapter;
    }
}
