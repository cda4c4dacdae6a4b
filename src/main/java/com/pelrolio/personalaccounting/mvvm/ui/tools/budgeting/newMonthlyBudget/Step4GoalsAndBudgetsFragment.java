/*
 * Builds the budget-amount step of the monthly-budget wizard in code: a centered remaining-amount
 * label above a list filled from the shared ViewModel's selected categories. A row's edit button
 * opens a number dialog, and a non-negative result is written into that row; the delete button
 * sets the row's amount to 0. After either change, the label is recomputed through the ViewModel
 * from the adapter's current list. The host activity's FAB is claimed in onViewCreated, and its
 * click checks the list before storing it in the ViewModel and navigating to the notification
 * step.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.AccountBudgetListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetAccount;
import com.pelrolio.personalaccounting.mvvm.utils.Resource;
import com.pelrolio.personalaccounting.mvvm.utils.Status;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberSelectionDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import unnamed.CurrencyFormatter;

/**
 * Fourth wizard step. Each selected category gets its budget amount (tap a row to enter it, the
 * clear button sets it back to 0); the amount left of the goal budget is shown above the list.
 * The FAB moves on only when every category has an amount, handing the list to the ViewModel.
 */
public final class Step4GoalsAndBudgetsFragment extends Fragment implements View.OnClickListener, NewMonthlyBudgetContract.View {
    /**
     * Scoped to the activity in initViewModel, so the same instance is shared with the other
     * wizard steps; it is null until onViewCreated runs.
     */
    private SharedNewMonthlyBudgetViewModel viewModel;
    /**
     * Created in onCreateView. Its data set is the list the amounts are written into, and the same
     * list is handed to the ViewModel on a FAB click.
     */
    private AccountBudgetListAdapter mAdapter;
    private TextView txtRemainingAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code. The list gets height 0 with weight 1 so it fills whatever
        // space the label leaves.
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.medium_margin);

        txtRemainingAmount = new TextView(requireContext());
        txtRemainingAmount.setGravity(Gravity.CENTER);
        txtRemainingAmount.setPadding(padding, padding, padding, padding);
        txtRemainingAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));
        FontHelper.setViewDigitTypeFace(txtRemainingAmount);
        root.addView(txtRemainingAmount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView rcvData = new RecyclerView(requireContext());
        rcvData.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The listener field is set when the fragment is constructed, so it is already non-null
        // here.
        mAdapter = new AccountBudgetListAdapter(requireContext(), recyclerViewEventListener);
        rcvData.setAdapter(mAdapter);
        root.addView(rcvData, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer registered here uses getViewLifecycleOwner, which exists only after
        // onCreateView, so this must run from onViewCreated rather than earlier.
        initViewModel();

        // The FAB is the host activity's; each step sets itself as its listener.
        Activity activity = getActivity();
        View button = activity == null ? null : activity.findViewById(R.id.btnFabAccept);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(requireActivity(), new SharedNewMonthlyBudgetViewModel()).get(SharedNewMonthlyBudgetViewModel.class);
        viewModel.getSelectedBudgetCategory().observe(getViewLifecycleOwner(), new Observer<Resource<List<ListItemBudgetAccount>>>() {
            @Override
            public void onChanged(Resource<List<ListItemBudgetAccount>> resource) {
                // Resources that are not a successful load with data are ignored, which leaves the
                // previous rows on screen. On success the adapter is emptied before the new list
                // is set, so no old rows stay.
                if (resource.getStatus() == Status.SUCCESS && resource.getData() != null) {
                    mAdapter.clearAll();
                    mAdapter.setDataSet(resource.getData());
                    mAdapter.notifyDataSetChanged();
                    updateRemainingAmount();
                }
            }
        });
    }

    private void updateRemainingAmount() {
        // The ViewModel computes the value from the adapter's rows as they are now, so this call
        // has to follow every amount change.
        double remaining = viewModel.updateRemainingAmount(mAdapter.getDataSet());
        txtRemainingAmount.setText(CurrencyFormatter.format(remaining, GlobalParams.getActiveWalletCurrencyFaName()));
    }

    /**
     * pos is captured for the dialog callback, and the item is looked up again by that position
     * when a number is chosen.
     */
    private void selectAmount(final ListItemBudgetAccount listItem, final int pos) {
        // "accountName" is a placeholder in the string resource and is replaced by the account's
        // name.
        NumberSelectionDialog.getNewInstance(
                0,
                getString(R.string.select_budget_amount_dialog).replace("accountName", listItem.getAccount().getAccountName()),
                new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                    @Override
                    public void OnCancelDialog(int dialogId) {
                    }

                    @Override
                    public void OnNumberSelected(int dialogId, double selectedNumber) {
                        // Negative numbers are dropped without feedback. A value of 0 is accepted
                        // and has the same effect as the delete button.
                        if (selectedNumber >= 0) {
                            mAdapter.getItem(pos).setAmount(selectedNumber);
                            mAdapter.notifyDataSetChanged();
                            updateRemainingAmount();
                        }
                    }
                }, listItem.getAmount(), false, false, false)
                .show(getParentFragmentManager(), "amount_dialog");
    }

    private final BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onDataChanged(int itemType, int state) {
        }

        @Override
        public void onViewTapped(int viewId, int pos) {
            // Negative positions are ignored so getItem is never called with them.
            if (pos < 0) {
                return;
            }
            if (viewId == AccountBudgetListAdapter.BTN_EDIT_AMOUNT) {
                selectAmount(mAdapter.getItem(pos), pos);
            } else if (viewId == AccountBudgetListAdapter.BTN_DELETE) {
                // Delete keeps the row in the list and only sets its amount back to 0.
                mAdapter.getItem(pos).setAmount(0);
                mAdapter.notifyDataSetChanged();
                updateRemainingAmount();
            }
        }

        @Override
        public void onItemSelectionChanged(int itemType, boolean hasItemSelected) {
        }

        @Override
        public void onContextMenuTapped(int position, int menuId) {
        }

        @Override
        public void onSelectionModeChanged(boolean selectionModeEnabled) {
        }
    };

    @Override
    public void onClick(View clickView) {
        Activity activity = getActivity();
        // A click is acted on only when it comes from the FAB that the activity returns at this
        // moment.
        if (activity != null && clickView == activity.findViewById(R.id.btnFabAccept)) {
            onFabButtonClick();
        }
    }

    @Override
    public void onFabButtonClick() {
        List<ListItemBudgetAccount> budgets = mAdapter.getDataSet();
        // An empty list is rejected before the ViewModel check, so isBudgetWithoutAmount is only
        // asked about non-empty lists. Both cases show the same error dialog and stay on this
        // step.
        if (budgets.isEmpty() || viewModel.isBudgetWithoutAmount(budgets)) {
            MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.error_msg_zero_budget))
                    .show(getParentFragmentManager(), "error_message");
            return;
        }
        // The list is stored before navigating, so the save in step five works on it through the
        // shared ViewModel.
        viewModel.setFinalBudgetsList(budgets);
        // The directions come from the navigation graph's action that leads from this step to step
        // five.
        NavDirections directions = Step4GoalsAndBudgetsFragmentDirections.Companion.actionStep4GoalsAndBudgetsFragmentToStep5NotificationAndSaveFragment();
        NavHostFragment.findNavController(this).navigate(directions);
    }
}
