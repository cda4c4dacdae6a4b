/*
 * A screen with an empty action bar title that shows the activity_test layout. Its only logic
 * attaches a TestRecyclerAdapter to a RecyclerView, and its result and resume hooks just call the
 * base class.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.TestRecyclerAdapter;

public class Activity_Test extends Activity_GeneralBase {

    private RecyclerView mRcvData;
    private TestRecyclerAdapter mAdapter;
    private int lastPosition = 0;


    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_test;
    }


    @Override
    public void onActivityFirstInit() {
        initComponents();

    }

    /**
     * Acts only when mRcvData exists and has no adapter yet, so repeated calls do nothing. It sets
     * a vertical, non-reversed LinearLayoutManager and creates the adapter lazily with a null
     * second argument.
     */
    private void initAdapter() {
        if (mRcvData != null && mRcvData.getAdapter() == null) {
            mRcvData.setLayoutManager(new LinearLayoutManager(Activity_Test.this, LinearLayoutManager.VERTICAL, false));

            if (mAdapter == null) {
                mAdapter = new TestRecyclerAdapter(Activity_Test.this, null);
            }
            mRcvData.setAdapter(mAdapter);
        }
    }


    private void initComponents() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
