/*
 * Defines the typed handle for the cheque list fragment layout: final fields for the fab, date
 * navigator, empty-list container, list and loading view, plus a @Bindable ChequeMainViewModel
 * field. Subclasses store that field through the abstract setter, and the getter returns it
 * unchanged. The static inflate and bind overloads all end in ViewDataBinding with
 * R.layout.fragment_cheque_main, and those without a component use DataBindingUtil's default one.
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
import com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeMainViewModel;
import com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView;

import androidx.databinding.DataBindingUtil;

public abstract class FragmentChequeMainBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnFab;

  @NonNull
  public final DateNavigationCustomView dateNav;

  @NonNull
  public final RelativeLayout emptyListViewContainer;

  @NonNull
  public final RecyclerView rcvData;

  /**
   * Public and not final. It is null until a subclass's setChequeMainViewModel stores a value, and
   * after that it holds the last value given, which may be null.
   */
  @Bindable
  public ChequeMainViewModel mChequeMainViewModel;

  @NonNull
  public final View vBoxLoadingView;

  /**
   * Assigns each view field once, after super has set up the listener slots from _localFieldCount.
   */
  public FragmentChequeMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton btnFab, DateNavigationCustomView dateNav,
      RelativeLayout emptyListViewContainer, RecyclerView rcvData, View vBoxLoadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFab = btnFab;
    this.dateNav = dateNav;
    this.emptyListViewContainer = emptyListViewContainer;
    this.rcvData = rcvData;
    this.vBoxLoadingView = vBoxLoadingView;
  }

  /**
   * Each subclass decides what storing the model does. FragmentChequeMainBindingImpl only assigns
   * mChequeMainViewModel.
   */
  public abstract void setChequeMainViewModel(@Nullable ChequeMainViewModel chequeMainViewModel);

  /**
   * Returns null before any setter call.
   */
  @Nullable
  public ChequeMainViewModel getChequeMainViewModel() {
    return mChequeMainViewModel;
  }

  /**
   * With attachToRoot false, root, which may be null, only supplies layout parameters for the
   * inflated tree.
   */
  @NonNull
  public static FragmentChequeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChequeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChequeMainBinding>inflateInternal(inflater, R.layout.fragment_cheque_main, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root's layout attributes that depend on one are not applied here.
   */
  @NonNull
  public static FragmentChequeMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChequeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChequeMainBinding>inflateInternal(inflater, R.layout.fragment_cheque_main, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from fragment_cheque_main. The result is cast to this
   * type.
   */
  public static FragmentChequeMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChequeMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentChequeMainBinding)bind(component, view, R.layout.fragment_cheque_main);
  }
}
