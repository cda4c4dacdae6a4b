/*
 * Abstract base for list screens that sets up a loading indicator, a search toolbar whose text
 * drives filtering, and an empty-list background, all looked up in mView. Those init methods
 * therefore must run after the view exists. Each keystroke updates the search button icon and
 * mIsFilterMode in onTextChanged, and afterTextChanged then passes the text to doFilter, which
 * subclasses override. onResume reloads data through the abstract refreshData. A back press first
 * clears any non-blank search text before falling through to the parent behavior.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

public abstract class Fragment_BaseList extends Fragment_GeneralBase implements GeneralActionBar.RightActionClickListener {
    /**
     * True while the search box holds at least one character; only the text watcher sets it.
     */
    public boolean mIsFilterMode;
    public SmileyLoadingView mLoadingIndicator;
    public View mLoadingView;
    public View mSearchToolbar;
    public ImageButton mImgSearch;
    public EditText mSearchEditBox;
    public RelativeLayout emptyListViewContainer;


    public void initLoadingView() {
        mLoadingView = mView.findViewById(R.id.loadingView);
        mLoadingIndicator = mView.findViewById(R.id.loadingViewIndicator);
        FontHelper.setViewTextStyleTypeFace(mLoadingView);
    }

    /**
     * Does nothing by default; it is called after every change of the search text, including when
     * the text is cleared.
     */
    public void doFilter(Editable s) {

    }

    public void initSearchBar(String hint) {

        mSearchToolbar = mView.findViewById(R.id.searchToolbar);
        mSearchEditBox = mSearchToolbar.findViewById(R.id.txtSearch);
        mImgSearch = mSearchToolbar.findViewById(R.id.imgSearch);
        mSearchToolbar.setVisibility(View.VISIBLE);

        // The same button acts as a clear button: emptying the text fires the watcher, which
        // resets the icon and filter mode, then focus and the soft keyboard are dropped.
        mImgSearch.setOnClickListener(view -> {
            mSearchEditBox.setText("");
            mSearchEditBox.clearFocus();
            UiHelper.hideSoftKeyboard(getActivity());

        });

        mSearchEditBox.setHint(hint);
        mSearchEditBox.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                doFilter(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any character, even a space, switches the icon to remove and turns filter mode on;
            // an empty box restores the search icon.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgSearch.setImageResource(R.drawable.ic_remove);
                    mIsFilterMode = true;
                } else {
                    mImgSearch.setImageResource(R.drawable.ic_menu_search);
                    mIsFilterMode = false;
                }

            }
        });
        FontHelper.setViewTextStyleTypeFace(mSearchEditBox);
    }

    public abstract void refreshData();

    @Override
    public boolean onBackPressed() {
        // Text that is only whitespace counts as empty here, for example "  " trims to length 0,
        // so back is passed on rather than clearing the box.
        if (mSearchEditBox != null && mSearchEditBox.getVisibility() == View.VISIBLE) {
            if (mSearchEditBox != null && mSearchEditBox.getText().toString().trim().length() > 0) {
                // Clearing consumes the back press, so a second press is needed to leave the
                // screen.
                mSearchEditBox.setText("");
                return true;
            } else
                return super.onBackPressed();
        } else
            return super.onBackPressed();
    }

    /**
     * Callback that subclasses can use to hand a chosen entity of type T back to a caller.
     */
    public interface IOnEntityItemSelectListener<T> {
        void onEntitySelect(T entity);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data reloads on every resume, including on return from a screen pushed on top of this
        // one.
        refreshData();

    }

    public void initEmptyView(String title, String message) {
        emptyListViewContainer = mView.findViewById(R.id.emptyListViewContainer);
        // Each call adds another background view, so calling this twice stacks two views in the
        // container.
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(getActivity(),
                title,
                message,
                "",
                null));
    }
}
