/*
 * Connects the cheque editing screen's inflated view tree to the view fields of
 * ActivityCuChequeBinding. A static table maps each view id to a slot, and the constructor gets a
 * slot array from mapBindings and passes each slot to the superclass cast to its view type. One
 * long of dirty bits, guarded by the instance lock, records whether a rebind is still owed.
 * executeBindings evaluates nothing and only clears those bits, so this binding's work is exposing
 * the views. Construction must end with invalidateAll, which sets a bit and schedules the rebind
 * that clears it again.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrolio.personalaccounting.R;

import androidx.databinding.DataBindingComponent;

public class ActivityCuChequeBindingImpl extends ActivityCuChequeBinding  {

    /**
     * sIncludes is null, so mapBindings looks for no included layouts inside this tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * sViewsWithIds maps a view's resource id to its index in the array returned by mapBindings.
     * Slots 0 and 1 are absent because mapBindings finds those two views by their tags rather than
     * by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slots run from 2 to 45. The array size passed to mapBindings (46) must stay larger
        // than the biggest slot, so any new entry above 45 needs that size raised as well.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mainToolBar, 2);
        sViewsWithIds.put(R.id.vBox_amount_box, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(R.id.vBoxDate, 5);
        sViewsWithIds.put(R.id.cheque_date_arrival, 6);
        sViewsWithIds.put(R.id.cheque_date_arrival_title, 7);
        sViewsWithIds.put(R.id.img_calander, 8);
        sViewsWithIds.put(R.id.cheque_type_container, 9);
        sViewsWithIds.put(R.id.cheque_in_type_radio, 10);
        sViewsWithIds.put(R.id.cheque_out_type_radio, 11);
        sViewsWithIds.put(R.id.vBox_Contact, 12);
        sViewsWithIds.put(R.id.txtContactName, 13);
        sViewsWithIds.put(R.id.imgContactIcon, 14);
        sViewsWithIds.put(R.id.cheque_no_container, 15);
        sViewsWithIds.put(R.id.cheque_no_edit_text, 16);
        sViewsWithIds.put(R.id.cheque_no_txt, 17);
        sViewsWithIds.put(R.id.status_container, 18);
        sViewsWithIds.put(R.id.rejected_status_radio, 19);
        sViewsWithIds.put(R.id.passed_status_radio, 20);
        sViewsWithIds.put(R.id.ongoing_status_radio, 21);
        sViewsWithIds.put(R.id.vBox_Wallet, 22);
        sViewsWithIds.put(R.id.txtWalletName, 23);
        sViewsWithIds.put(R.id.imgWalletIcon, 24);
        sViewsWithIds.put(R.id.vBox_Bank, 25);
        sViewsWithIds.put(R.id.btnRemoveBank, 26);
        sViewsWithIds.put(R.id.txtBankName, 27);
        sViewsWithIds.put(R.id.imgBankIcon, 28);
        sViewsWithIds.put(R.id.txtContacts, 29);
        sViewsWithIds.put(R.id.txtProjects, 30);
        sViewsWithIds.put(R.id.hashContactLayout, 31);
        sViewsWithIds.put(R.id.imgHash, 32);
        sViewsWithIds.put(R.id.imgContact, 33);
        sViewsWithIds.put(R.id.vBox_MoreDetail, 34);
        sViewsWithIds.put(R.id.txtNote, 35);
        sViewsWithIds.put(R.id.vBox_Reminder, 36);
        sViewsWithIds.put(R.id.btnRemoveReminder, 37);
        sViewsWithIds.put(R.id.txtReminder, 38);
        sViewsWithIds.put(R.id.imgReminder, 39);
        sViewsWithIds.put(R.id.vBox_Image, 40);
        sViewsWithIds.put(R.id.btnRemoveImage, 41);
        sViewsWithIds.put(R.id.txtAttachImage, 42);
        sViewsWithIds.put(R.id.imgChequeAttach, 43);
        sViewsWithIds.put(R.id.btnMoreDetails, 44);
        sViewsWithIds.put(R.id.btnFabAccept, 45);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * mboundView1 is the LinearLayout in slot 1. Like the root RelativeLayout in slot 0
     * (mboundView0), it has no id entry and is kept in this class instead of being passed to the
     * superclass.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * The tree is walked once by mapBindings before anything else. The work is split across two
     * constructors because the super call must come first, so the slot array can only be built as
     * an argument to this(...).
     */
    public ActivityCuChequeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private ActivityCuChequeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local observable fields, then one view per parameter of
        // ActivityCuChequeBinding's constructor. The argument order follows those parameters, not
        // the slot order, and each cast type must match the view the layout puts in that slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[45]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.ImageButton) bindings[26]
            , (android.widget.ImageButton) bindings[41]
            , (android.widget.ImageButton) bindings[37]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioGroup) bindings[9]
            , (android.widget.LinearLayout) bindings[31]
            , (com.pelrolio.personalaccounting.application.common.IconImageView) bindings[28]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageButton) bindings[33]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.ImageView) bindings[39]
            , (com.pelrolio.personalaccounting.application.common.IconImageView) bindings[24]
            , (android.view.View) bindings[2]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.RadioButton) bindings[19]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.RadioGroup) bindings[18]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[13]
            , (com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView) bindings[29]
            , (android.widget.EditText) bindings[35]
            , (com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView) bindings[30]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[22]
            );
        // Slots 0 and 1 were found by tag, and their tags are reset to null once mapping is done.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so later lookups on the same root return this
        // instance.
        setRootTag(root);
        // Called last so that every field above is assigned before a rebind is scheduled.
        invalidateAll();
    }

    /**
     * mDirtyFlags starts as all ones from its initializer. The constructor's call here replaces
     * that with 0x1, and requestRebind schedules executeBindings, which brings it to 0.
     */
    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which is also read in hasPendingBindings and cleared in
        // executeBindings, possibly from another thread.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction, or from any invalidateAll, until the next executeBindings
     * sets the flags to 0.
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
     * Returns false for every change because super was given 0 local fields, so no observable is
     * registered whose change could need a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty bits under the lock; no view property is written, so a rebind changes
     * nothing on screen.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
