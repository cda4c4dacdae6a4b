/*
 * Binds the views of the activity_cu_budget layout to typed final fields, so an activity can reach
 * them without looking them up by id. Each static bind and inflate overload without a component
 * adds DataBindingUtil's default component and passes it to the overload that takes one. Those
 * overloads call ViewDataBinding's bind or inflateInternal with R.layout.activity_cu_budget and
 * cast the result to this type. The concrete ActivityCuBudgetBindingImpl finds the views and
 * passes them to this constructor.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;

import androidx.databinding.DataBindingUtil;

public abstract class ActivityCuBudgetBinding extends ViewDataBinding
{
   public final AppCompatSeekBar alertPercentage;

   public final SwitchCompat alertSwitch;

   public final TextView alertTitle;

   public final FloatingActionButton btnFabAccept;

   public final TextView descriptionGetAlerts;

   public final IconImageView imgCategoryIcon;

   /**
    * Typed as plain View, so reaching anything inside the toolbar needs a cast or a lookup on it.
    */
   public final View mainToolBar;

   public final TextView txtAmount;

   public final TextView txtAmountTitle;

   public final TextView txtCategoryName;

   public final TextView txtCurrencySign;

   public final TextView txtPercentage;

   public final RelativeLayout vBoxAlert;

   public final RelativeLayout vBoxAmount;

   public final RelativeLayout vBoxCategory;

   public final RelativeLayout vBoxPercentage;

   /**
    * localFieldCount tells ViewDataBinding how many observable fields this binding tracks; the
    * Impl passes 0. The view arguments follow the field names in alphabetical order, not layout
    * order, so a caller must keep that sequence; two RelativeLayouts swapped would compile but
    * bind the wrong boxes.
    */
   public ActivityCuBudgetBinding(Object bindingComponent,View view,int localFieldCount,AppCompatSeekBar alertPercentage,SwitchCompat alertSwitch,TextView alertTitle,FloatingActionButton btnFabAccept,TextView descriptionGetAlerts,IconImageView imgCategoryIcon,View mainToolBar,TextView txtAmount,TextView txtAmountTitle,TextView txtCategoryName,TextView txtCurrencySign,TextView txtPercentage,RelativeLayout vBoxAlert,RelativeLayout vBoxAmount,RelativeLayout vBoxCategory,RelativeLayout vBoxPercentage)
   {
      super(bindingComponent, view, localFieldCount);
      this.alertPercentage = alertPercentage;
      this.alertSwitch = alertSwitch;
      this.alertTitle = alertTitle;
      this.btnFabAccept = btnFabAccept;
      this.descriptionGetAlerts = descriptionGetAlerts;
      this.imgCategoryIcon = imgCategoryIcon;
      this.mainToolBar = mainToolBar;
      this.txtAmount = txtAmount;
      this.txtAmountTitle = txtAmountTitle;
      this.txtCategoryName = txtCategoryName;
      this.txtCurrencySign = txtCurrencySign;
      this.txtPercentage = txtPercentage;
      this.vBoxAlert = vBoxAlert;
      this.vBoxAmount = vBoxAmount;
      this.vBoxCategory = vBoxCategory;
      this.vBoxPercentage = vBoxPercentage;
   }

   /**
    * ViewDataBinding's static bind does the lookup with this layout id; the cast assumes the
    * binding it returns was made for activity_cu_budget.
    */
   @Deprecated
   public static ActivityCuBudgetBinding bind(View view,Object bindingComponent)
   {
      return (ActivityCuBudgetBinding) bind(bindingComponent, view, R.layout.activity_cu_budget);
   }

   /**
    * Supplies the default component so callers need not pass one.
    */
   public static ActivityCuBudgetBinding bind(View view)
   {
      return bind(view, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static ActivityCuBudgetBinding inflate(LayoutInflater layoutInflater,Object bindingComponent)
   {
      // A null parent with attachToParent false gives a detached root whose own layout params are
      // not applied; the caller must add it to a window or parent.
      return (ActivityCuBudgetBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_cu_budget, null, false, bindingComponent);
   }

   @Deprecated
   public static ActivityCuBudgetBinding inflate(LayoutInflater layoutInflater,ViewGroup viewGroup,boolean attachToParent,Object bindingComponent)
   {
      // With attachToParent true the root is added to viewGroup during inflation; with false,
      // viewGroup only supplies the layout params.
      return (ActivityCuBudgetBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_cu_budget, viewGroup, attachToParent, bindingComponent);
   }

   public static ActivityCuBudgetBinding inflate(LayoutInflater layoutInflater)
   {
      // Routes through the deprecated overload, adding the default component.
      return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
   }

   public static ActivityCuBudgetBinding inflate(LayoutInflater layoutInflater,ViewGroup viewGroup,boolean attachToParent)
   {
      // Same as the overload above, with the default component added.
      return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
   }
}
