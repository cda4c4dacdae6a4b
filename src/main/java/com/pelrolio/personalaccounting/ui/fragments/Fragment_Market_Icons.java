/*
 * Lists the "iconset" products from AppProductDAO in a RecyclerView, ordered newest-first or by
 * the "favoriest" query, and shows a slider of featured products above the list. Left and right
 * buttons step the slider through AppProductDAO.getAllFeaturedProducts(), wrapping at both ends.
 * Tapping a row or the slider opens Activity_MarketProductDetail. The row's context action fetches
 * the current product record and then downloads its icons, but only when the subscription is valid
 * or the SKU is in the market inventory. refreshData rebuilds the list from the store and is
 * called by the parent pager after each market fetch, after a successful download and after the
 * order changes.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.MarketIconsRecyclerAdapter;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.application.restService.MarketAPI;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.ui.activities.Activity_MarketProductDetail;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import java.util.List;

import org.json.JSONObject;

import unnamed.ProgressTaskRunner;

public class Fragment_Market_Icons extends Fragment_GeneralBase implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MarketIconsRecyclerAdapter mAdapter;
    private ImageButton btnLeft, btnRight;
    private View vBoxType;
    private SmileyLoadingView smileyLoadingFeaturedImage;
    private ImageView sliderImg;
    private TextView txtTypeGroup;
    /**
     * Action ids for the ordering popup; its handler maps them to currentViewOrderType 0 and 1.
     */
    private final int POPUP_KEY_OPTION_BY_NEWEST = 0;
    private final int POPUP_KEY_OPTION_BY_FAVORIEST = 1;
    private QuickAction quick;
    /**
     * 0 selects the newest-first query in refreshData; any other value selects the favoriest
     * query.
     */
    private int currentViewOrderType = 0;
    /**
     * Index into AppProductDAO.getAllFeaturedProducts(). refreshData keeps it while it is still in
     * range, so the slider stays on the same item after a refresh.
     */
    private int featuredItemCurrentIndex = 0;

    private void initComponents() {
        btnLeft = (ImageButton) mView.findViewById(R.id.btnLeft);
        btnRight = (ImageButton) mView.findViewById(R.id.btnRight);
        sliderImg = (ImageView) mView.findViewById(R.id.sliderimg);
        smileyLoadingFeaturedImage = (SmileyLoadingView) mView.findViewById(R.id.circleIndicator2);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.MarketIconsRecycler);
        vBoxType = mView.findViewById(R.id.vbox_type);
        txtTypeGroup = (TextView) mView.findViewById(R.id.txttypeGroup);

        FontHelper.setViewTextStyleTypeFace(mView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setClickable(true);

        // The adapter is created only if it does not exist yet, so items added by an earlier
        // refreshData (which also creates it when null) are kept when the view is built.
        if (mAdapter == null) {
            mAdapter = new MarketIconsRecyclerAdapter(getActivity(), recyclerViewEventListener);
        }

        mRecyclerView.setAdapter(mAdapter);

        btnRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        vBoxType.setOnClickListener(this);
        sliderImg.setOnClickListener(this);
    }

    public Fragment_Market_Icons() {
    }

    /**
     * Wraps to the first item after the last; with three featured products the index goes 2 → 3 →
     * 0. With none, it resets to 0 and setFeatureItem draws nothing.
     */
    private void nextFeaturedItem() {
        featuredItemCurrentIndex++;
        if (featuredItemCurrentIndex >= AppProductDAO.getAllFeaturedProducts().size()) {
            featuredItemCurrentIndex = 0;
        }
        setFeatureItem(featuredItemCurrentIndex);
    }

    /**
     * Wraps to the last item before the first; with three featured products the index goes 0 → -1
     * → 2. With zero or one product it stays at 0.
     */
    private void previousFeaturedItem() {
        featuredItemCurrentIndex--;
        if (featuredItemCurrentIndex < 0 && AppProductDAO.getAllFeaturedProducts().size() > 1) {
            featuredItemCurrentIndex = AppProductDAO.getAllFeaturedProducts().size() - 1;
        } else if (featuredItemCurrentIndex < 0) {
            featuredItemCurrentIndex = 0;
        }
        setFeatureItem(featuredItemCurrentIndex);
    }

    /**
     * An empty list or an out-of-range index loads nothing and leaves the previous image in place.
     * The image address is the CDN base address followed by the product's featured-image path.
     */
    private void setFeatureItem(int featuredItemIndex) {
        List<AppProduct> appProducts = AppProductDAO.getAllFeaturedProducts();
        if (appProducts.size() > 0 && featuredItemIndex >= 0 && featuredItemIndex < appProducts.size()) {
            String pictureUrl = CloudSettings.getBackendCDNImagesAddress() + appProducts.get(featuredItemIndex).getFeaturedImage();

            GlideHelper.setPictureWithLoading(getContext(), UiHelper.getActivityRootView(getActivity()), pictureUrl, sliderImg, smileyLoadingFeaturedImage);
        }
    }

    /**
     * Rebuilds the list from the store on every call, so it picks up new downloads and the current
     * order choice.
     */
    public void refreshData() {
        if (mAdapter == null) {
            mAdapter = new MarketIconsRecyclerAdapter(getContext(), recyclerViewEventListener);
        }

        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        mAdapter.clearAll();

        List<AppProduct> iconList;

        if (currentViewOrderType == 0)
            iconList = AppProductDAO.selectByCategoryAndNewest("iconset");
        else
            iconList = AppProductDAO.selectByCategoryAndFavoriest("iconset");

        mAdapter.addRange(iconList);
        int featuredCount = AppProductDAO.getAllFeaturedProducts().size();
        // Pulls a stale index back into range. For example, index 4 with three featured products
        // becomes 2, and any index with zero featured products becomes 0.
        if (featuredItemCurrentIndex >= featuredCount) {
            featuredItemCurrentIndex = Math.max(featuredCount - 1, 0);
        }
        setFeatureItem(featuredItemCurrentIndex);
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onContextMenuTapped(int section, int position) {
            try {

                // The position indexes the adapter's current data set, so it must come from the
                // same list that refreshData last loaded.
                AppProduct appProduct = mAdapter.getDataSet().get(position);
                // If neither the subscription check nor the inventory lookup passes, nothing
                // happens. Exceptions from either check or from the lookup are shown as a toast.
                if (isSubscriptionValid("", getString(R.string.title_tab_icons)) ||
                        MarketHelper.searchMarketInventory(appProduct.getSkuName())) {
                    startDownloadProgress(appProduct);
                }

            } catch (Exception ex) {
                ToastHelper.showMessage(getContext(), getString(R.string.error_title), ex.getMessage());
            }
        }

        @Override
        public void onViewTapped(int section, int position) {
            Intent intent = new Intent(getActivity(), Activity_MarketProductDetail.class);
            AppProduct appProduct = mAdapter.getDataSet().get(position);
            intent.putExtra("AppProductId", appProduct.getAppProductId());
            // Row taps and slider taps use the same request code, 2027.
            startActivityForResult(intent, 2027);
        }

        @Override
        public void onDataChanged(int changeStart, int changeCount) {

        }

        @Override
        public void onItemSelectionChanged(int selectedItemCount, boolean isItemChecked) {

        }

        @Override
        public void onSelectionModeChanged(boolean inSelectionMode) {

        }
    };

    /**
     * First step of a two-step chain. It fetches a fresh product record by id, then downloadIcon
     * uses that fetched record rather than the list item. On failure it returns false, which fails
     * the AppProduct check in onPostExecute, so no download starts.
     */
    private void startDownloadProgress(final AppProduct appProduct) {
        ProgressTaskRunner.ProgressTaskCallback progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                try {

                    JSONObject jsonObject = MarketAPI.getProductItem(appProduct.getAppProductId());
                    return new AppProduct(jsonObject);

                } catch (Exception ex) {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()),
                            SnackBarHelper.SnackState.Error, ex.getMessage());
                    // Failures are also reported to analytics under the "Recover Failed" event.
                    AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
                    return false;
                }
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
                if (result instanceof AppProduct) {
                    AppProduct appProduct = (AppProduct) result;
                    downloadIcon(appProduct);
                }
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }
        };
        ProgressTaskRunner.create(getContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback).execute();
    }

    /**
     * Second step: downloads the icons by SKU name. On success the list is reloaded so the row
     * reflects the new state; on failure a generic purchase-error snack is shown.
     */
    private void downloadIcon(final AppProduct appProduct) {

        ProgressTaskRunner.ProgressTaskCallback progressTaskCallback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                return MarketHelper.downloadIcons(getActivity(), appProduct.getSkuName());
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                if (result)
                    refreshData();
                else
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()),
                            SnackBarHelper.SnackState.Error, getString(R.string.purchase_something_went_wrong));
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }
        };
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, progressTaskCallback).execute();

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initComponents.
        if (view == btnLeft) {
            previousFeaturedItem();
        } else if (view == btnRight) {
            nextFeaturedItem();
        } else if (view == vBoxType) {
            showChartTypeContextMenu();
        } else if (view == sliderImg) {
            List<AppProduct> appProducts = AppProductDAO.getAllFeaturedProducts();
            if (appProducts.size() > 0) {
                // Opens the product currently shown in the slider. The navigation methods and
                // refreshData keep featuredItemCurrentIndex in range.
                AppProduct selectedProduct = appProducts.get(featuredItemCurrentIndex);
                Intent intent = new Intent(getActivity(), Activity_MarketProductDetail.class);
                intent.putExtra("AppProductId", selectedProduct.getAppProductId());
                startActivityForResult(intent, 2027);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the ordering popup first and consumes the press; the fragment handles back
        // only when no popup is showing.
        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }


    @Override
    public int getInflateLayout() {
        return R.layout.fragment_market_icons;
    }


    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    private void showChartTypeContextMenu() {

        // A new popup is built on each open and kept in quick so onBackPressed can dismiss it.
        quick = new QuickAction(getActivity(), 1, false);
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_BY_NEWEST, getResources().
                getString(R.string.newest), null));
        quick.addActionItem(new ActionItem(POPUP_KEY_OPTION_BY_FAVORIEST, getResources().
                getString(R.string.favoriest), null));

        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos,
                                    int actionId) {
                switch (actionId) {
                    case POPUP_KEY_OPTION_BY_NEWEST:
                        txtTypeGroup.setText(getString(R.string.newest));
                        currentViewOrderType = 0;
                        break;
                    case POPUP_KEY_OPTION_BY_FAVORIEST:
                        txtTypeGroup.setText(getString(R.string.favoriest));
                        currentViewOrderType = 1;
                        break;
                    // An unknown action id returns without changing the order or refreshing.
                    default:
                        return;
                }

                refreshData();
                // Redraws the list after refreshData has swapped its contents for the new order.
                mAdapter.notifyDataSetChanged();
            }
        });
        quick.show(vBoxType);
    }

}
