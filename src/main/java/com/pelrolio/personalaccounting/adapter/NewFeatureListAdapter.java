/*
 * Shows a list of plain strings, one text row each, replaced as a whole through updateList.
 */
package com.pelrolio.personalaccounting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class NewFeatureListAdapter extends RecyclerView.Adapter<NewFeatureListAdapter.NewFeatureViewHolder> {

    private List<String> items = new ArrayList<>();

    public static class NewFeatureViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public NewFeatureViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.txtItem);

            // Applies the text typeface to the whole row view once, when the holder is created.
            FontHelper.setViewTextStyleTypeFace(view);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NewFeatureViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public NewFeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_new_feature, parent, false);
        return new NewFeatureViewHolder(v);
    }

    public void updateList(final List<String> items) {
        // Copies the caller's items into a fresh list, so later changes to the caller's list do
        // not alter what the adapter shows. A null list throws from addAll.
        this.items = new ArrayList<>();
        this.items.addAll(items);

        // The whole list is rebound, since the new contents are not compared with the old.
        notifyDataSetChanged();
    }
}
