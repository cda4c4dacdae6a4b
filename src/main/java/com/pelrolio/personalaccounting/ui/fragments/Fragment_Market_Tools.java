/*
 * Shows the tool products held in local storage as a list and lets the user open, claim or buy
 * them. refreshData reloads the adapter from AppProductDAO on every resume and after a return from
 * the detail screen, so the list follows inventory changes. A tap on a row opens the detail
 * activity. The row's context action adds a free product straight to the market inventory, or
 * fetches a priced one from MarketAPI inside a progress task whose post step hands the result to
 * purchaseDialog.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.MarketToolsRecyclerAdapter;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.application.restService.MarketAPI;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.ui.activities.Activity_MarketProductDetail;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import org.json.JSONObject;

import unnamed.ProgressTaskRunner;

public class Fragment_Market_Tools extends Fragment_GeneralBase {

    private MarketToolsRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_market_tools;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }
    /**
     * Runs on each view creation. An existing adapter is kept rather than rebuilt, so the rows
     * loaded by refreshData are simply reattached to the new RecyclerView.
     */
    private void initComponents() {
        mRecyclerView = mView.findViewById(R.id.MarketToolsRecycler);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setClickable(true);
        if (mAdapter == null)
            mAdapter = new MarketToolsRecyclerAdapter(getContext(), recyclerViewEventListener);
        mRecyclerView.setAdapter(mAdapter);

        FontHelper.setViewTextStyleTypeFace(mView);
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int Action, int Position) {
            Intent marketProductDetail = new Intent(getActivity(), Activity_MarketProductDetail.class);
            // Only the product id is passed. The detail screen uses request code 2027, and any
            // return with that code reloads the list in onActivityResult, whatever its result
            // code.
            marketProductDetail.putExtra("AppProductId", mAdapter.getDataSet().get(Position).getAppProductId());
            startActivityForResult(marketProductDetail, 2027);
        }

        @Override
        public void onContextMenuTapped(int Action, int Position) {
            // Nothing happens when the SKU is already in the market inventory. Otherwise a price
            // of exactly 0 is claimed locally at once and the list redrawn, while any other price,
            // say 5000, starts the server fetch instead.
            AppProduct product = mAdapter.getDataSet().get(Position);
            if (!MarketHelper.searchMarketInventory(product.getSkuName())) {
                if (product.getPrice().doubleValue() == 0) {
                    MarketHelper.addToMarketInventory(product.getSkuName());
                    refreshData();
                } else {
                    startPurchaseProgress(product.getAppProductId());
                }
            }
        }

        @Override
        public void onItemSelectionChanged(int itemPosition, boolean value) {

        }

        @Override
        public void onDataChanged(int Action, int Position) {

        }

        @Override
        public void onSelectionModeChanged(boolean selectionModeIsActive) {

        }
    };

    /**
     * Reacts only to an inactive product, with an error snackbar on the activity's root view; an
     * active product produces no visible effect in this method.
     */
    private void purchaseDialog(AppProduct Product) {
        if (!Product.getIsActive()) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Error, getString(R.string.product_not_available));
        }
    }

    private void startPurchaseProgress(final String appProductId) {
        ProgressTaskRunner.ProgressTaskCallback progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
            @Override
            public void onPreExecute(ProgressDialog mProgressDialogWindow) {

            }

            @Override
            public Object onExecute(ProgressDialog mProgressDialogWindow) {
                // Loads the product's JSON by id and wraps it in an AppProduct. On any exception
                // the message is shown and sent to analytics, and false is returned in place of a
                // product.
                try {
                    JSONObject productItem = MarketAPI.getProductItem(appProductId);
                    return new AppProduct(productItem);
                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Error, ex.getMessage());

                    AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog mProgressDialogWindow, Object result) {
                // Only a real AppProduct reaches purchaseDialog; the false returned after a
                // failure is skipped here because the error was already reported.
                if (result instanceof AppProduct) {
                    purchaseDialog((AppProduct) result);
                }
            }
        };
        ProgressTaskRunner mProgressTaskRunner = ProgressTaskRunner.createProgressTask(getContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback);
        mProgressTaskRunner.execute();
    }

    public void refreshData() {
        // Creating the adapter here means a call ahead of initComponents still has an adapter to
        // fill. The list is then replaced as a whole rather than merged, so products gone from
        // storage disappear.
        if (mAdapter == null)
            mAdapter = new MarketToolsRecyclerAdapter(getContext(), recyclerViewEventListener);
        mAdapter.clearAll();
        mAdapter.addRange(AppProductDAO.getAllToolsProduct());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2027 always refreshes; request 2028 refreshes only with result 4. For example,
        // (2028, 4) reloads, (2028, 0) does not, and any other request leaves the list as is.
        boolean shouldRefresh = requestCode == 2027;
        if (requestCode == 2028) {
            shouldRefresh = resultCode == 4;
        }
        if (shouldRefresh) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshData();
    }
}
