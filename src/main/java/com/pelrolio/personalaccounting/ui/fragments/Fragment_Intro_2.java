/*
 * Shows the second intro page by inflating its layout and, once the view exists, applying the
 * app's typeface to the texts in it.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class Fragment_Intro_2 extends Fragment_GeneralBase {

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_intro_2;
    }

    public void initComponents() {
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

}
