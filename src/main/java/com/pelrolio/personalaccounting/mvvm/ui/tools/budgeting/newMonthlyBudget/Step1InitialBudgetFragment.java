/*
 * First step of a new monthly budget flow: it takes a starting amount from a calculator bottom
 * sheet and moves on only when that amount is positive. It shares an activity-scoped view model
 * with the other steps, pushes the chosen amount into it and gets the active wallet from it, whose
 * currency settings configure the calculator. Clicks come from views in this fragment and from an
 * accept button in the host activity, which is looked up there on each click. initViewModel runs
 * first in onCreateFragmentView, before any listener is set.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_GeneralBase;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.navigation.NavDirections;

import java.util.Objects;

import unnamed.CurrencyFormatter;

public final class Step1InitialBudgetFragment extends Fragment_GeneralBase implements View.OnClickListener, NewMonthlyBudgetContract.View {
    private SharedNewMonthlyBudgetViewModel viewModel;
    /**
     * Kept here as well as in the view model so the field text and the step check can read it
     * directly; it is 0.0 until the calculator returns a value.
     */
    private double selectedAmount;
    public Wallet activeWallet;


    public final Wallet getActiveWallet() {
        return this.activeWallet;
    }

    public final void setActiveWallet(Wallet activeWallet) {
        this.activeWallet = activeWallet;
    }

    private void initViewModel() {
        // Scoping to the activity rather than the fragment gives every step the same instance,
        // which is how values chosen here reach later steps.
        SharedNewMonthlyBudgetViewModel model = ViewModelProviders.of(this.requireActivity(), new SharedNewMonthlyBudgetViewModel()).get(SharedNewMonthlyBudgetViewModel.class);
        this.viewModel = model;

       // Uses the view lifecycle owner, so updates stop once the view is destroyed; the calculator
       // later reads the currency sign and float flag from the wallet stored here.
       model.getActiveWallet().observe(this.getViewLifecycleOwner(), new Observer<Wallet>() {
            @Override
            public void onChanged(Wallet wallet) {
                Step1InitialBudgetFragment.this.setActiveWallet(wallet);
            }
        });
    }

    private void openReasonDialog() {
        MessageDialog.getNewInstance(0, this.getString(R.string.step_one_budget), this.getString(R.string.step_one_reason_description))
                .show(this.getParentFragmentManager(), "reasonDialog");
    }


    @Override
    public int getInflateLayout() {
        return  R.layout.fragment_step1_initial_budget;
    }

    @Override
    public void onCreateFragmentView() {

	    this.initViewModel();
        FontHelper.setViewTextStyleTypeFace(this.getView());
        FontHelper.setViewTextBoldStyleTypeFace((TextView)this.getView().findViewById(R.id.title));
        ((TextView)this.getView().findViewById(R.id.stepReason)).setOnClickListener(this);
        this.getView().findViewById(R.id.vBoxAmount).setOnClickListener(this);
        ((EditText)this.getView().findViewById(R.id.txtAmount)).setOnClickListener(this);
        ((TextView)this.getView().findViewById(R.id.stepReason)).setOnClickListener(this);
        Activity lifecycleActivity = this.getActivity();
        ImageButton button;
        if(lifecycleActivity == null) {
            button = null;
        } else {
            // The accept button belongs to the host activity layout, so it is found there; with no
            // activity attached, no listener is set.
            button = (FloatingActionButton)lifecycleActivity.findViewById(R.id.btnFabAccept);
        }

        if(button != null) {
            button.setOnClickListener(this);
        }

        ((EditText)this.getView().findViewById(R.id.txtAmount)).setText(CurrencyFormatter.format(this.selectedAmount, GlobalParams.getActiveWalletCurrencyFaName()));
    }

    @Override
    public void onClick(View clickView) {
        Activity lifecycleActivity = this.getActivity();
        // Views are matched by identity against fresh lookups; with no activity, the comparison is
        // against null.
        if(Objects.equals(clickView, lifecycleActivity == null ? null : (FloatingActionButton)lifecycleActivity.findViewById(R.id.btnFabAccept))) {
           this.onFabButtonClick();
        } else {
            if(!Objects.equals(clickView, this.getView().findViewById(R.id.vBoxAmount)) && !Objects.equals(clickView, (EditText)this.getView().findViewById(R.id.txtAmount))) {
                if(Objects.equals(clickView, (TextView)this.getView().findViewById(R.id.stepReason))) {
                   this.openReasonDialog();
                }
            } else {
                // The amount box and its text field both open the calculator, seeded with the
                // current amount. The callback stores the result locally, copies it to the shared
                // view model and shows it formatted in the wallet currency.
                BottomSheet_Calculator.getNewInstance(0, (requestCode, amount) -> {
                        this.selectedAmount = amount;
                        this.viewModel.setSelectedInitAmount(this.selectedAmount);
                        ((EditText)this.getView().findViewById(R.id.txtAmount)).setText(CurrencyFormatter.format(amount, GlobalParams.getActiveWalletCurrencyFaName()));
                }, this.getActiveWallet().getCurrencyType().getCurrencySign(), this.selectedAmount, this.getActiveWallet().getCurrencyType().getIsAcceptFloat(), false, true).show(this.getParentFragmentManager(), "amount");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFabButtonClick() {

        // A zero or negative amount shakes the field instead of moving on: 0.0 shakes, while 150.0
        // goes on to step two.
        if(this.selectedAmount <= 0.0) {
            AnimateHelper.shake((EditText)this.getView().findViewById(R.id.txtAmount));
        } else {
            NavDirections directions = Step1InitialBudgetFragmentDirections.Companion.actionStep1InitialBudgetFragmentToStep2TotalGoalBudgetFragment();
            NavHostFragment.findNavController(this).navigate(directions);
        }
    }
}
