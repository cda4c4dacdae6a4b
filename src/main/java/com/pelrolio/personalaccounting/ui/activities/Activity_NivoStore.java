/*
 * Presents six feature boxes that share one description area. Selecting a box shows only its
 * marker image, loads its description string and records its number, and box 1 is selected when
 * the screen opens. Clicks on the boxes and on the more-detail, go-premium and donate texts all
 * arrive at onClick, which dispatches by comparing the clicked view with each field.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.ui.view.TextViewEx;

public class Activity_NivoStore extends Activity_GeneralBase implements View.OnClickListener {

    public ImageView imgFeatureDetail1;
    public ImageView imgFeatureDetail2;
    public ImageView imgFeatureDetail3;
    public ImageView imgFeatureDetail4;
    public ImageView imgFeatureDetail5;
    public ImageView imgFeatureDetail6;
    public TextView txtGoPremium;
    public TextViewEx txtFeatureDetailDesc;
    public TextView txtMoreDetail;
    public View vBoxFeatureDetail1;
    public View vBoxFeatureDetail2;
    public View vBoxFeatureDetail3;
    public View vBoxFeatureDetail4;
    public View vBoxFeatureDetail5;
    public View vBoxFeatureDetail6;
    public TextView txtDonate;

    /**
     * Number of the selected feature box, from 1 to 6; it is -1 only until initComponents selects
     * the first box.
     */
    public int selectedDetailBox = -1;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_test;
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_activity_go_premium);
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    private void initComponents() {
        // Every view field is dereferenced here, so each must already hold its view when
        // onActivityFirstInit runs.
        txtMoreDetail.setOnClickListener(this);

        vBoxFeatureDetail1.setOnClickListener(this);
        vBoxFeatureDetail2.setOnClickListener(this);
        vBoxFeatureDetail3.setOnClickListener(this);
        vBoxFeatureDetail4.setOnClickListener(this);
        vBoxFeatureDetail5.setOnClickListener(this);
        vBoxFeatureDetail6.setOnClickListener(this);

        txtGoPremium.setOnClickListener(this);

        txtDonate.setOnClickListener(this);

        // Applies the digit typeface to the whole content view tree, not only to the views held in
        // fields.
        FontHelper.setViewDigitTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

        // Starts with the first feature shown so the description area is filled as soon as the
        // screen opens.
        changeFeatureContent(vBoxFeatureDetail1);
    }

    @Override
    public void onClick(View v) {
        // Identity comparisons against the stored fields pick the action; a view that matches none
        // of them is ignored.
        if (v == txtDonate) {
            donate();
        }
        else if (v == txtMoreDetail) {
            moreDetail();
        }
        else if (v == txtGoPremium) {
            goPremium();
        }
        else if (v == vBoxFeatureDetail1
                || v == vBoxFeatureDetail2
                || v == vBoxFeatureDetail3
                || v == vBoxFeatureDetail4
                || v == vBoxFeatureDetail5
                || v == vBoxFeatureDetail6
                ) {
            changeFeatureContent(v);
        }
    }

    private void changeFeatureContent(View boxDetail) {
        // All six markers are hidden first so that exactly one is visible after the branch below
        // for a matching box; a view that is none of the boxes leaves all markers hidden and
        // everything else unchanged.
        imgFeatureDetail1.setVisibility(View.INVISIBLE);
        imgFeatureDetail2.setVisibility(View.INVISIBLE);
        imgFeatureDetail3.setVisibility(View.INVISIBLE);
        imgFeatureDetail4.setVisibility(View.INVISIBLE);
        imgFeatureDetail5.setVisibility(View.INVISIBLE);
        imgFeatureDetail6.setVisibility(View.INVISIBLE);

        if (boxDetail == vBoxFeatureDetail1)
        {
            imgFeatureDetail1.setVisibility(View.VISIBLE);
            selectedDetailBox = 1;
            txtFeatureDetailDesc.setText(R.string.store_feature_desc_1);
            txtMoreDetail.setVisibility(View.VISIBLE);

        }
        else if (boxDetail == vBoxFeatureDetail2)
        {
            imgFeatureDetail2.setVisibility(View.VISIBLE);
            selectedDetailBox = 2;
            txtFeatureDetailDesc.setText(R.string.store_feature_desc_2);
            txtMoreDetail.setVisibility(View.VISIBLE);
        }
        else if (boxDetail == vBoxFeatureDetail3)
        {
            imgFeatureDetail3.setVisibility(View.VISIBLE);
            selectedDetailBox = 3;
            txtFeatureDetailDesc.setText(R.string.store_feature_desc_3);
            txtMoreDetail.setVisibility(View.VISIBLE);
        }
        else if (boxDetail == vBoxFeatureDetail4)
        {
            imgFeatureDetail4.setVisibility(View.VISIBLE);
            selectedDetailBox = 4;
            txtFeatureDetailDesc.setText(R.string.store_feature_desc_4);
            txtMoreDetail.setVisibility(View.VISIBLE);
        }
        else if (boxDetail == vBoxFeatureDetail5)
        {
            imgFeatureDetail5.setVisibility(View.VISIBLE);
            selectedDetailBox = 5;
            txtFeatureDetailDesc.setText(R.string.store_feature_desc_5);
            txtMoreDetail.setVisibility(View.VISIBLE);
        }
        else if (boxDetail == vBoxFeatureDetail6)
        {
            imgFeatureDetail6.setVisibility(View.VISIBLE);
            selectedDetailBox = 6;
            txtFeatureDetailDesc.setText(R.string.store_feature_desc_6);
            // The sixth feature has no more-detail link, so selecting it hides the link, and
            // choosing any other box shows it again.
            txtMoreDetail.setVisibility(View.GONE);
        }
    }

    private void moreDetail() {
    }

    private void goPremium() {
    }

    private void donate() {
    }
}
