/*
 * Lists Test items in a ListView, letting each item build its own row view from the adapter's
 * context.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.personalaccounting.database.model.Test;

public class TestListAdapter extends BaseListAdapter<Test> {


    public TestListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new view comes from the item on every call.
        return mItemsList.get(pos).getView(context);
    }


}
