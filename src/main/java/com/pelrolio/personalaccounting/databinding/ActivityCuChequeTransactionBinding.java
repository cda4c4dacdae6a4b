/*
 * Defines the typed handle for the cheque transaction screen: public final view fields that the
 * constructor assigns once, and static factories that inflate activity_cu_cheque_transaction or
 * bind a view already inflated from it. Every overload without a component argument forwards to
 * its deprecated counterpart, passing DataBindingUtil's default component. Those counterparts
 * reach ViewDataBinding.inflateInternal or bind with this layout's id.
 * ActivityCuChequeTransactionBindingImpl supplies the actual views, and callers read the fields
 * once a factory returns.
 */
package com.pelrolio.personalaccounting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;

import androidx.databinding.DataBindingUtil;

public abstract class ActivityCuChequeTransactionBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnFabAccept;

  @NonNull
  public final ImageButton btnRemoveBank;

  @NonNull
  public final RadioGroup chequeTypeContainer;

  @NonNull
  public final View dividerBank;

  @NonNull
  public final View dividerTransactionType;

  /**
   * imgBankIcon has the app's IconImageView type, so the layout must declare that class at this id
   * for the subclass's cast to succeed.
   */
  @NonNull
  public final IconImageView imgBankIcon;

  @NonNull
  public final ImageView imgContactIcon;

  @NonNull
  public final View mainToolBar;

  @NonNull
  public final RadioButton rdbExpense;

  @NonNull
  public final RadioButton rdbIncome;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText txtAmount;

  @NonNull
  public final TextView txtBank;

  @NonNull
  public final TextView txtContactName;

  @NonNull
  public final TextView txtCurrencySign;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final EditText txtNote;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final RelativeLayout vBoxAmount;

  @NonNull
  public final LinearLayout vBoxBank;

  @NonNull
  public final LinearLayout vBoxContact;

  @NonNull
  public final LinearLayout vBoxDate;

  /**
   * Each field is assigned exactly once here. ActivityCuChequeTransactionBindingImpl passes the
   * views in this parameter order, so adding or reordering a parameter means changing its super
   * call to match. _localFieldCount is the number of observable fields the binding watches, and
   * that subclass passes 0.
   */
  public ActivityCuChequeTransactionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton btnFabAccept, ImageButton btnRemoveBank,
      RadioGroup chequeTypeContainer, View dividerBank, View dividerTransactionType,
      IconImageView imgBankIcon, ImageView imgContactIcon, View mainToolBar, RadioButton rdbExpense,
      RadioButton rdbIncome, NestedScrollView scrollView, EditText txtAmount, TextView txtBank,
      TextView txtContactName, TextView txtCurrencySign, TextView txtDate, EditText txtNote,
      TextView txtTime, RelativeLayout vBoxAmount, LinearLayout vBoxBank, LinearLayout vBoxContact,
      LinearLayout vBoxDate) {
    // Must run first: ViewDataBinding keeps the component and root and sets up its per-field
    // listener slots from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFabAccept = btnFabAccept;
    this.btnRemoveBank = btnRemoveBank;
    this.chequeTypeContainer = chequeTypeContainer;
    this.dividerBank = dividerBank;
    this.dividerTransactionType = dividerTransactionType;
    this.imgBankIcon = imgBankIcon;
    this.imgContactIcon = imgContactIcon;
    this.mainToolBar = mainToolBar;
    this.rdbExpense = rdbExpense;
    this.rdbIncome = rdbIncome;
    this.scrollView = scrollView;
    this.txtAmount = txtAmount;
    this.txtBank = txtBank;
    this.txtContactName = txtContactName;
    this.txtCurrencySign = txtCurrencySign;
    this.txtDate = txtDate;
    this.txtNote = txtNote;
    this.txtTime = txtTime;
    this.vBoxAmount = vBoxAmount;
    this.vBoxBank = vBoxBank;
    this.vBoxContact = vBoxContact;
    this.vBoxDate = vBoxDate;
  }

  /**
   * Returns a new binding for a freshly inflated tree. If attachToRoot is true the tree is added
   * to root; otherwise root, which may be null, only supplies layout parameters.
   */
  @NonNull
  public static ActivityCuChequeTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil.getDefaultComponent() as the binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is handed to inflateInternal together with this layout's id. The returned binding is
   * for the new tree's root.
   */
  @NonNull
  @Deprecated
  public static ActivityCuChequeTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCuChequeTransactionBinding>inflateInternal(inflater, R.layout.activity_cu_cheque_transaction, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes that need a parent
   * are not resolved until the caller adds the view somewhere.
   */
  @NonNull
  public static ActivityCuChequeTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCuChequeTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCuChequeTransactionBinding>inflateInternal(inflater, R.layout.activity_cu_cheque_transaction, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from activity_cu_cheque_transaction. The result is
   * cast to this type.
   */
  public static ActivityCuChequeTransactionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCuChequeTransactionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCuChequeTransactionBinding)bind(component, view, R.layout.activity_cu_cheque_transaction);
  }
}
