/*
 * Lists the rows of a chart search, loaded through
 * AccTransactionMasterDateDAO.getChartSearchResult with the filter group, date range and wallet id
 * that initBundle reads from the fragment arguments. Each refreshData call attaches the adapter,
 * then runs a ProgressTaskRunner task in three steps: the pre step shows the loading view only
 * when no rows are on screen, the execute step runs the query, and the post step replaces the
 * adapter contents. Tapping a pie-chart row opens Fragment_ChartDetails for that item, and the
 * context menu of a total header is handed to Fragment_Transaction. The first visible row is saved
 * with the instance state and scrolled back to when the adapter is attached again.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.AccTransactionSearchRecyclerAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionMasterDateDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.io.Serializable;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.ProgressTaskRunner;

public class Fragment_ChartSearchResult extends Fragment_BaseList {
    /**
     * Argument key set to true in the bundle given to Fragment_ChartDetails when a pie-chart row
     * is tapped.
     */
    public static final String KEY_IS_CHART_SEARCH_RESULT = "IsChartSearchResult";
    private static final String SAVE_INSTANCE_SCROLL_POSITION = "SaveInstanceScrollPosition";
    private RecyclerView mDataRcv;
    private AccTransactionSearchRecyclerAdapter mAdapter;
    private FilterGroup mFilterGroup;
    private PersianCalendar mFromDate;
    private PersianCalendar mToDate;
    /**
     * First visible row restored from saved state; 0, the default when nothing was saved, means no
     * scroll is done.
     */
    private int mSavedScrollPosition;
    private String walletId;
    private boolean chartSearchResult=false;

    /**
     * Builds the adapter once and reuses it afterwards. The layout manager and header decoration
     * are set only while no adapter is attached to the list, so repeated refreshes don't stack
     * decorations. The adapter is attached after that block on every call, and the saved position
     * is applied before the notify.
     */
    private void initAdapter() {

        if (mDataRcv != null && mDataRcv.getAdapter() == null) {
            mDataRcv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            if (mAdapter == null)
                mAdapter = new AccTransactionSearchRecyclerAdapter(getContext(), mChartClickListener);
            mDataRcv.addItemDecoration(mAdapter.getTransactionHeaderItemDecoration(mDataRcv, mAdapter));

        }

        mDataRcv.setAdapter(mAdapter);
        scrollToSavedPosition();
        mAdapter.notifyDataSetChanged();
    }

    private void initComponents() {
        initLoadingView();
        if (mView != null) {
            mDataRcv = (RecyclerView) mView.findViewById(R.id.lstEntityItems);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mDataRcv.setLayoutManager(mLayoutManager);
            FontHelper.setViewDigitTypeFace(mView);
        }
    }

    /**
     * Scrolls only to a position the list can hold: a saved 12 with 30 items scrolls to row 12,
     * while 0, NO_POSITION (-1) or 40 with 30 items leave the list where it is. The item count
     * comes from the attached adapter, so a freshly created, empty adapter means no scroll on that
     * pass.
     */
    private void scrollToSavedPosition(){
        if (mSavedScrollPosition != 0) {
            final RecyclerView.LayoutManager layoutManager = mDataRcv.getLayoutManager();
            if (mSavedScrollPosition != RecyclerView.NO_POSITION &&
                    mSavedScrollPosition < layoutManager.getItemCount()) {
                layoutManager.scrollToPosition(mSavedScrollPosition);
            }
        }
    }

    private BaseRecyclerViewAdapter.RecyclerViewEventListener mChartClickListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int viewId, int position) {

            Object selectedItem = mAdapter.getItem(position);
            if (selectedItem instanceof ListItemTransactionPieChart) {

                Bundle bundle = new Bundle();
                // The cast relies on ListItemTransactionPieChart being Serializable; otherwise it
                // throws before any navigation happens.
                bundle.putSerializable("ChartItem", (Serializable) selectedItem);
                bundle.putBoolean(Fragment_ChartSearchResult.KEY_IS_CHART_SEARCH_RESULT, true);

                mFragmentNavigation.pushFragment(new Fragment_ChartDetails(), bundle);
            }
        }

        @Override
        public void onDataChanged(int scrollPosition, int count) {

        }

        @Override
        public void onContextMenuTapped(int position, int viewId) {
            Object selectedItem = mAdapter.getItem(position);
            if (selectedItem instanceof ListItemSearchTotalHeader) {
                // Total-header actions reuse Fragment_Transaction's handling with this screen's
                // filter group and date range.
                Fragment_Transaction.onTotalHeaderClicked(viewId, mFilterGroup, mFromDate, mToDate, getContext(), mFragmentNavigation);
            }

        }

        @Override
        public void onSelectionModeChanged(boolean isInSelectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int selectionCount, boolean isInSelectionMode) {

        }
    };


    public AccTransactionSearchRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_transaction_search_result;
    }

    /**
     * Each argument is optional; a missing key leaves its field null, and those nulls are passed
     * straight into the query. Dates arrive as millisecond longs and are wrapped in
     * PersianCalendar.
     */
    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("FilterList")) {
                mFilterGroup = (FilterGroup) bundle.getSerializable("FilterList");
            }
            if (bundle.containsKey("ToDate")) {
                mToDate = new PersianCalendar(bundle.getLong("ToDate"));
            }
            if (bundle.containsKey("FromDate")) {
                mFromDate = new PersianCalendar(bundle.getLong("FromDate"));
            }
            if (bundle.containsKey("WalletId")) {
               walletId=bundle.getString("WalletId");
            }
        }
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    @Override
    public void onRestoreSavedInstance(Bundle savedInstanceState) {
        super.onRestoreSavedInstance(savedInstanceState);
        if (savedInstanceState.containsKey(SAVE_INSTANCE_SCROLL_POSITION))
            mSavedScrollPosition = savedInstanceState.getInt(SAVE_INSTANCE_SCROLL_POSITION);
    }

    @Override
    public void onRightActionClicked() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDataRcv != null) {
            final RecyclerView.LayoutManager layoutManager = mDataRcv.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                // findFirstVisibleItemPosition gives NO_POSITION when no row is visible, and
                // scrollToSavedPosition then ignores it.
                outState.putInt(SAVE_INSTANCE_SCROLL_POSITION, ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
            }
        }
    }

    @Override
    public void refreshData() {
        // Skips the refresh while the fragment is not attached to an activity, since both the
        // adapter and the task take it as their context.
        if (getActivity() == null)
            return;
        initAdapter();
        // The adapter is attached before the task starts so that onPreExecute can tell from its
        // row count whether earlier results are still on screen.
        ProgressTaskRunner.newTask(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();

    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public List<Object> onExecute(ProgressDialog progressDialog) {

                return AccTransactionMasterDateDAO.getChartSearchResult(mFilterGroup, mFromDate, mToDate, true,false,walletId);
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Object> objects) {
                // Cleared on every load, so an empty or null result leaves no rows from the
                // previous load on screen.
                mAdapter.clearAll();
                mAdapter.notifyDataSetChanged();
                if (objects != null && objects.size() > 0){
                    mAdapter.addRange(objects);
                }

                // Hiding the loading view and stopping the indicator run on every result, empty
                // ones included.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                // When rows from an earlier load are showing, they stay visible during the reload
                // instead of being covered by the loading view; the indicator is started only in
                // the empty case.
                if (getAdapter() != null && getAdapter().getItemCount() > 0){
                    mLoadingView.setVisibility(View.GONE);

                }
                else{
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingIndicator.start();
                }

            }
        };
    }

}
