/*
 * RecyclerView that creates its own AccountInputListAdapter with card formatting off and no
 * listener, and seeds it with one blank entry. It passes the format flags, the listener and the
 * item list through to that adapter.
 */
package com.pelrolio.personalaccounting.ui.components.accountInputList;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountInputListRecyclerView extends RecyclerView {
    public AccountInputListAdapter accountInputListAdapter;

    public AccountInputListRecyclerView(Context context) {
        super(context);
        this.init();
    }

    public AccountInputListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public AccountInputListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.accountInputListAdapter = new AccountInputListAdapter(super.getContext(), false, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(super.getContext());

        this.setAdapter(this.accountInputListAdapter);
        this.setLayoutManager(linearLayoutManager);
        // The single "" entry makes the list open with one empty field whose button is the add
        // button, because that row is also the last position.
        List<String> items = new ArrayList<>();
        items.add("");
        this.accountInputListAdapter.setDataSet(items);
    }

    public List<String> getItems() {
        return this.accountInputListAdapter.getDataSet();
    }

    public void setAdapterListener (BaseRecyclerViewAdapter.RecyclerViewEventListener listener) {
        this.accountInputListAdapter.setRecyclerViewEventListener(listener);
    }

    public void setIsCardFormat(boolean isCardFormat) {
        // The change reaches only rows bound afterwards, since the adapter reads the flag in
        // onBindViewHolder and nothing refreshes here.
        this.accountInputListAdapter.setIsCardFormat(isCardFormat);
    }

    public void setIsNumberFormat(boolean isNumberFormat) {
        this.accountInputListAdapter.setIsNumberFormat(isNumberFormat);
    }

    public void setItems(List<String> items) {
        // An empty list is ignored, so the seeded blank row or the current rows stay; a non-empty
        // list replaces the data and redraws every row.
        if (items.size() > 0) {
            this.accountInputListAdapter.setDataSet(items);
            this.accountInputListAdapter.notifyDataSetChanged();
        }
    }
}
