/*
 * Supplies the action from the second budget step to the category selection step through a static
 * companion instance; the action carries only its id and no arguments.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.pelrolio.personalaccounting.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Step2TotalGoalBudgetFragmentDirections {
    public static final Companion Companion = new Companion(null);

    private Step2TotalGoalBudgetFragmentDirections() {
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

        public final NavDirections actionStep2TotalGoalBudgetFragmentToStep3SelectCategoriesBudgetFragment() {
        return new ActionOnlyNavDirections(R.id.action_step2TotalGoalBudgetFragment_to_step3SelectCategoriesBudgetFragment);
      }
    }



}
