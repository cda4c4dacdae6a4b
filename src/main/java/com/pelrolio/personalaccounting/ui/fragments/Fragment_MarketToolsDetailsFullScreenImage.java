/*
 * Shows one picture full screen in a zoomable TouchImageView. The address comes from the
 * "pictureUrl" argument: newInstance writes it, initBundle reads it, and onCreateFragmentView
 * loads it through GlideHelper while a smiley loading view is shown.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.os.Bundle;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.GlideHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.ui.view.TouchImageView;

public class Fragment_MarketToolsDetailsFullScreenImage extends Fragment_GeneralBase {

    private String pictureUrl;

    private void initComponents() {
        TouchImageView fullScreenImg = new TouchImageView(mView.getContext());
		fullScreenImg = (TouchImageView)mView.findViewById(R.id.fullscreenimg);
        SmileyLoadingView smileyLoadingView = (SmileyLoadingView) mView.findViewById(R.id.smiley_loading_view);
        GlideHelper.setPictureWithLoading(getContext(), UiHelper.getActivityRootView(getActivity()), pictureUrl, fullScreenImg, smileyLoadingView);
        // Pinch zoom is capped at four times the fitted size.
        fullScreenImg.setMaxZoom(4f);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_market_tools_details_fullscreenimage;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        // Without arguments, pictureUrl stays null and that null is what initComponents passes to
        // GlideHelper.
        if (bundle != null) {
            pictureUrl = bundle.getString("pictureUrl");
        }
    }

    /**
     * This method is not static, so callers need an existing instance; it builds and returns a
     * separate fragment instead of configuring this one.
     */
    public Fragment_MarketToolsDetailsFullScreenImage newInstance(String pictureUrl) {

        Fragment_MarketToolsDetailsFullScreenImage fragment = new Fragment_MarketToolsDetailsFullScreenImage();
        Bundle bundle = new Bundle();
        bundle.putString("pictureUrl", pictureUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

}
