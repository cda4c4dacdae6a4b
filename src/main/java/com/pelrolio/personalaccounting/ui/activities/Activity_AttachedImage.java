/*
 * Shows one image in a zoomable PhotoView, taking its file path from the launching intent's extras
 * under KEY_ATTACHED_IMAGE. initBundleData stores the path in imagePath, and onActivityFirstInit
 * passes it to ImageFileHelper.showImage, so the display relies on the bundle being read first.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.os.Bundle;

import uk.co.senab.photoview.PhotoView;
import com.pelrolio.personalaccounting.R;

import unnamed.ImageFileHelper;

public class Activity_AttachedImage extends Activity_GeneralBase {

    public static final String KEY_ATTACHED_IMAGE = "attachedImage";

    public PhotoView attachedImage;
    /**
     * Stays empty when the intent has no extras or lacks the key, so showImage then gets an empty
     * path.
     */
    public String imagePath = "";

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_attached_image;
    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(KEY_ATTACHED_IMAGE)) {
            imagePath = extras.getString(KEY_ATTACHED_IMAGE);
        }
    }

    @Override
    public void onActivityFirstInit() {
        attachedImage = findViewById(R.id.attached_image);
        ImageFileHelper.showImage(attachedImage, imagePath);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
