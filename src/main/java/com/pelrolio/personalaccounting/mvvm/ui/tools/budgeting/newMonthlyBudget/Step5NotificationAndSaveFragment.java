/*
 * Builds the final wizard step in code: a title, a percentage label and a 0 to 100 seek bar, all
 * bound to the shared activity-scoped ViewModel. The seek bar and the ViewModel's alert percentage
 * feed each other. User moves go to setAlertPercentage, and each value the ViewModel emits updates
 * both the bar and the label. A FAB click only asks the ViewModel to save; the outcome arrives
 * through the save LiveData observed in initViewModel, which finishes the activity on success or
 * shows the message on error.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.mvvm.utils.Resource;
import com.pelrolio.personalaccounting.mvvm.utils.Status;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

/**
 * Last wizard step. A seek bar sets the alert percentage of the budgets; the FAB saves the list
 * handed over by step four through the ViewModel and finishes the activity once it is saved.
 */
public final class Step5NotificationAndSaveFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NewMonthlyBudgetContract.View {
    /**
     * The same activity-scoped instance that step four wrote the final budget list into.
     */
    private SharedNewMonthlyBudgetViewModel viewModel;
    private AppCompatSeekBar alertPercentage;
    private TextView txtPercentage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.medium_margin);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(requireContext());
        title.setText(R.string.budget_alert_title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));
        FontHelper.setViewTextBoldStyleTypeFace(title);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txtPercentage = new TextView(requireContext());
        txtPercentage.setGravity(Gravity.CENTER);
        txtPercentage.setPadding(padding, padding, padding, padding);
        FontHelper.setViewDigitTypeFace(txtPercentage);
        root.addView(txtPercentage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        alertPercentage = new AppCompatSeekBar(requireContext());
        // Progress therefore runs from 0 to 100, and the label shows the progress value as is.
        alertPercentage.setMax(100);
        root.addView(alertPercentage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        // The listener forwards every progress change to the ViewModel, including the changes made
        // by updateAlertPercentage.
        alertPercentage.setOnSeekBarChangeListener(this);

        // The FAB is the host activity's; each step sets itself as its listener.
        Activity activity = getActivity();
        View button = activity == null ? null : activity.findViewById(R.id.btnFabAccept);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(requireActivity(), new SharedNewMonthlyBudgetViewModel()).get(SharedNewMonthlyBudgetViewModel.class);
        // Receives the current value once the view lifecycle starts and again on every later
        // change, so a recreated view gets its bar and label from the ViewModel.
        viewModel.getAlertPercentage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer percentage) {
                updateAlertPercentage(percentage);
            }
        });
        // Only SUCCESS and ERROR are acted on; any other status leaves the screen as it is.
        viewModel.startSavePlanning().observe(getViewLifecycleOwner(), new Observer<Resource<Status>>() {
            @Override
            public void onChanged(Resource<Status> resource) {
                if (resource.getStatus() == Status.SUCCESS) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Finishing the host activity ends the wizard, because every step is shown
                        // inside that activity.
                        activity.finish();
                    }
                } else if (resource.getStatus() == Status.ERROR) {
                    // The message text is whatever the ViewModel put into the resource.
                    MessageDialog.getNewInstance(0, getString(R.string.error_title), resource.getMessage())
                            .show(getParentFragmentManager(), "error_message");
                }
            }
        });
    }

    /**
     * Setting progress to the value it already has does not call onProgressChanged, so the round
     * trip through setAlertPercentage stops after one pass.
     */
    private void updateAlertPercentage(int percentage) {
        alertPercentage.setProgress(percentage);
        // The literal word "number" in the string resource is the placeholder.
        txtPercentage.setText(getString(R.string.percentage_text).replace("number", String.valueOf(percentage)));
    }

    @Override
    public void onClick(View clickView) {
        Activity activity = getActivity();
        if (activity != null && clickView == activity.findViewById(R.id.btnFabAccept)) {
            onFabButtonClick();
        }
    }

    @Override
    public void onFabButtonClick() {
        // No check is made here; step four already refused to hand over a list that is empty or
        // that the ViewModel reports as lacking an amount.
        viewModel.saveBudgetPlanning();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // fromUser is not checked, so progress that was set from the ViewModel's value is also
        // written back to it.
        viewModel.setAlertPercentage(progress);
    }
}
