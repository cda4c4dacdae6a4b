/*
 * Declares the contracts for the budget list screen. The repository operations take no arguments
 * and return nothing. The view-model actions report success as a boolean when a budget is deleted
 * or its alert is removed. The view callbacks cover loading, the list, navigation, dialogs, the
 * deletion status and the empty state.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting;

import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.mvvm.utils.Status;

import java.util.List;

public interface BudgetMainContract {

    interface Repository {

        void getAll();
        void insert();
        void update();
        void delete();

    }

    //What methods are in ViewModel & return values
    interface ViewModel {

        boolean deleteBudget(Budget budget);
        boolean removeAlert(Budget budget);
    }

    //Whatever the view layer (Activity, Fragment, View) needs to be shown
    interface View {
        void showLoading();

        void showBudgetList(List<?> list);

        void showBudgetTransaction(Budget budget);

        void goToEditBudget(Budget budget);

        void goToAddNewBudget();

        void goToAddNewMonthlyBudget();

        void dialogDeleteBudget();

        void dialogCopyBudget();

        void showBudgetDeleted(Status status);

        void showEmptyList();
    }
}
