/*
 * Adapts the tab pager base for search screens. It sets the search layout, optionally reads the
 * new-item flag from the arguments, and sets the empty-result texts, white tab text and fonts. It
 * also exposes the toolbar view that subclasses show or hide.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.core.content.ContextCompat;

public abstract class Fragment_SearchTabViewPagerBase extends Fragment_TabViewPagerBase {

    public View toolbar;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_search_simple_view_pager;
    }

    @Override
    public void initBundle() {
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            // The flag is overwritten only when the key is present; otherwise the base class value
            // stays.
            if (bundle.containsKey("IsButtonNewEnabled"))
                mIsAddNewItemEnabled = bundle.getBoolean("IsButtonNewEnabled");
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // Runs after super.initComponents so that mView is ready when the toolbar is looked up.
        initTabBar();

        txtMessage.setText(getString(R.string.no_transaction_found));
        txtDescription.setText(getString(R.string.no_transaction_press_plus_button_transaction));
        // Selected and unselected tabs use the same white text, so only the indicator marks the
        // current tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.white), ContextCompat.getColor(getActivity(), R.color.white));

        FontHelper.setViewTextStyleTypeFace(mView);
    }

    public void initTabBar()
    {
        toolbar = mView.findViewById(R.id.toolbar);
        FontHelper.setViewDigitTypeFace(toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
