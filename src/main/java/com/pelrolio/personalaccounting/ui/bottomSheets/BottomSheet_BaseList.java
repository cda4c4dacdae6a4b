/*
 * Provides a base for list bottom sheets: it looks up shared loading, empty-list, search and
 * manage views from mView and ties keyboard visibility to the sheet's expanded state. Subclasses
 * call the init helpers once mView exists, and must implement refreshData, which onResume invokes
 * every time. The keyboard listener registered in initManageView is released in onDestroyView.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public abstract class BottomSheet_BaseList extends BottomSheet_GeneralBase
{
    //region [Variables]
    public SmileyLoadingView mLoadingIndicator;

    public View           mLoadingView;
    public TextView       txtTitleAdd;
    //endregion

    //region [Manage]
    public TextView    txtTitleSetting;
    public EditText    editTextSearch;
    public View vBoxItemsSettingContainer;
    public View vBoxAddItemContainer;
    //endregion

    public RelativeLayout emptyListViewContainer;

    private Unregistrar mKeyboardUnregistrar;

    public void initEmptyView(String title, String description) {
        emptyListViewContainer = mView.findViewById(R.id.emptyListViewContainer);
        // Appends a new background view on each call, so calling this twice stacks two empty
        // views.
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(getActivity(), title, description
                , "", null));
    }

    public void initLoadingView()
    {
        mLoadingView = mView.findViewById(R.id.LoadingView);
        mLoadingIndicator = mView.findViewById(R.id.loadingIndicator);
        FontHelper.setViewTextStyleTypeFace(mLoadingView);
    }

    public void initManageView() {
        vBoxItemsSettingContainer = mView.findViewById(R.id.vBox_ItemsSettingContainer);
        vBoxAddItemContainer = mView.findViewById(R.id.vBox_AddItemContainer);
        editTextSearch = mView.findViewById(R.id.editTextSearch);
        txtTitleSetting = mView.findViewById(R.id.txtTitleSetting);
        txtTitleAdd = mView.findViewById(R.id.txtTitleAdd);

        // Showing the keyboard expands the sheet and hiding it collapses it; the registration is
        // kept so that onDestroyView can release it.
        mKeyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isVisible -> {
            if (isVisible) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshData();
    }

    public abstract void refreshData();

    @Override
    public void onDestroyView()
    {
        // Unregisters before the view is torn down, and nulls the field so that a second teardown
        // does not unregister twice.
        if (mKeyboardUnregistrar != null) {
            mKeyboardUnregistrar.unregister();
            mKeyboardUnregistrar = null;
        }
        super.onDestroyView();
    }


}
