/*
 * Shows the currency types for a single pick. A row tap sends the chosen CurrencyType to the
 * ItemSelectListener and closes the sheet. The currency given in the arguments is handed to the
 * adapter when the adapter is created. refreshData runs a ProgressTaskRunner task that reads all
 * currency types, drops the one with id 26, moves the row at index 24 to fourth place and the row
 * at index 3 to fifth, and then fills the adapter.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.CurrencyTypeAdapter;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class BottomSheet_CurrencyType extends BottomSheet_BaseList implements BaseRecyclerViewAdapter.RecyclerViewEventListener, View.OnClickListener {
    /**
     * Serves as the argument key for the preselected currency, as the key of the result Bundle,
     * and as the entity key passed to onEntitySelect.
     */
    public static String KEY_SELECTED_CURRENCY_TYPE = "KeySelectedCurrencyType";
    // currency type selector   control
    private RecyclerView mRecyclerView;
    private CurrencyTypeAdapter mAdapter;
    private CurrencyType selectedCurrency;
    /**
     * Rebuilt on every load by onExecute.
     */
    private List<CurrencyType> currencyTypeOrder = new ArrayList<>();
    private BottomSheet_GeneralBase.ItemSelectListener itemSelectListener;

    /**
     * create bottom sheet with the listener that receives the selected currency
     */
    public BottomSheet_CurrencyType(BottomSheet_GeneralBase.ItemSelectListener listener) {
        super();
        itemSelectListener = listener;
    }


    /**
     * initial adapter for currency selector list
     */
    private void initAdapter() {
        // The adapter is created only once, so the selected currency is passed to it only at that
        // moment.
        if (mAdapter == null) {
            mAdapter = new CurrencyTypeAdapter(getContext(), this);
            mAdapter.setSelectedCurrencyType(selectedCurrency);
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * initial currency list components
     */
    private void initComponents() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_objectBaseContainer);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        FontHelper.setViewTextStyleTypeFace(mView);
    }

    /**
     * initial actions and text for ui components
     */
    private void loadComponentsValues() {
        initLoadingView();
        initEmptyView(getString(R.string.no_data_found), "");

    }

    /**
     * initial CurrencyTypes list
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<CurrencyType>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<CurrencyType>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<CurrencyType> onExecute(ProgressDialog progressDialog) {
                List<CurrencyType> list = CurrencyTypeDAO.selectAll();
                // A new list is made for each load so that repeated refreshes do not keep old
                // rows.
                currencyTypeOrder = new ArrayList<>();
                // reorder the list and skip the currency with id 26
                for (CurrencyType currencyType : list) {
                    // Trace when none of the first three rows has id 26: rows 0 to 2 are kept,
                    // giving size 3. At row 3 the branch adds row 24 and then row 3. Later rows
                    // are kept unless their id is 26 or they are the row 24 object, which is
                    // compared by reference so it is not added twice. The result order is 0, 1, 2,
                    // 24, 3, 4…23, 25…. Once three rows are kept, index 24 is read, so the list
                    // needs at least 25 rows.
                    if (currencyTypeOrder.size() == 3) {
                        if (list.get(24).getCurrencyTypeId() != 26) currencyTypeOrder.add(list.get(24));  // item 24 goes to index 3
                        if (list.get(3).getCurrencyTypeId() != 26) currencyTypeOrder.add(list.get(3));   // item 3 goes to index 4
                    } else if (currencyType.getCurrencyTypeId() != 26 && (list.size() <= 24 || currencyType != list.get(24))) {
                        currencyTypeOrder.add(currencyType);
                    }
                }
                return currencyTypeOrder;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<CurrencyType> result) {
                // The same adapter is cleared and refilled. When the result is null or empty, the
                // list is hidden and the empty view is shown instead.
                if (result != null && result.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mAdapter.clearAll();
                    mAdapter.addRange(result);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };

    }

    /**
     * reload currency Type data list
     */
    @Override
    public void refreshData() {
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false,
                getDialogWorkerExecuteFunction()).execute();
    }


    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_currency_type_list;
    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentsValues();
        initAdapter();

    }

    @Override
    public void onItemSelectionChanged(int position, boolean isSelected) {
    }

    /**
     * call when selection mode changed from not selection to selection mode
     *
     * @param isSelectedMode new selection mode
     */
    @Override
    public void onSelectionModeChanged(boolean isSelectedMode) {

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDataChanged(int property, int resId) {

    }

    @Override
    public void onViewTapped(int tappedViewId, int position) {
        // The tapped view id is ignored, so a tap anywhere on a row selects that row's currency
        // and closes the sheet.
        selectedCurrency = mAdapter.getItem(position);
        Bundle b = new Bundle();
        b.putSerializable(KEY_SELECTED_CURRENCY_TYPE, selectedCurrency);
        itemSelectListener.onEntitySelect(KEY_SELECTED_CURRENCY_TYPE, b);
        dismiss();

    }

    @Override
    public void onContextMenuTapped(int property, int resId) {


    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle args = getArguments();
        if (args != null) {

            // When the key is absent, getSerializable returns null, so no currency is preselected.
            selectedCurrency = (CurrencyType) args.getSerializable(KEY_SELECTED_CURRENCY_TYPE);

        }
    }
}
