/*
 * Supplies the action from the category selection step to the goals and budgets step through a
 * static companion instance; the action carries only its id and no arguments.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.pelrolio.personalaccounting.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Step3SelectCategoriesBudgetFragmentDirections {
    public static final Companion Companion = new Companion(null);

    private Step3SelectCategoriesBudgetFragmentDirections() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is ignored; this constructor only lets the static field create the instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final NavDirections actionStep3SelectCategoriesBudgetFragmentToStep4GoalsAndBudgetsFragment() {
        return new ActionOnlyNavDirections(R.id.action_step3SelectCategoriesBudgetFragment_to_step4GoalsAndBudgetsFragment);
      }
    }



}
