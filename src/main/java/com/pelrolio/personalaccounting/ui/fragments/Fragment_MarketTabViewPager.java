/*
 * Loads the market product list from MarketAPI, stores it through AppProductDAO and then tells the
 * child market fragments to reload from that store. The fetch runs in a ProgressTaskRunner task:
 * onExecute downloads and saves, and onPostExecute decides between showing pager content and
 * showing the error box. The loading box (vBoxLoading), the message box (vBoxMsg) and txtMessage
 * come from the base class and are switched here to match the fetch state. The fetch starts from
 * onViewCreated, from the snack's retry action, or from onActionClick when the network-unavailable
 * message is showing.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.restService.MarketAPI;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.ProgressTaskRunner;

public class Fragment_MarketTabViewPager extends Fragment_TabViewPagerBase {

    /**
     * Both children are refreshed after each successful fetch, but getAdapter registers only the
     * icons fragment as a pager page.
     */
    public Fragment_Market_Tools fragment_market_tools = new Fragment_Market_Tools();
    public Fragment_Market_Icons fragment_market_icons = new Fragment_Market_Icons();

    /**
     * Shared failure display, used when the fetch throws, when it returns no products, and when
     * refreshing the children throws.
     */
    private void showErrorMessage() {
        txtMessage.setText(getString(R.string.error_get_market_items));
        vBoxLoading.setVisibility(View.GONE);
        vBoxMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Each call starts a new task; nothing stops two fetches from overlapping if retry is tapped
     * while one is running.
     */
    public void beginGetMarketDataProcess() {
        ProgressTaskRunner.ProgressTaskCallback progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                try {
                    JSONArray jsonArray = MarketAPI.getProductList();
                    // The products are stored before returning, so AppProductDAO.getCountItems in
                    // onPostExecute already sees the new data.
                    AppProductDAO.initialAppProducts(jsonArray);
                    return jsonArray;
                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()),
                            SnackBarHelper.SnackState.Error, ex.getMessage(), getString(R.string.retry), onRetryClickListener);
                    // Any exception, not only a timeout, produces this String; onPostExecute
                    // treats every String result as failure.
                    return "Timeout";
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
                if (!(result instanceof String)) {
                    try {
                        // A fetch that succeeds but leaves the store empty still counts as an
                        // error for display.
                        if (AppProductDAO.getCountItems() == 0) {
                            showErrorMessage();
                            return;
                        }

                        fragment_market_tools.refreshData();
                        fragment_market_icons.refreshData();

                        // Hiding both boxes uncovers the pager content underneath.
                        vBoxLoading.setVisibility(View.GONE);
                        vBoxMsg.setVisibility(View.GONE);

                    } catch (Exception ex) {
                        AnalyticsTrackHelper.trackException("Fragment_MarketTabViewPager.beginGetMarketDataProcess.onPostExecute", ex);
                        showErrorMessage();
                    }

                } else {
                    showErrorMessage();
                }
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }
        };
        ProgressTaskRunner.create(getContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, progressTaskCallback).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also passed as the snack's retry action; it restarts the fetch but does not re-show the
     * loading box.
     */
    public View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            beginGetMarketDataProcess();
        }
    };

    @Override
    public ViewPagerSimpleAdapter getAdapter() {
        // Built once and cached in mAdapter; the pager has a single page holding the icons
        // fragment at position 0.
        if (mAdapter == null) {
            List<PagerFragmentItemHolder> itemList = new ArrayList<>();

            itemList.add(new PagerFragmentItemHolder(fragment_market_icons, getString(R.string.title_tab_icons), 0));

            mAdapter = new ViewPagerSimpleAdapter(getChildFragmentManager());
            mAdapter.setFragmentList(itemList);

        }
        return mAdapter;
    }

    @Override
    public void onActionClick() {
        // When the network-unavailable text is showing, the action button retries with the loading
        // animation; for any other message it opens a fixed external address with ACTION_VIEW.
        if (txtMessage.getText().equals(getString(R.string.network_unavailable))) {
            vBoxMsg.setVisibility(View.GONE);
            vBoxLoading.setVisibility(View.VISIBLE);
            smileyLoadingView.start();
            beginGetMarketDataProcess();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://telegram.me/Example_Channel"));
            startActivity(intent);
        }
    }

    @Override
    public void btnAddNewItemClicked() {
    }

    @Override
    public void onViewPagerPageSelected(int position) {

    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // The tab strip is hidden, since the pager here has only one page.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            vBoxSearchToolbar.setVisibility(View.GONE);
            // The loading box appears only when the store is empty, so products kept from an
            // earlier fetch stay visible while the new fetch runs.
            if (AppProductDAO.getCountItems() == 0) {
                vBoxLoading.setVisibility(View.VISIBLE);
                smileyLoadingView.start();
            }

            mViewPager.setCurrentItem(1);
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.nivo));

            beginGetMarketDataProcess();
        } catch (Exception ex) {
            // setup errors are ignored
        }
    }

}
