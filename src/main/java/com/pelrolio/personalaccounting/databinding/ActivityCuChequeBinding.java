/*
 * Binds the views of the activity_cu_cheque layout to typed final fields. They cover radio groups
 * for cheque type and status, rows for wallet, bank, contact, date, image and reminder, a note
 * field and two chip-completion token views. Each reference is assigned once in the constructor
 * and never changed. Each static bind and inflate overload without a component adds
 * DataBindingUtil's default component and passes it to the overload that takes one. That overload
 * calls ViewDataBinding with R.layout.activity_cu_cheque and casts the result to this type.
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

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;

import androidx.databinding.DataBindingUtil;

public abstract class ActivityCuChequeBinding extends ViewDataBinding
{
   public final FloatingActionButton btnFabAccept;

   public final LinearLayout btnMoreDetails;

   public final ImageButton btnRemoveBank;

   public final ImageButton btnRemoveImage;

   public final ImageButton btnRemoveReminder;

   public final TextView chequeDateArrival;

   public final TextView chequeDateArrivalTitle;

   /**
    * The in and out buttons are exposed alongside their group chequeTypeContainer, so code can
    * read the checked id from the group or check one button directly.
    */
   public final RadioButton chequeInTypeRadio;

   public final LinearLayout chequeNoContainer;

   public final EditText chequeNoEditText;

   public final TextView chequeNoTxt;

   public final RadioButton chequeOutTypeRadio;

   /**
    * Exposes the checked cheque type as the RadioGroup's checked id.
    */
   public final RadioGroup chequeTypeContainer;

   public final LinearLayout hashContactLayout;

   public final IconImageView imgBankIcon;

   public final ImageView imgCalander;

   public final ImageView imgChequeAttach;

   public final ImageButton imgContact;

   public final ImageView imgContactIcon;

   public final ImageButton imgHash;

   public final ImageView imgReminder;

   public final IconImageView imgWalletIcon;

   /**
    * Typed as plain View, like vBoxAmountBox, so views inside either one need a cast or a lookup
    * to reach.
    */
   public final View mainToolBar;

   /**
    * The three status buttons pair with statusContainer in the same way the type buttons pair with
    * chequeTypeContainer.
    */
   public final RadioButton ongoingStatusRadio;

   public final RadioButton passedStatusRadio;

   public final RadioButton rejectedStatusRadio;

   public final NestedScrollView scrollView;

   public final RadioGroup statusContainer;

   public final TextView txtAttachImage;

   public final TextView txtBankName;

   public final TextView txtContactName;

   /**
    * txtContacts and txtProjects share the custom TokenChipsCompletionView type, while
    * txtContactName is an ordinary TextView, so only the first two take the token-chip calls.
    */
   public final TokenChipsCompletionView txtContacts;

   public final EditText txtNote;

   public final TokenChipsCompletionView txtProjects;

   public final TextView txtReminder;

   public final TextView txtWalletName;

   public final View vBoxAmountBox;

   public final LinearLayout vBoxBank;

   public final LinearLayout vBoxContact;

   public final RelativeLayout vBoxDate;

   public final LinearLayout vBoxImage;

   public final LinearLayout vBoxMoreDetail;

   public final LinearLayout vBoxReminder;

   public final LinearLayout vBoxWallet;

   /**
    * Forty-four view parameters follow localFieldCount, in alphabetical order of field name. The
    * caller must keep this order: swapping two views of the same type, such as two LinearLayout
    * rows or two ImageButtons, still compiles but wires the wrong view to each field.
    */
   public ActivityCuChequeBinding(Object bindingComponent, View view, int localFieldCount, FloatingActionButton btnFabAccept, LinearLayout btnMoreDetails, ImageButton btnRemoveBank, ImageButton btnRemoveImage, ImageButton btnRemoveReminder, TextView chequeDateArrival, TextView chequeDateArrivalTitle, RadioButton chequeInTypeRadio, LinearLayout chequeNoContainer, EditText chequeNoEditText, TextView chequeNoTxt, RadioButton chequeOutTypeRadio, RadioGroup chequeTypeContainer, LinearLayout hashContactLayout, IconImageView imgBankIcon, ImageView imgCalander, ImageView imgChequeAttach, ImageButton imgContact, ImageView imgContactIcon, ImageButton imgHash, ImageView imgReminder, IconImageView imgWalletIcon, View mainToolBar, RadioButton ongoingStatusRadio, RadioButton passedStatusRadio, RadioButton rejectedStatusRadio, NestedScrollView scrollView, RadioGroup statusContainer, TextView txtAttachImage, TextView txtBankName, TextView txtContactName, TokenChipsCompletionView txtContacts, EditText txtNote, TokenChipsCompletionView txtProjects, TextView txtReminder, TextView txtWalletName, View vBoxAmountBox, LinearLayout vBoxBank, LinearLayout vBoxContact, RelativeLayout vBoxDate, LinearLayout vBoxImage, LinearLayout vBoxMoreDetail, LinearLayout vBoxReminder, LinearLayout vBoxWallet)
   {
      // ViewDataBinding keeps the component, the root view and localFieldCount before any view
      // field is assigned.
      super(bindingComponent, view, localFieldCount);
      this.btnFabAccept = btnFabAccept;
      this.btnMoreDetails = btnMoreDetails;
      this.btnRemoveBank = btnRemoveBank;
      this.btnRemoveImage = btnRemoveImage;
      this.btnRemoveReminder = btnRemoveReminder;
      this.chequeDateArrival = chequeDateArrival;
      this.chequeDateArrivalTitle = chequeDateArrivalTitle;
      this.chequeInTypeRadio = chequeInTypeRadio;
      this.chequeNoContainer = chequeNoContainer;
      this.chequeNoEditText = chequeNoEditText;
      this.chequeNoTxt = chequeNoTxt;
      this.chequeOutTypeRadio = chequeOutTypeRadio;
      this.chequeTypeContainer = chequeTypeContainer;
      this.hashContactLayout = hashContactLayout;
      this.imgBankIcon = imgBankIcon;
      this.imgCalander = imgCalander;
      this.imgChequeAttach = imgChequeAttach;
      this.imgContact = imgContact;
      this.imgContactIcon = imgContactIcon;
      this.imgHash = imgHash;
      this.imgReminder = imgReminder;
      this.imgWalletIcon = imgWalletIcon;
      this.mainToolBar = mainToolBar;
      this.ongoingStatusRadio = ongoingStatusRadio;
      this.passedStatusRadio = passedStatusRadio;
      this.rejectedStatusRadio = rejectedStatusRadio;
      this.scrollView = scrollView;
      this.statusContainer = statusContainer;
      this.txtAttachImage = txtAttachImage;
      this.txtBankName = txtBankName;
      this.txtContactName = txtContactName;
      this.txtContacts = txtContacts;
      this.txtNote = txtNote;
      this.txtProjects = txtProjects;
      this.txtReminder = txtReminder;
      this.txtWalletName = txtWalletName;
      this.vBoxAmountBox = vBoxAmountBox;
      this.vBoxBank = vBoxBank;
      this.vBoxContact = vBoxContact;
      this.vBoxDate = vBoxDate;
      this.vBoxImage = vBoxImage;
      this.vBoxMoreDetail = vBoxMoreDetail;
      this.vBoxReminder = vBoxReminder;
      this.vBoxWallet = vBoxWallet;
   }

   @Deprecated
   public static ActivityCuChequeBinding bind(View view,Object bindingComponent)
   {
      // ViewDataBinding's static bind does the lookup with this layout id; the cast assumes the
      // binding it returns was made for the cheque layout.
      return (ActivityCuChequeBinding) bind(bindingComponent, view, R.layout.activity_cu_cheque);
   }

   public static ActivityCuChequeBinding bind(View view)
   {
      // Adds the default component so callers need not supply one.
      return bind(view, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static ActivityCuChequeBinding inflate(LayoutInflater layoutInflater,Object bindingComponent)
   {
      // A null parent and attachToParent false leave the root detached, and its own layout params
      // are not applied; use the ViewGroup overload to keep them.
      return (ActivityCuChequeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_cu_cheque, null, false, bindingComponent);
   }

   @Deprecated
   public static ActivityCuChequeBinding inflate(LayoutInflater layoutInflater,ViewGroup viewGroup,boolean attachToParent,Object bindingComponent)
   {
      // When attachToParent is true, inflation adds the root to viewGroup; when it is false,
      // viewGroup only supplies layout params.
      return (ActivityCuChequeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_cu_cheque, viewGroup, attachToParent, bindingComponent);
   }

   public static ActivityCuChequeBinding inflate(LayoutInflater layoutInflater)
   {
      // Delegates to the deprecated overload with the default component.
      return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
   }

   public static ActivityCuChequeBinding inflate(LayoutInflater layoutInflater,ViewGroup viewGroup,boolean attachToParent)
   {
      // Same as the four-argument overload, with the default component filled in.
      return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
   }
}
