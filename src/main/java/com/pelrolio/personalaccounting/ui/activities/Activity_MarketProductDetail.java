/*
 * Shows one market product, found in the local database by the id passed in the launching intent,
 * using an icon-set layout or a tools layout depending on the product's category. initBundleData
 * must load appProduct before the layout is chosen and before onActivityFirstInit fills the views
 * from it. Tapping the download box runs two progress tasks in a row, but only when the label does
 * not already read installed and the user has a valid subscription or owns the SKU. The first task
 * fetches the product item from MarketAPI, the second downloads its icons, and the label is then
 * refreshed. Sharing needs a permission, and its grant result also triggers the share.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.MarketToolsDetailsRecyclerAdapter;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.application.restService.MarketAPI;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.database.model.AppProduct;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import persian.calendar.PersianCalendar;

import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;

public class Activity_MarketProductDetail  extends Activity_GeneralBase implements View.OnClickListener{

    /**
     * Extra key under which callers pass the product id; initBundleData reads the same literal
     * key.
     */
    public static final String KEY_APP_PRODUCT_ID = "AppProductId";
    public TextView txtDownload, txtTryIt, txtMainText, txtDate, txtVersion, txtMainTitle;
    public LinearLayout boxDownload, boxTry;
    public ImageButton marketShare;
    public ImageView marketIcon, mainImg;
    /**
     * Product shown on this screen; it is set once in initBundleData and read by most of the
     * methods below, which assume it is non-null.
     */
    private AppProduct appProduct;
    /**
     * Download icon next to the label; it is hidden once the product is found installed.
     */
    private View icDownload;
    public RecyclerView toolsImagesRecyclerView;
    public MarketToolsDetailsRecyclerAdapter toolsImagesRecyclerAdapter;
    public RecyclerView.LayoutManager mLayoutManager;

    @Override
    public int getActivityLayout() {
        // appProduct is dereferenced here, so initBundleData must already have loaded it when the
        // layout is requested; any category other than exactly iconset gets the tools layout.
        if (appProduct.getCategory().equals("iconset")) {
            return R.layout.activity_market_icons_details;
        } else {
            return R.layout.activity_market_tools_details;
        }
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.market);
    }



    @Override
    public void initBundleData() {
        super.initBundleData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the id under the same key as KEY_APP_PRODUCT_ID, defaulting to an empty string
            // when the extra is absent.
            String appProductId = bundle.getString("AppProductId", "");
            if (appProductId.equals("")) {
                finish();
            }
            appProduct = AppProductDAO.selectByAppProductId(appProductId);
        }
    }

    @Override
    public void onActivityFirstInit() {
        initComponents(appProduct);
    }


    /**
     * Binds the views by id, wires share and download clicks to onClick, fills title, date and
     * description from the given product, then applies the category-specific image and the
     * installed state. Views missing from the chosen layout come back null from findViewById.
     */
    private void initComponents(AppProduct currentAppProduct) {
        //tools
        toolsImagesRecyclerView = findViewById(R.id.recyclerView);

        //icon
        boxDownload = findViewById(R.id.boxDownload);
        boxTry = findViewById(R.id.boxTry);
        marketIcon = findViewById(R.id.imgMarketIcon);
        mainImg = findViewById(R.id.mainImg);
        marketShare = findViewById(R.id.btnMarketShare);
        txtTryIt = findViewById(R.id.txtTryIt);
        txtVersion = findViewById(R.id.txtVersion);
        txtMainTitle = findViewById(R.id.txtMainTitle);
        txtDownload = findViewById(R.id.txtDownload);
        icDownload = findViewById(R.id.icDownload);
        txtDate = findViewById(R.id.txtDate);
        txtMainText = findViewById(R.id.txtMainText);
        marketShare.setOnClickListener(this);
        boxDownload.setOnClickListener(this);


        // The product date is in epoch milliseconds and is shown as a short Persian calendar date.
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(currentAppProduct.getDate());

        // Image paths stored on the product are relative; the CDN images address from
        // CloudSettings is prefixed to each of them here and below.
        GlideHelper.setPicture(this.getApplicationContext(), CloudSettings.getBackendCDNImagesAddress() + currentAppProduct.getIcon(),marketIcon);

        txtMainTitle.setText(currentAppProduct.getProductName());
        txtDate.setText(calendar.getPersianShortDate());
        txtMainText.setText(currentAppProduct.getDescription());

        FontHelper.setViewTextBoldStyleTypeFace(txtMainTitle);
        FontHelper.setViewDigitBoldStyleTypeFace(txtDownload);

        // The category-specific image and the installed state are applied last, once every view
        // they touch has been bound.
        loadComponentValues();
        updatePurchaseStatus();

    }



    private void loadComponentValues() {
        // Only icon sets have a single main image; for them the images field is used as one path,
        // while shareAppProduct treats it as a semicolon-separated list for tools.
        if (appProduct.getCategory().equals("iconset")) {
            GlideHelper.setPicture(this.getApplicationContext(), CloudSettings.getBackendCDNImagesAddress() + appProduct.getImages(), mainImg);
        }
    }

    //region OnClick

    //tools

    public BaseRecyclerViewAdapter.RecyclerViewEventListener toolsImageRecyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int requestCode, int position) {
            Intent i = new Intent(Activity_MarketProductDetail.this, Activity_MarketToolsFullScreenImage.class);
            // The cast requires the adapter's data set to be an ArrayList of strings; the
            // pictureUrl and position keys match what Activity_MarketToolsFullScreenImage reads.
            i.putStringArrayListExtra("pictureUrl", (ArrayList<String>) toolsImagesRecyclerAdapter.getDataSet());
            i.putExtra("position",position);
            startActivity(i);
        }

        @Override
        public void onDataChanged(int requestCode, int count) {}

        @Override
        public void onContextMenuTapped(int requestCode, int position) { }

        @Override
        public void onItemSelectionChanged(int requestCode, boolean isDeleted) { }

        @Override
        public void onSelectionModeChanged(boolean isOnSelectionMode) { }
    };

    @Override
    public void onClick(View v) {
        // The share only proceeds once the permission is granted; otherwise a request is started
        // and onRequestPermissionsResult shares after a grant.
        if (v == marketShare) {
            if (permissionHelper.getStatus() == PermissionHelper.PermissionStatus.Granted) {
                shareAppProduct();
            } else {
                permissionHelper.requestPermission();
            }
        }


        // The null check covers a layout that has no download label.
        if (v == boxDownload && txtDownload!=null) {

            // The label text doubles as the installed flag: once updatePurchaseStatus sets it to
            // the installed string, further taps do nothing.
            if (!txtDownload.getText().equals(getString(R.string.installed))) {

                // Either a valid subscription for the icons tab or the SKU being in the market
                // inventory unlocks the download; with neither, the tap is ignored.
                if (isSubscriptionValid("", getString(R.string.title_tab_icons)) || MarketHelper.searchMarketInventory(appProduct.getSkuName())) {
                    startDownloadProgress();
                }
            }
        }
    }

    private void shareAppProduct() {
        // Picks the share image: the main image for icon sets, otherwise the first path of the
        // semicolon list, so images a.png;b.png shares a.png.
        String imageUrl = "";
        if (appProduct.getCategory().equals("iconset")) {
            imageUrl = CloudSettings.getBackendCDNImagesAddress() + appProduct.getImages();
        } else {
            String[] pics = appProduct.getImages().split(";");
            if (pics.length > 0) {
                imageUrl = CloudSettings.getBackendCDNImagesAddress() + pics[0];
            } else {
                imageUrl = CloudSettings.getBackendCDNImagesAddress() + appProduct.getIcon();
            }
        }
        // The share text puts the name, the description and a purchase link carrying the SKU on
        // separate lines.
        GlideHelper.startShareActivity(this, imageUrl, appProduct.getProductName() + "\n" + appProduct.getDescription() + "\n" + "http://www.shop.example/buy" + "?sku=" + appProduct.getSkuName());
    }




    private void startDownloadProgress() {
        // First stage: fetches the product item from the server and parses it into an AppProduct,
        // whose only use is as the success signal that starts the icon download.
        ProgressTaskRunner.ProgressTaskCallback<Object> callbackRecoverData = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
            }

            @Override
            public Object onExecute(ProgressDialog progressDialog) {
                try {
                    JSONObject obj = MarketAPI.getProductItem(appProduct.getAppProductId());
                    return new AppProduct(obj);
                } catch (Exception ex) {
                    // A failure in the request or the parse is shown as an error snackbar and
                    // tracked, and a non-AppProduct value is returned so onPostExecute skips the
                    // download.
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_MarketProductDetail.this), SnackBarHelper.SnackState.Error, ex.getMessage());
                    AnalyticsTrackHelper.trackEvent("User", "Recover Failed", ex.getMessage());
                }
                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Object result) {
                // Only a successfully parsed AppProduct moves on to the second stage.
                if (result instanceof AppProduct) {
                    downloadIcon();
                }
            }
        };
        ProgressTaskRunner.create(Activity_MarketProductDetail.this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callbackRecoverData).execute();
    }

    private void downloadIcon() {
        // Second stage: downloads the icon pack for the SKU; true refreshes the installed state,
        // false shows a generic purchase error.
        ProgressTaskRunner.ProgressTaskCallback<Boolean> callbackDownload = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                return MarketHelper.downloadIcons(Activity_MarketProductDetail.this, appProduct.getSkuName());
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                if (result) {
                    // Re-runs the ownership and download checks so the label switches to installed
                    // and the download icon hides.
                    updatePurchaseStatus();
                } else {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(Activity_MarketProductDetail.this), SnackBarHelper.SnackState.Error, Activity_MarketProductDetail.this.getString(R.string.purchase_something_went_wrong));
                }
            }
        };

        ProgressTaskRunner.create(Activity_MarketProductDetail.this, "", FontHelper.getSystemTextStyleTypeFace(), false, true, callbackDownload).execute();
    }



    private void updatePurchaseStatus() {
        // Marks the product installed only when it is owned or subscribed and its pack is already
        // downloaded. Otherwise the views keep their current state, so an owned pack that is not
        // yet downloaded still offers the download.
        if (MarketHelper.searchMarketInventory(appProduct.getSkuName()) || isSubscriptionValid("", getString(R.string.title_tab_icons))) {
            if (MarketHelper.isIconPackDownloaded(appProduct.getSkuName())) {
                txtDownload.setText(getString(R.string.installed));
                txtDownload.setTextColor(ContextCompat.getColor(Activity_MarketProductDetail.this, R.color.blue));
                icDownload.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the only case handled; an empty grant array means the request was
        // cancelled and falls to the error branch.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareAppProduct();

                    SnackBarHelper.showSnack(Activity_MarketProductDetail.this, SnackBarHelper.SnackState.Success, "F_Transaction Icon Result Rocks!");
                } else {
                    // On denial the error snackbar offers a retry action that asks for the
                    // permission again.
                    SnackBarHelper.showSnack(Activity_MarketProductDetail.this, SnackBarHelper.SnackState.Error, getString(R.string.grant_permission_external_storage_error), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionHelper.requestPermission();
                        }
                    });
                }
                return;
            }

        }
    }

    //endregion
}
