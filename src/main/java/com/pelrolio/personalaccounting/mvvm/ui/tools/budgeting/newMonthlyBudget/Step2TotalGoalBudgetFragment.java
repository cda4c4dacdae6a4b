/*
 * Second step of the monthly budget flow: the user picks a percentage on a seek bar and sees the
 * resulting budget amount. Each seek bar change goes to the shared activity-scoped view model. Its
 * percentage LiveData comes back to updateAmountPercentage, which sets the bar and label and then
 * calls setBudgetAmount on the view model. Separate observers show the step-one amount as the top
 * of a range and the budget amount in the amount field. The accept button, held by the host
 * activity, moves on to the category step without any check.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_GeneralBase;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.navigation.NavDirections;

import java.util.Objects;

import unnamed.CurrencyFormatter;

public final class Step2TotalGoalBudgetFragment extends Fragment_GeneralBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NewMonthlyBudgetContract.View {
    private SharedNewMonthlyBudgetViewModel viewModel;

    private void initViewModel() {
        SharedNewMonthlyBudgetViewModel model = ViewModelProviders.of(this.requireActivity(), new SharedNewMonthlyBudgetViewModel()).get(SharedNewMonthlyBudgetViewModel.class);
        this.viewModel = model;

        // These callbacks are bound to the view lifecycle owner, so getView() inside them refers
        // to a live view.
        model.getAmountPercentage().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer percentage) {
                Step2TotalGoalBudgetFragment.this.updateAmountPercentage(percentage);
            }
        });

        this.viewModel.getSelectedAmount().observe(this.getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double amount) {
                ((TextView)Step2TotalGoalBudgetFragment.this.getView().findViewById(R.id.firstPeriod)).setText(CurrencyFormatter.format(0.0D, GlobalParams.getActiveWalletCurrencyFaName()));
                TextView finalPeriod = (TextView)Step2TotalGoalBudgetFragment.this.getView().findViewById(R.id.finalPeriod);
                finalPeriod.setText(CurrencyFormatter.format(amount.doubleValue(), GlobalParams.getActiveWalletCurrencyFaName()));
            }
        });

        this.viewModel.getBudgetAmount().observe(this.getViewLifecycleOwner(), new Observer<Double>() {
            @Override
            public void onChanged(Double amount) {
                EditText txtAmount = (EditText)Step2TotalGoalBudgetFragment.this.getView().findViewById(R.id.txtAmount);
                txtAmount.setText(CurrencyFormatter.format(amount.doubleValue(), GlobalParams.getActiveWalletCurrencyFaName()));
            }
        });
    }

    private void openReasonDialog() {
        MessageDialog.getNewInstance(0, this.getString(R.string.step_two_budget), this.getString(R.string.step_two_reason_description))
                .show(this.getParentFragmentManager(), "reasonDialog");
    }

    private void updateAmountPercentage(int amountPercentage) {
        ((AppCompatSeekBar)this.getView().findViewById(R.id.budgetPercentage)).setProgress(amountPercentage);
        TextView txtPercentage = (TextView)this.getView().findViewById(R.id.txtPercentage);
        String percentageText = this.getString(R.string.percentage_text);
        // Each literal occurrence of "number" in the resource string is replaced by the digits, so
        // 30 puts "30" in its place.
        txtPercentage.setText(percentageText.replace("number", String.valueOf(amountPercentage)));

        // Called once per percentage update, after the bar and label have been refreshed.
        this.viewModel.setBudgetAmount();
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_step2_total_goal_budget;
    }

    @Override
    public void onCreateFragmentView() {

        this.initViewModel();
        FontHelper.setViewTextStyleTypeFace(this.getView());
        FontHelper.setViewDigitTypeFace(this.getView());
        FontHelper.setViewTextBoldStyleTypeFace((TextView)this.getView().findViewById(R.id.title));
        ((TextView)this.getView().findViewById(R.id.stepReason)).setOnClickListener(this);
        Activity lifecycleActivity = this.getActivity();
        View button;
        if(lifecycleActivity == null) {
            button = null;
        } else {
            // The accept button lives in the host activity; with no activity attached, no listener
            // is set.
            button = (FloatingActionButton)lifecycleActivity.findViewById(R.id.btnFabAccept);
        }

        if(button != null) {
            button.setOnClickListener(this);
        }

        ((AppCompatSeekBar)this.getView().findViewById(R.id.budgetPercentage)).setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View clickView) {
        Activity lifecycleActivity = this.getActivity();
        if(Objects.equals(clickView, lifecycleActivity == null ? null : (FloatingActionButton)lifecycleActivity.findViewById(R.id.btnFabAccept))) {
           this.onFabButtonClick();
        } else if(Objects.equals(clickView, (TextView)this.getView().findViewById(R.id.stepReason))) {
           this.openReasonDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFabButtonClick() {
        // Unlike step one, this does no validation: any percentage, including 0, proceeds.
        NavDirections directions = Step2TotalGoalBudgetFragmentDirections.Companion.actionStep2TotalGoalBudgetFragmentToStep3SelectCategoriesBudgetFragment();
        NavHostFragment.findNavController(this).navigate(directions);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        this.viewModel.setAmountPercentage(progress);
    }
}
