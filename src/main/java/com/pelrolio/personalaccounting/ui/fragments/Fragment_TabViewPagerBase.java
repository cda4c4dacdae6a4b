/*
 * Abstract base for screens that show pages in a ViewPager with tabs. The subclass supplies the
 * adapter and the add-button action. initComponents binds the shared layout's views, attaches the
 * adapter once through initAdapter, hides the tab strip when there is a single page, and wires the
 * toolbar's add button. The argument bundle can disable that button through
 * KEY_IS_BUTTON_NEW_ENABLED, which initBundle reads. Activity results are forwarded only to the
 * page that is current and visible.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.google.android.material.tabs.TabLayout;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

public abstract class Fragment_TabViewPagerBase extends Fragment_GeneralBase {
    public final static String KEY_IS_BUTTON_NEW_ENABLED = "IsButtonNewEnabled";

    public ViewPager mViewPager;
    public TabLayout tabLayout;
    public ViewPagerSimpleAdapter mAdapter;
    public SmileyLoadingView smileyLoadingView;

    public View emptyListViewContainer;
    public View vBoxMsg;
    public View vBoxLoading;
    public View vBoxSearchToolbar;
    public View tabLayoutDivider;
    public TextView txtAction;
    public TextView txtMessage;
    public TextView txtDescription;
    public ImageButton btnAddNewItem;

    /**
     * Defaults to true, so the add button is wired unless the arguments explicitly pass false.
     */
    public boolean mIsAddNewItemEnabled = true;

    public abstract ViewPagerSimpleAdapter getAdapter();

    @Override
    public void initBundle() {

        Bundle bundle = getArguments();
        // A missing bundle or a missing key leaves the default in place, so only an explicit
        // boolean changes the flag.
        if (bundle != null) {
            if (bundle.containsKey(KEY_IS_BUTTON_NEW_ENABLED)) {
                mIsAddNewItemEnabled = bundle.getBoolean(KEY_IS_BUTTON_NEW_ENABLED);
            }
        }
    }

    public void initComponents() {
        mViewPager = mView.findViewById(R.id.viewPager);
        smileyLoadingView = mView.findViewById(R.id.smileyLoadingView);

        emptyListViewContainer = mView.findViewById(R.id.empty_list_view_container);
        tabLayoutDivider = mView.findViewById(R.id.tabLayoutDivider);
        vBoxLoading = mView.findViewById(R.id.vBoxLoading);
        vBoxSearchToolbar = mView.findViewById(R.id.searchToolbar);
        vBoxMsg = mView.findViewById(R.id.vBoxMsg);
        txtAction = mView.findViewById(R.id.txtAction);
        txtMessage = mView.findViewById(R.id.txtMessage);
        txtDescription = mView.findViewById(R.id.txtDescription);

        tabLayout = mView.findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.xsmall_margin));
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.light_text), ContextCompat.getColor(getActivity(), R.color.nav_item_text));
        // This local shadows the mAdapter field. initAdapter stores the field itself when it
        // creates a new adapter.
        PagerAdapter mAdapter = initAdapter();
        // With exactly one page, both the tab strip and its divider are hidden. Several pages, or
        // a null adapter when the layout has no viewPager, keep the tabs visible.
        if (mAdapter != null && mAdapter.getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
            tabLayoutDivider.setVisibility(View.GONE);
        } else
            tabLayout.setVisibility(View.VISIBLE);
        txtAction.setOnClickListener(v -> onActionClick());
        FontHelper.setViewTextStyleTypeFace(mView);
        initActionBar();
    }

    /**
     * Builds the adapter only when the pager has none yet. If the pager already holds one, that
     * adapter is returned and getAdapter is not called, so repeated calls never replace the pages.
     * Returns null when the layout has no viewPager.
     */
    public PagerAdapter initAdapter() {
        if (mViewPager != null) {
            if (mViewPager.getAdapter() == null) {
                mAdapter = getAdapter();
                mViewPager.setAdapter(mAdapter);
                // This call must follow setAdapter so that the tabs are built from the adapter's
                // pages.
                tabLayout.setupWithViewPager(mViewPager);
                return mAdapter;
            } else {
                return mViewPager.getAdapter();
            }
        } else
            return null;
    }

    public void onActionClick() {

    }

    public void initActionBar() {
        // The toolbar is looked up in the host activity, not in this fragment's view. If the
        // activity has no supportToolbar, the button setup is skipped entirely.
        ViewGroup supportToolbar = (Toolbar) getActivity().findViewById(R.id.supportToolbar);
        if (supportToolbar != null) {
            btnAddNewItem = supportToolbar.findViewById(R.id.btnAddNewItem);
            // When enabled, clicks go to the subclass's btnAddNewItemClicked and the icon is set
            // to ic_add, replacing any image the toolbar button had. When disabled, the button is
            // hidden instead.
            if (mIsAddNewItemEnabled) {
                if (btnAddNewItem != null) {
                    btnAddNewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnAddNewItemClicked();
                        }
                    });

                    btnAddNewItem.setImageResource(R.drawable.ic_add);
                }
            } else
                btnAddNewItem.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the toolbar add button's listener, which is set only when mIsAddNewItemEnabled
     * was true during initActionBar.
     */
    public abstract void btnAddNewItemClicked();

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_simple_view_pager;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the page at the current pager position receives the result, and only while it is
        // visible and neither detached nor being removed. Other pages never see it.
        if (mAdapter != null && mViewPager != null) {
            final Fragment childFragment = mAdapter.getItem(mViewPager.getCurrentItem());
            if (childFragment != null && childFragment.isVisible()) {
                if (!childFragment.isDetached() && !childFragment.isRemoving())
                    childFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Subclasses implement this to react to the index of the selected page.
     */
    public abstract void onViewPagerPageSelected(final int position);
}
