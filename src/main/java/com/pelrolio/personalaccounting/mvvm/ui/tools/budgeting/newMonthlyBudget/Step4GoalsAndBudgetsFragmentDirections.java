/*
 * Supplies the action from the goals and budgets step to the notification and save step through a
 * static companion instance; the action carries only its id and no arguments.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.pelrolio.personalaccounting.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Step4GoalsAndBudgetsFragmentDirections {
    public static final Companion Companion = new Companion(null);

    private Step4GoalsAndBudgetsFragmentDirections() {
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

        public final NavDirections actionStep4GoalsAndBudgetsFragmentToStep5NotificationAndSaveFragment() {
        return new ActionOnlyNavDirections(R.id.action_step4GoalsAndBudgetsFragment_to_step5NotificationAndSaveFragment);
      }
    }



}
