/*
 * Shows one PromoteFeature as a full-screen card with a title, a description, an image and a close
 * button. initBundleData replaces the default feature with the one passed as "PromoteFeature", if
 * present. initComponents then fills the views from selectedFeature, so the feature must be loaded
 * before the components are initialized.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.PromoteFeature;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.DrawableLoader;

public class Activity_PromoteFeature extends Activity_GeneralBase {

    private TextView titleFeature, descriptionFeature;
    private ImageView imgFeature, btnClose;

    /**
     * An empty PromoteFeature is the fallback when the intent carries none or carries a different
     * type.
     */
    private PromoteFeature selectedFeature = new PromoteFeature();


    private void initComponents() {
        titleFeature = findViewById(R.id.title_feature);
        descriptionFeature = findViewById(R.id.description_feature);
        imgFeature = findViewById(R.id.img_feature);
        btnClose = findViewById(R.id.btn_close);

        titleFeature.setText(selectedFeature.getTitle());
        descriptionFeature.setText(selectedFeature.getDescriptionItems());

        // The feature's image value is resolved to a drawable resource id through DrawableLoader.
        imgFeature.setImageResource(DrawableLoader.getResId(this, selectedFeature.getImgFeature()));

        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        // Called after the content-wide call, so if both calls change the title, this bold face is
        // the one that remains.
        FontHelper.setViewTextBoldStyleTypeFace(titleFeature);

        btnClose.setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The instanceof check also rejects a missing key, since getSerializable returns null
            // then, and leaves the default feature in place.
            if (bundle.getSerializable("PromoteFeature") instanceof PromoteFeature)
                this.selectedFeature = (PromoteFeature) bundle.getSerializable("PromoteFeature");
        }
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_promote_feature;
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }
}
