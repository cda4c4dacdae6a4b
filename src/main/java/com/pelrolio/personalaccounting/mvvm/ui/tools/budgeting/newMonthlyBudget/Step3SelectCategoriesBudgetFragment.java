/*
 * Builds a multi-choice ListView in code, fills it from the shared ViewModel's parent-category
 * LiveData whenever that reports SUCCESS with data, and mirrors each tap into the matching
 * Account's selected flag and the ViewModel's selected counter. The ViewModel is scoped to the
 * activity, so selections and the counter outlive this fragment while the wizard moves between
 * steps. The host activity's accept FAB triggers the check and the navigation to step 4.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.mvvm.utils.Resource;
import com.pelrolio.personalaccounting.mvvm.utils.Status;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Third wizard step. The expense parent categories are listed with a check box each; checking one
 * marks the category selected in the shared ViewModel. The FAB moves on only when at least one
 * category is selected.
 */
public final class Step3SelectCategoriesBudgetFragment extends Fragment implements View.OnClickListener, NewMonthlyBudgetContract.View {
    private SharedNewMonthlyBudgetViewModel viewModel;
    private ListView lstCategories;
    /**
     * Held in the same order as the adapter rows, so one list position indexes both;
     * showCategories refills it in place.
     */
    private final List<Account> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated; CHOICE_MODE_MULTIPLE makes the ListView keep each
        // row's checked state itself.
        lstCategories = new ListView(requireContext());
        lstCategories.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lstCategories.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return lstCategories;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();

        lstCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // By the time onItemClick runs the ListView has already toggled the row, so this
                // reads the new state.
                boolean selected = lstCategories.isItemChecked(position);
                categories.get(position).setIsSelected(selected);
                // The counter moves with every tap, up or down by the flag; the ViewModel keeps
                // the count.
                viewModel.updateSelectedCategoriesCounter(selected);
            }
        });

        // The FAB is the host activity's; each step sets itself as its listener.
        Activity activity = getActivity();
        View button = activity == null ? null : activity.findViewById(R.id.btnFabAccept);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    private void initViewModel() {
        // Scoping to requireActivity shares one ViewModel instance across the wizard's step
        // fragments; the second argument serves as the factory.
        viewModel = ViewModelProviders.of(requireActivity(), new SharedNewMonthlyBudgetViewModel()).get(SharedNewMonthlyBudgetViewModel.class);
        // getViewLifecycleOwner ties the observer to this view, so it stops when the view is
        // destroyed and a new view gets the current value again, rebuilding the list.
        viewModel.getParentCategoriesList().observe(getViewLifecycleOwner(), new Observer<Resource<List<Account>>>() {
            @Override
            public void onChanged(Resource<List<Account>> resource) {
                // Loading and error resources are ignored, leaving any earlier rows in place.
                if (resource.getStatus() == Status.SUCCESS && resource.getData() != null) {
                    showCategories(resource.getData());
                }
            }
        });
    }

    private void showCategories(List<Account> list) {
        // The same Account objects the LiveData value holds are kept, so setIsSelected in the
        // click listener changes them there too.
        categories.clear();
        categories.addAll(list);
        List<String> names = new ArrayList<>();
        for (Account account : categories) {
            names.add(account.getAccountName());
        }
        // Each row uses the platform multiple-choice layout; getView only applies the app font on
        // top.
        lstCategories.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                FontHelper.setViewTextStyleTypeFace(row);
                return row;
            }
        });
        // Selections made before (e.g. when coming back from the next step) are shown checked.
        for (int i = 0; i < categories.size(); i++) {
            // Anything but true, including null, shows unchecked. setItemChecked does not fire the
            // click listener, so restoring checks leaves the counter unchanged.
            lstCategories.setItemChecked(i, Boolean.TRUE.equals(categories.get(i).isSelected()));
        }
    }

    @Override
    public void onClick(View clickView) {
        Activity activity = getActivity();
        // The click is matched against the FAB before acting, since the same listener could be
        // attached to other views.
        if (activity != null && clickView == activity.findViewById(R.id.btnFabAccept)) {
            onFabButtonClick();
        }
    }

    @Override
    public void onFabButtonClick() {
        // Checks the ViewModel counter rather than the ListView's checked rows, so the two must
        // stay in step through the click listener.
        if (viewModel.getSelectedCounter() <= 0) {
            MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.error_msg_select_account))
                    .show(getParentFragmentManager(), "error_message");
            return;
        }
        // Directions class generated from the navigation graph, which must define this
        // step-3-to-step-4 action.
        NavDirections directions = Step3SelectCategoriesBudgetFragmentDirections.Companion.actionStep3SelectCategoriesBudgetFragmentToStep4GoalsAndBudgetsFragment();
        NavHostFragment.findNavController(this).navigate(directions);
    }
}
