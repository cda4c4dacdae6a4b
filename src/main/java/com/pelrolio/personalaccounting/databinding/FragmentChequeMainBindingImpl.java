/*
 * Builds the concrete binding for the cheque list fragment. The constructor fills a seven-slot
 * array through mapBindings, passes slots 2 to 6 to FragmentChequeMainBinding's fields, and keeps
 * the root CoordinatorLayout and an inner RelativeLayout in slots 0 and 1. setVariable sends
 * variable id 2 to setChequeMainViewModel, which only stores the model. A dirty-bit long, locked
 * on the instance, marks a pending rebind. invalidateAll sets that long at the end of
 * construction, and executeBindings clears it without updating any view.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrolio.personalaccounting.R;

import androidx.databinding.DataBindingComponent;

public class FragmentChequeMainBindingImpl extends FragmentChequeMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Two entries use raw integer keys instead of R.id names. The constructor passes bindings[2]
     * on as vBoxLoadingView and bindings[4] as rcvData, so whichever views carry those ids become
     * the loading view and the list.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363607, 2);
        sViewsWithIds.put(R.id.dateNav, 3);
        sViewsWithIds.put(2131362829, 4);
        sViewsWithIds.put(R.id.emptyListViewContainer, 5);
        sViewsWithIds.put(R.id.btnFab, 6);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * mboundView1, the RelativeLayout in slot 1, and the root in slot 0 have no id entries and are
     * found by tag.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    /**
     * Slots run from 0 to 6, so the array size is 7. It is built inside this(...) because the
     * super call must come first.
     */
    public FragmentChequeMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentChequeMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.view.View) bindings[2]
            );
        // The root CoordinatorLayout's mapping tag is reset to null, as is slot 1's below.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Any nonzero value means a rebind is pending. Here it is 0x2, so after construction
     * hasPendingBindings returns true until executeBindings sets the flags to 0.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * setVariable(2, model) stores model and returns true, while any other id returns false and
     * changes nothing. A non-null value that is not a ChequeMainViewModel makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the binding variable id of the cheque main view model
        if (2 == variableId) {
            setChequeMainViewModel((com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only assigns the field. It neither sets a dirty bit nor calls requestRebind, so this call by
     * itself schedules no rebind.
     */
    public void setChequeMainViewModel(@Nullable com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeMainViewModel ChequeMainViewModel) {
        this.mChequeMainViewModel = ChequeMainViewModel;
    }

    /**
     * super was given 0 local fields, so no observed change can require a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
