// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter): the only build a registry serves is
// Java 21 bytecode, which this Java 17 build can't load. A RecyclerView adapter over flexible items.
package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mItems;

    public FlexibleAdapter(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
            }
        }
        throw new IllegalStateException("No item for view type " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Payloads are always empty here, whereas the library passes on the payloads that
        // RecyclerView delivers to the payload variant of onBindViewHolder.
        mItems.get(position).bindViewHolder(this, holder, position, Collections.emptyList());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
