/*
 * Shows one tutorial page, an image and a text taken from the fragment arguments, and forwards
 * next, previous and done clicks to a PageListener supplied by the host. hideNextBtn and
 * hidePrevBtn may be called before the view exists; in that case they set a flag that
 * initComponents applies after binding the buttons.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.activities.Activity_Tutorial;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.DrawableLoader;

public class Fragment_Tutorial extends Fragment_GeneralBase implements View.OnClickListener {

    /**
     * Argument keys read in initBundle. The image value is a drawable name, not a resource id.
     */
    public final static String KEY_NUMBER = "Number";
    public final static String KEY_TEXT = "Text";
    public final static String KEY_IMG_REC = "ImgRec";
    private int mFragmentNumber;
    private String mImgRec;
    private String mText;
    private ImageView btnNext;
    private ImageView btnPrev;
    private ImageView btnDone;
    private ImageView mainImg;
    private TextView mainText;
    private Activity_Tutorial.PageListener mPageListener;
    private boolean mIsBtnNextShouldHide;
    private boolean mIsBtnPrevShouldHide;

    public Activity_Tutorial.PageListener getPageListener() {
        return mPageListener;
    }

    public void setPageListener(Activity_Tutorial.PageListener pvPageListener) {
        mPageListener = pvPageListener;
    }

    /**
     * The image resource id is looked up from its name through DrawableLoader.
     */
    private void initComponents() {
        mainImg = (ImageView) mView.findViewById(R.id.mainImg);
        mainText = (TextView) mView.findViewById(R.id.mainText);
        btnNext = (ImageView) mView.findViewById(R.id.btnNext);
        btnPrev = (ImageView) mView.findViewById(R.id.btnPrev);
        btnDone = (ImageView) mView.findViewById(R.id.btnDone);
        FontHelper.setViewTextStyleTypeFace(mView);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        mainImg.setImageResource(DrawableLoader.getImageResId(getContext(), mImgRec));
        mainText.setText(mText);

        // Applies hide requests that arrived before the buttons were bound.
        if (mIsBtnNextShouldHide)
            hideNextBtn();
        if (mIsBtnPrevShouldHide)
            hidePrevBtn();
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_tutorial;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_IMG_REC))
                mImgRec = bundle.getString(KEY_IMG_REC);
            if (bundle.containsKey(KEY_TEXT))
                mText = bundle.getString(KEY_TEXT);
            if (bundle.containsKey(KEY_NUMBER))
                mFragmentNumber = bundle.getInt(KEY_NUMBER);
        }
    }

    /**
     * Hides the button you use to go to the next step and shows the done button.
     */
    public void hideNextBtn() {
        // A null button means the view is not built yet, so the request is recorded as a flag
        // instead.
        if (btnNext != null) {
            btnNext.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
        } else {
            mIsBtnNextShouldHide = true;
        }
    }

    /**
     * Hides the button you use to go to the previous step.
     */
    public void hidePrevBtn() {
        if (btnPrev != null) {
            // INVISIBLE keeps the button's space in the layout; the next button instead uses GONE
            // and is replaced by done. The previous-step label is hidden too.
            btnPrev.setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.btnPrevWord).setVisibility(View.INVISIBLE);
        } else {
            mIsBtnPrevShouldHide = true;
        }
    }

    @Override
    public void onClick(View view) {
        // A PageListener must be set before the user taps, since it is dereferenced without a null
        // check.
        if (view == btnNext)
            mPageListener.onBtnNextClicked();
        else if (view == btnPrev)
            mPageListener.onBtnPrevClicked();
        else if (view == btnDone)
            mPageListener.onBtnDoneClicked();
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }
}
