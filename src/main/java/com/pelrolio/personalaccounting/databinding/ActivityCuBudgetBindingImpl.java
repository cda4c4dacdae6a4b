/*
 * Concrete binding for activity_cu_budget. mapBindings collects the root and 16 id-tagged views
 * into one array, and the private constructor casts each slot and hands it to the parent. One
 * dirty-flag word tracks whether a rebind is pending. The layout has no variables or expressions,
 * so executeBindings only clears the flag, setVariable keeps nothing, and onFieldChange never asks
 * for a rebind.
 */
package com.pelrolio.personalaccounting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;

import androidx.databinding.DataBindingComponent;

public class ActivityCuBudgetBindingImpl extends ActivityCuBudgetBinding
{
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;

   /**
    * Maps each view id to its slot in the bindings array; slot 0 holds the root, so the ids use 1
    * to 16.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();

   /**
    * -1 sets every bit, so a fresh binding counts as dirty until the constructor's invalidateAll
    * sets the flag to 1.
    */
   private long mDirtyFlags = -1L;

   private final RelativeLayout mboundView0;

   static
   {
      sViewsWithIds.put(R.id.mainToolBar, 1);
      sViewsWithIds.put(R.id.vBoxCategory, 2);
      sViewsWithIds.put(R.id.txtCategoryName, 3);
      sViewsWithIds.put(R.id.imgCategoryIcon, 4);
      sViewsWithIds.put(R.id.vBoxAmount, 5);
      sViewsWithIds.put(R.id.txtAmount, 6);
      sViewsWithIds.put(R.id.txtCurrencySign, 7);
      sViewsWithIds.put(R.id.txtAmountTitle, 8);
      sViewsWithIds.put(R.id.vBoxAlert, 9);
      sViewsWithIds.put(R.id.alertSwitch, 10);
      sViewsWithIds.put(R.id.alertTitle, 11);
      sViewsWithIds.put(R.id.vBoxPercentage, 12);
      sViewsWithIds.put(R.id.description_get_alerts, 13);
      sViewsWithIds.put(R.id.txtPercentage, 14);
      sViewsWithIds.put(R.id.alertPercentage, 15);
      sViewsWithIds.put(R.id.btnFabAccept, 16);
   }

   public ActivityCuBudgetBindingImpl(DataBindingComponent dataBindingComponent, View view)
   {
      // 17 is the array size, the root plus the 16 ids registered above; adding an id needs both a
      // new map entry and a larger count.
      this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 17, sIncludes, sViewsWithIds));
   }

   private ActivityCuBudgetBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings)
   {
      // Slots follow sViewsWithIds, for example alertPercentage at 15 and mainToolBar at 1,
      // reordered to match the parent's parameter order.
      super(dataBindingComponent, view, 0, (AppCompatSeekBar) bindings[15], (SwitchCompat) bindings[10], (TextView) bindings[11], (FloatingActionButton) bindings[16], (TextView) bindings[13], (IconImageView) bindings[4], (View) bindings[1], (TextView) bindings[6], (TextView) bindings[8], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[14], (RelativeLayout) bindings[9], (RelativeLayout) bindings[5], (RelativeLayout) bindings[2], (RelativeLayout) bindings[12]);
      RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
      this.mboundView0 = relativeLayout;
      relativeLayout.setTag(null);
      // setRootTag stores this binding on the root view, so a later bind on that view can find it.
      setRootTag(view);
      // Marks the binding dirty and asks for a rebind, so executeBindings runs once after
      // construction.
      invalidateAll();
   }

   @Override
   public void executeBindings()
   {
      // Uses the same lock as hasPendingBindings and invalidateAll, so the flag is never read
      // while another thread is halfway through changing it.
      synchronized (this)
      {
         this.mDirtyFlags = 0L;
      }
   }

   @Override
   public boolean hasPendingBindings()
   {
      synchronized (this)
      {
         if (this.mDirtyFlags != 0)
         {
            return true;
         }
         return false;
      }
   }

   @Override
   public void invalidateAll()
   {
      synchronized (this)
      {
         this.mDirtyFlags = 1L;
      }
      requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId)
   {
      // No observable fields are tracked, so no field change leads to a rebind.
      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object variable)
   {
      // Stores nothing and returns true for any id and value.
      return true;
   }
}
