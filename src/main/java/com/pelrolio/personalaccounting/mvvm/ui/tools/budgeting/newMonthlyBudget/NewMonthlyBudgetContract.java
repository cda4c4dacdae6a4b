package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

public interface NewMonthlyBudgetContract {

    interface Repository {

        void getAll();
        void insert();
        void update();
        void delete();

    }

    //What methods are in ViewModel & return values
    interface ViewModel {

    }

    //Whatever the view layer (Activity, Fragment, View) needs to be shown
    interface View {

        /**
         * Every wizard step implements this, and its handler decides whether to move to the next
         * step.
         */
        void onFabButtonClick();

    }
}
