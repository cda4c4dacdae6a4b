// Stand-in for FlexibleAdapter's AbstractFlexibleItem (see FlexibleAdapter.java beside it).
package eu.davidea.flexibleadapter.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * This lacks the library's enabled, hidden and selectable item state.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> {
    public abstract int getLayoutRes();

    public abstract VH createViewHolder(View view, FlexibleAdapter adapter);

    public abstract void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);
}
