/*
 * Shows a list of items passed in through the fragment arguments and reports the one the user
 * taps. initBundle reads the selection-mode flag and the item list. onCreateBottomSheetView finds
 * the views, prepares the loading and empty views, and creates the adapter. refreshData then runs
 * a progress task whose callback shows either the list or the empty view. Tapping a row hands the
 * chosen item to the ItemSelectListener inside a Bundle and dismisses the sheet.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.SimpleDialogObjectAdapter;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class BottomSheet_SimpleDialog extends BottomSheet_BaseList
        implements BaseRecyclerViewAdapter.RecyclerViewEventListener, View.OnClickListener {

    /**
     * Argument key for the serializable item list that initBundle reads.
     */
    public static String KEY_SIMPLE_DIALOG_ITEM_LIST = "KeySimpleDialogItemList";
    public static String KEY_SELECTED_SIMPLE_DIALOG_ITEM = "KeySelectedSimpleDialogItem";
    public static final String KEY_IS_SELECTION_MODE = "IsSelectionMode";
    /**
     * Starts empty, but initBundle overwrites it with null when the arguments lack the list key;
     * onPostExecute treats null like an empty list.
     */
    private List<SimpleDialogObject> simpleDialogObjectList = new ArrayList<>();
    private boolean mIsSelectionMode;
    private SimpleDialogObjectAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SimpleDialogObject selectedDialogObject;


    private ItemSelectListener itemSelectListener;

    public BottomSheet_SimpleDialog(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * The null check lets both onCreateBottomSheetView and refreshData call this while creating
     * one adapter. The selected item and selection mode are copied in only at creation, so later
     * changes to those fields do not reach the adapter.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new SimpleDialogObjectAdapter(getContext(), this);
            mAdapter.selectedDialogObject(selectedDialogObject);
            mAdapter.setSelectionMode(mIsSelectionMode);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Must run before initAdapter, which calls setAdapter on mRecyclerView.
     */
    private void initComponents() {
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    private void loadComponentsValues() {
        initLoadingView();
        initEmptyView(getString(R.string.no_data_found), "");
    }

    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_currency_type_list;
    }

    /**
     * onExecute loads nothing and just returns the list held in simpleDialogObjectList.
     * onPreExecute hides the list and starts the loading indicator. onPostExecute picks a view:
     * three items show the RecyclerView, while null or zero items show the empty container.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<SimpleDialogObject>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<SimpleDialogObject>>() {
            @Override
            public List<SimpleDialogObject> onExecute(ProgressDialog dialog) {
                return simpleDialogObjectList;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, List<SimpleDialogObject> result) {
                if (result != null && result.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    // Clearing first keeps a repeated refresh from appending the same items twice.
                    mAdapter.clearAll();
                    mAdapter.addRange(result);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }
                // The loading view is hidden in both branches, so it never stays up after the task
                // ends.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }

            @Override
            public void onPreExecute(ProgressDialog dialog) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }
        };
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSelectionMode = bundle.getBoolean(KEY_IS_SELECTION_MODE, false);
            // Unchecked cast from the Serializable; a missing key yields null here. Selection mode
            // defaults to false when absent.
            simpleDialogObjectList = (List<SimpleDialogObject>) bundle.getSerializable(KEY_SIMPLE_DIALOG_ITEM_LIST);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onContextMenuTapped(int actionId, int entityId) {

    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentsValues();
        initAdapter();
    }

    @Override
    public void onDataChanged(int startPosition, int itemCount) {

    }

    @Override
    public void onItemSelectionChanged(int actionId, boolean selected) {

    }

    @Override
    public void onSelectionModeChanged(boolean selected) {

    }

    /**
     * position indexes the adapter's list. The item goes back under
     * KEY_SELECTED_SIMPLE_DIALOG_ITEM, which is also passed as the listener's first argument so
     * the receiver can tell which result it got.
     */
    @Override
    public void onViewTapped(int actionId, int position) {
        selectedDialogObject = mAdapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SELECTED_SIMPLE_DIALOG_ITEM, selectedDialogObject);
        itemSelectListener.onEntitySelect(KEY_SELECTED_SIMPLE_DIALOG_ITEM, bundle);
        dismiss();

    }

    @Override
    public void refreshData() {
        initAdapter();
        // initAdapter runs first so mAdapter is non-null by the time onPostExecute fills it.
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();


    }
}
