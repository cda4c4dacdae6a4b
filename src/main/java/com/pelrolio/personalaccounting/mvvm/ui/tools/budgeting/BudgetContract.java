package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting;

/**
 * Groups the repository, ViewModel and view roles, none of which declares methods.
 */
public interface BudgetContract {

    interface Repository {

    }

    //What methods are in ViewModel & return values
    interface ViewModel {

    }

    //Whatever the view layer (Activity, Fragment, View) needs to be shown
    interface View {

    }
}
