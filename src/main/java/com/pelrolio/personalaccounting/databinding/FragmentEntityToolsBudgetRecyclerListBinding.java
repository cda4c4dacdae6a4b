/*
 * Defines the typed handle for the budget list fragment layout: final fields for the fab, date
 * navigator, empty-list container, list and loading view, plus a @Bindable BudgetMainViewModel
 * field. Subclasses fill that field through the abstract setter, and the getter returns it
 * unchanged. Every inflate and bind overload ends in ViewDataBinding with
 * R.layout.fragment_entity_tools_budget_recycler_list. Those without a component argument forward
 * to their deprecated counterparts with DataBindingUtil's default component.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.BudgetMainViewModel;
import com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView;

import androidx.databinding.DataBindingUtil;

public abstract class FragmentEntityToolsBudgetRecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnFab;

  @NonNull
  public final DateNavigationCustomView dateNav;

  @NonNull
  public final RelativeLayout emptyListViewContainer;

  @NonNull
  public final RecyclerView rcvData;

  /**
   * Public and not final. It stays null until a subclass's setBudgetMainViewModel stores a value,
   * and it may be set back to null.
   */
  @Bindable
  public BudgetMainViewModel mBudgetMainViewModel;

  @NonNull
  public final View vBoxLoadingView;

  /**
   * Each view field is assigned once, after super has set up the listener slots from
   * _localFieldCount.
   */
  public FragmentEntityToolsBudgetRecyclerListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton btnFab, DateNavigationCustomView dateNav,
      RelativeLayout emptyListViewContainer, RecyclerView rcvData, View vBoxLoadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFab = btnFab;
    this.dateNav = dateNav;
    this.emptyListViewContainer = emptyListViewContainer;
    this.rcvData = rcvData;
    this.vBoxLoadingView = vBoxLoadingView;
  }

  /**
   * Subclasses decide what storing the model does, for example whether it schedules a rebind.
   */
  public abstract void setBudgetMainViewModel(@Nullable BudgetMainViewModel budgetMainViewModel);

  /**
   * Returns the field as stored, so null before any setter call.
   */
  @Nullable
  public BudgetMainViewModel getBudgetMainViewModel() {
    return mBudgetMainViewModel;
  }

  /**
   * If attachToRoot is true the inflated tree is added to root; otherwise root, which may be null,
   * only supplies layout parameters.
   */
  @NonNull
  public static FragmentEntityToolsBudgetRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEntityToolsBudgetRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEntityToolsBudgetRecyclerListBinding>inflateInternal(inflater, R.layout.fragment_entity_tools_budget_recycler_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so layout attributes needing a parent are left
   * unresolved until the caller adds the view.
   */
  @NonNull
  public static FragmentEntityToolsBudgetRecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEntityToolsBudgetRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEntityToolsBudgetRecyclerListBinding>inflateInternal(inflater, R.layout.fragment_entity_tools_budget_recycler_list, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from fragment_entity_tools_budget_recycler_list. The
   * result is cast to this type.
   */
  public static FragmentEntityToolsBudgetRecyclerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEntityToolsBudgetRecyclerListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentEntityToolsBudgetRecyclerListBinding)bind(component, view, R.layout.fragment_entity_tools_budget_recycler_list);
  }
}
