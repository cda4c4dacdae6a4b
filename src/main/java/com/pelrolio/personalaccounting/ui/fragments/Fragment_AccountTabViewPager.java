/*
 * Builds a tabbed pager of account lists: one tab for group 1 and one for group 2, or only one of
 * them when the arguments name a specific group. initBundle copies the arguments into fields that
 * getAdapter reads when it builds the tabs, and the adapter is built only once, so those fields
 * and the item-select listener must be set before the first getAdapter call. An optional search
 * bar sends its trimmed, lowercased text to whichever tab is current. It does this after each edit
 * and on every scroll callback of the pager.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class Fragment_AccountTabViewPager extends Fragment_TabViewPagerBase {

    public static String KEY_DEFAULT_ACCOUNT_GROUP_TAB = "DefaultAccountGroupTab";
    public static String KEY_ACCOUNT_SPECIFIED_GROUP = "AccountSpecifiedGroup";
    public static String KEY_SEARCH_OPTION = "SearchOption";
    /**
     * Page index selected in onViewCreated. The value 1 only survives when there are no arguments,
     * because getLong without a default returns 0 for a missing key.
     */
    private long mDefaultAccountGroupTab = 1L;
    /**
     * 0 builds both tabs, 1 or 2 builds only that group's tab, and any other value builds no tab
     * at all.
     */
    private long mAccountSpecifiedGroup = 0;
    private boolean mIsSearchOption = false;
    private View searchToolbar;
    private ImageView imgSearch;
    private EditText txtSearch;
    /**
     * True while the search text is non-empty; the search icon clears the text only in this state.
     */
    private boolean mIsFilterMode;
    private Fragment_BaseList.IOnEntityItemSelectListener<Account> mOnEntityItemSelectListener;

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSearchOption = bundle.getBoolean(KEY_SEARCH_OPTION, false);
            // Missing keys read as 0 here, which means the first page and both groups.
            mDefaultAccountGroupTab = bundle.getLong(KEY_DEFAULT_ACCOUNT_GROUP_TAB);
            mAccountSpecifiedGroup = bundle.getLong(KEY_ACCOUNT_SPECIFIED_GROUP);
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();

        searchToolbar = mView.findViewById(R.id.searchToolbar);
        imgSearch = (ImageView) mView.findViewById(R.id.imgSearch);
        txtSearch = (EditText) mView.findViewById(R.id.txtSearch);
        // The search bar stays hidden unless the caller passed KEY_SEARCH_OPTION true.
        searchToolbar.setVisibility(mIsSearchOption ? View.VISIBLE : View.GONE);
        txtSearch.setHint(getString(R.string.search_account));
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The icon doubles as a clear button whenever there is text to remove.
                if (charSequence.length() > 0) {
                    imgSearch.setImageResource(R.drawable.ic_remove);
                    mIsFilterMode = true;
                } else {
                    imgSearch.setImageResource(R.drawable.ic_menu_search);
                    mIsFilterMode = false;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after every edit, so the current tab always reflects the latest
                // text, including the empty text.
                doFilter();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Runs on every scroll callback, so the tab coming into view gets the current
                // search text. This may happen many times during a single swipe.
                doFilter();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With a single group, for example mAccountSpecifiedGroup 2, only one page exists and the
        // tab strip is hidden.
        if (mAdapter.getCount() == 1)
            tabLayout.setVisibility(View.GONE);

        // Clears the search text when the icon shows the remove action
        imgSearch.setOnClickListener(view -> {
            if (mIsFilterMode) {
                txtSearch.setText("");
                txtSearch.clearFocus();
                UiHelper.hideSoftKeyboard(getActivity());
            }
        });
    }

    @Override
    public ViewPagerSimpleAdapter getAdapter() {
        if (mAdapter == null) {
            Bundle bundle = getArguments();
            List<PagerFragmentItemHolder> fragmentList = new ArrayList<PagerFragmentItemHolder>();
            Fragment_Account fragment;
            // Each tab gets its own copy of the arguments so that its GroupID and IsFilterable do
            // not overwrite the caller's bundle or the other tab's. With both groups, page 0 is
            // group 1 and page 1 is group 2.
            if (mAccountSpecifiedGroup == 0 || mAccountSpecifiedGroup == 1L) {
                fragment = new Fragment_Account();
                Bundle b = bundle == null ? new Bundle() : bundle;
                b = new Bundle(b);
                b.putLong("GroupID", 1L);
                b.putBoolean("IsFilterable", mIsSearchOption);
                fragment.setArguments(b);
                fragmentList.add(new PagerFragmentItemHolder(fragment, getString(R.string.account_income_title), 0));
                fragment.setOnEntityItemSelectListener(mOnEntityItemSelectListener);
            }

            if (mAccountSpecifiedGroup == 0 || mAccountSpecifiedGroup == 2L) {
                fragment = new Fragment_Account();
                Bundle b = bundle == null ? new Bundle() : bundle;
                b = new Bundle(b);
                b.putLong("GroupID", 2L);
                b.putBoolean("IsFilterable", mIsSearchOption);
                fragment.setArguments(b);
                fragmentList.add(new PagerFragmentItemHolder(fragment, getString(R.string.account_expense_title), 0));
                fragment.setOnEntityItemSelectListener(mOnEntityItemSelectListener);
            }

            mAdapter = new ViewPagerSimpleAdapter(getChildFragmentManager());
            mAdapter.setFragmentList(fragmentList);
        }

        return mAdapter;
    }

    @Override
    public void onViewPagerPageSelected(int position) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The stored value is used as a page index, not a group id. With both tabs present, the
        // value 1 opens page 1, which holds group 2.
        mViewPager.setCurrentItem(Long.valueOf(mDefaultAccountGroupTab).intValue());
    }

    private void doFilter() {
        // The cast holds because getAdapter only ever adds Fragment_Account pages.
        Fragment_Account fragment_account = (Fragment_Account) mAdapter.getItem(mViewPager.getCurrentItem());
        // For example, the input "  Bank " is passed on as "bank".
        fragment_account.setFilterValue(txtSearch.getText().toString().trim().toLowerCase());
    }

    @Override
    public void btnAddNewItemClicked() {
        Intent intent = new Intent(getActivity(), ActivityCU_Account.class);
        getActivity().startActivity(intent);
    }

    public Fragment_BaseList.IOnEntityItemSelectListener<Account> getOnEntityItemSelectListener() {
        return mOnEntityItemSelectListener;
    }

    /**
     * This must be called before getAdapter first runs, because the tabs receive the listener only
     * when they are created.
     */
    public void setOnEntityItemSelectListener(Fragment_BaseList.IOnEntityItemSelectListener<Account> onEntityItemSelectListener) {
        mOnEntityItemSelectListener = onEntityItemSelectListener;
    }
}
