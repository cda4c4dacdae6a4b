/*
 * Inflates the fragment_test layout and calls its own initComponents once the view is created.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import com.pelrolio.personalaccounting.R;

public class Fragment_Test extends Fragment_GeneralBase {

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_test;
    }

    @Override
    public void onCreateFragmentView() {

        initComponents();
    }

    private void initComponents() {

    }
}
