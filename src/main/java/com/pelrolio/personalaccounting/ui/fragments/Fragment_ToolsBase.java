/*
 * Shared base for tool list screens. On each resume it hides the floating add button and calls the
 * subclass's refreshData. It offers helpers that wire an empty-list placeholder, the add button, a
 * loading view and a scroll listener to views in mView, so they must be called after the layout is
 * inflated. Both the add button and the placeholder's button route to the subclass's onFabClick.
 * userHasPrivilege gates edits on the active wallet.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public abstract class Fragment_ToolsBase extends Fragment_GeneralBase {

    public RelativeLayout emptyListViewContainer;
    public View mLoadingView;
    public SmileyLoadingView mLoadingIndicator;
    public FloatingActionButton mBtnFab;
    public ViewDataBinding dataBindingUtil;

    public abstract void refreshData();

    @Override
    public void onResume() {
        super.onResume();
        // The null check lets subclasses that never call initFabView still resume. The add button
        // is hidden before the data is refreshed.
        if (mBtnFab != null)
            mBtnFab.hide();
        refreshData();
    }

    /**
     * Adds a placeholder view into the rv_container layout. Its add button uses the subclass's
     * getAddBtnTitle label and calls onFabClick.
     */
    public void initEmptyView(String emptyListTitle, String emptyListDescription) {
        emptyListViewContainer = mView.findViewById(R.id.rv_container);
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(getActivity(), emptyListTitle, emptyListDescription, "", getAddBtnTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClick();
            }
        }));
    }

    public abstract void onFabClick();

    public abstract String getAddBtnTitle();

    public void initFabView() {
        mBtnFab = mView.findViewById(R.id.btnFab);
        mBtnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClick();
            }
        });
        AnimateHelper.scaleUp(getActivity(), mBtnFab);
    }

    /**
     * Shows or hides the add button by scroll direction. For example, dy = 12 while the button is
     * visible hides it, and dy = -12 while it is not visible shows it. dy = 0 changes nothing.
     * mBtnFab is used without a null check, so initFabView must run before this listener receives
     * scrolls.
     */
    public RecyclerView.OnScrollListener getRecyclerScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && mBtnFab.getVisibility() == View.VISIBLE)
                    mBtnFab.hide();
                else if (dy < 0 && mBtnFab.getVisibility() != View.VISIBLE)
                    mBtnFab.show();

            }
        };
    }

    public void initLoadingView() {
        mLoadingView = mView.findViewById(R.id.view_messages_body);
        mLoadingIndicator = mView.findViewById(R.id.messages_empty_progress_bar);
        FontHelper.setViewTextStyleTypeFace(mLoadingView);

    }

    /**
     * Returns whether the cloud user has write privilege on the active wallet. When the user does
     * not, it also shows an error dialog explaining that editing this shared wallet is not
     * allowed, then returns false.
     */
    public boolean userHasPrivilege() {
        boolean hasPrivilege = GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId());
        if (!hasPrivilege && !GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String message = "";
            message += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog messageDialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), message);
            messageDialog.show(getParentFragmentManager(), "error_message");
            hasPrivilege = false;
        }
        return hasPrivilege;
    }

}
