/*
 * Binds the budget list fragment layout: the constructor maps the inflated view tree into a
 * seven-slot array, passes the views that have ids to the base class, clears the marker tags of
 * the two containers without ids, and schedules a first bind. A dirty-flag long, guarded by
 * synchronizing on the binding, tracks pending work: invalidateAll sets it, hasPendingBindings
 * reads it, and executeBindings clears it, since no expression here writes to views.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.BudgetMainViewModel;

public class FragmentEntityToolsBudgetRecyclerListBindingImpl extends FragmentEntityToolsBudgetRecyclerListBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 6 hold views with ids, while slots 0 and 1 are the root and inner container.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.noDataList, 2);
        sViewsWithIds.put(R.id.dateNav, 3);
        sViewsWithIds.put(R.id.loader, 4);
        sViewsWithIds.put(R.id.list, 5);
        sViewsWithIds.put(R.id.btnFab, 6);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    private final android.widget.RelativeLayout mboundView1;

    public FragmentEntityToolsBudgetRecyclerListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: the highest slot used, 6, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentEntityToolsBudgetRecyclerListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets flag bit 0x2 and requests a rebind, so a new binding starts out pending.
        invalidateAll();
    }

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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 1 is the binding variable id of budgetMainViewModel
        if (1 == variableId) {
            setBudgetMainViewModel((BudgetMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBudgetMainViewModel(BudgetMainViewModel BudgetMainViewModel) {
        this.mBudgetMainViewModel = BudgetMainViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports that no rebind is needed.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
