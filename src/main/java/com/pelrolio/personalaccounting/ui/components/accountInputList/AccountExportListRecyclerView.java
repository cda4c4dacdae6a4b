/*
 * RecyclerView that creates and owns its own AccountExportListAdapter with a vertical
 * LinearLayoutManager. It passes items, the title and the event listener through to that adapter.
 */
package com.pelrolio.personalaccounting.ui.components.accountInputList;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class AccountExportListRecyclerView extends RecyclerView {
    public AccountExportListAdapter accountExportListAdapter;

    public AccountExportListRecyclerView(Context context) {
        super(context);
        this.init();
    }

    public AccountExportListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public AccountExportListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The adapter starts with a null listener; setAdapterListener installs one later.
        this.accountExportListAdapter = new AccountExportListAdapter(super.getContext(), null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(super.getContext());

        this.setAdapter(accountExportListAdapter);
        this.setLayoutManager(linearLayoutManager);

    }

    public List<String> getItems() {
        return this.accountExportListAdapter.getDataSet();
    }

    public void setAdapterListener (BaseRecyclerViewAdapter.RecyclerViewEventListener listener) {
        this.accountExportListAdapter.setRecyclerViewEventListener(listener);
    }

    public void setItems(List<String> items) {
        // An empty list is ignored, so the rows already shown stay and no refresh happens; a
        // non-empty list replaces the data set and redraws every row.
        if (items.size() > 0) {
            this.accountExportListAdapter.setDataSet(items);
            this.accountExportListAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        // No refresh is triggered here; the new title appears when row 0 is next bound.
        this.accountExportListAdapter.setTitle(title);
    }

}
