/*
 * Builds the concrete binding for the cheque transaction screen. A static table sends each of 22
 * view ids to a slot from 1 to 22, and mapBindings walks the inflated tree into a 23-slot array.
 * The private constructor passes those slots, cast, to ActivityCuChequeTransactionBinding's
 * fields. A dirty-bit long tracks whether a rebind is pending, and executeBindings only clears it,
 * since no expressions are bound here. invalidateAll must close construction so that a rebind is
 * scheduled after all fields exist.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrolio.personalaccounting.R;

import androidx.databinding.DataBindingComponent;

public class ActivityCuChequeTransactionBindingImpl extends ActivityCuChequeTransactionBinding  {

    /**
     * Null because this layout's tree is searched for no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource id to slot index. For example, R.id.btnFabAccept goes to 22, and the
     * constructor later casts bindings[22] to FloatingActionButton. Slot 0, the root, has no entry
     * because it is located by its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mainToolBar, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.vBoxDate, 3);
        sViewsWithIds.put(R.id.txtTime, 4);
        sViewsWithIds.put(R.id.txtDate, 5);
        sViewsWithIds.put(R.id.cheque_type_container, 6);
        sViewsWithIds.put(R.id.rdbIncome, 7);
        sViewsWithIds.put(R.id.rdbExpense, 8);
        sViewsWithIds.put(R.id.vBox_Amount, 9);
        sViewsWithIds.put(R.id.txtAmount, 10);
        sViewsWithIds.put(R.id.txtCurrencySign, 11);
        sViewsWithIds.put(R.id.dividerTransactionType, 12);
        sViewsWithIds.put(R.id.vBox_Contact, 13);
        sViewsWithIds.put(R.id.txtContactName, 14);
        sViewsWithIds.put(R.id.imgContactIcon, 15);
        sViewsWithIds.put(R.id.vBox_Bank, 16);
        sViewsWithIds.put(R.id.btnRemoveBank, 17);
        sViewsWithIds.put(R.id.txtBank, 18);
        sViewsWithIds.put(R.id.imgBankIcon, 19);
        sViewsWithIds.put(R.id.dividerBank, 20);
        sViewsWithIds.put(R.id.txtNote, 21);
        sViewsWithIds.put(R.id.btnFabAccept, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * The array size 23 must exceed the largest slot, 22. The array is built inside this(...)
     * because nothing may come before the super call.
     */
    public ActivityCuChequeTransactionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityCuChequeTransactionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not the slot order. For example,
        // rdbExpense comes from bindings[8] and rdbIncome from bindings[7], yet rdbExpense is
        // passed first.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[22]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.RadioGroup) bindings[6]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[12]
            , (com.pelrolio.personalaccounting.application.common.IconImageView) bindings[19]
            , (android.widget.ImageView) bindings[15]
            , (android.view.View) bindings[1]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            );
        // The root RelativeLayout sits in slot 0, and its mapping tag is reset to null.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, turning the all-ones initial flags into 0x1 and
        // scheduling a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings zeroes the flags under the same lock that
     * invalidateAll uses.
     */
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With 0 local fields given to super, nothing is observed, so every call reports that no
     * rebind is needed.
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
