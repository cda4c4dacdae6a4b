/*
 * Supplies the action from the first budget step to the second through a static companion
 * instance; the action carries only its id, with no arguments.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.pelrolio.personalaccounting.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Step1InitialBudgetFragmentDirections {
    public static final Companion Companion = new Companion(null);

    private Step1InitialBudgetFragmentDirections() {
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

        public final NavDirections actionStep1InitialBudgetFragmentToStep2TotalGoalBudgetFragment() {
        return new ActionOnlyNavDirections(R.id.action_step1InitialBudgetFragment_to_step2TotalGoalBudgetFragment);
      }
    }



}
