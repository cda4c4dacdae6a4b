/*
 * Shows onboarding overlays: a tap target on the add button, a five-step showcase sequence for the
 * first transaction, and one showcase on a bank view. Two GlobalParams flags set the order.
 * firstTransactionGuide sets the first flag as soon as its sequence starts, and bankTutorial shows
 * only when the first flag is set and the second is not, then sets the second. So the bank
 * showcase can only follow the guide and is shown at most once per flag state. The string ids
 * passed to the showcase library name the showcases for its single-use tracking.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseTooltip;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public class FirstTimeTutorial {

    /**
     * Holds compile-time int constants numbered 0 to 5, read as currentStep.NAME.
     */
    public final class currentStep {
        public static final int ADD_New_TRANSACTION = 0;
        public static final int TRANSACTION_TYPE = 1;
        public static final int AMOUNT_BOX = 2;
        public static final int ACCOUNT_BOX = 3;
        public static final int BANK_BOX = 4;
        public static final int DONE_BUTTON = 5;
    }

    // Highlights the add button with a tap target and reports back to the given listener
    public static void addNewButton(Activity activity, View target_Fab, TapTargetView.Listener listener) {
        // Uses the string resource as the description and an empty title; the color arguments are
        // resource ids, the radius is 40 and cancelable lets a tap outside dismiss the target.
        TapTarget target = TapTarget.forView(target_Fab, activity.getString(R.string.onBoarding_slideAddMenu_description), "")
                .outerCircleColor(R.color.nivo3)
                .outerCircleAlpha(0.9f)
                .targetCircleColor(R.color.white)
                .titleTextColor(R.color.white)
                .descriptionTextSize(18)
                .textColor(R.color.white)
                .textTypeface(FontHelper.getSystemTextStyleTypeFace())
                .dimColor(R.color.white)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(40);

        // The listener passed in gets the tap target's click and cancel events, so the next step
        // is up to the caller.
        TapTargetView.showFor(activity, target, listener);
    }

    public static void bankTutorial(Context context, View target) {
        // Runs only between the two onboarding stages: after the first-transaction guide has
        // started and before this showcase has been requested.
        if (!GlobalParams.getSecondStepOnboarding() && GlobalParams.getFirstStepOnboarding()) {
            // The context is cast to Activity, so a non-activity context throws ClassCastException
            // here.
            new MaterialShowcaseView.Builder((Activity) context)
                    .setTarget(target)
                    .setDelay(500)
                    .withRectangleShape()
                    .setMaskColour(context.getResources().getColor(R.color.nivo3))
                    .setDismissOnTouch(true)
                    .setTargetTouchable(true)
                    .singleUse("bankTutorial")
                    .show();
            // Set right after show() is requested, not when the user dismisses it, so a showcase
            // the library skips as already used still counts as done.
            GlobalParams.setSecondStepOnboarding(true);
        }
    }

    // Walks the user through the first transaction, one showcase per step
    public static void firstTransactionGuide(Activity activity, View step0, String tip_step0, View step1, String tip_step1,
                                             View step2, String tip_step2, View step3, String tip_step3, View step4,
                                             String tip_step4) {

        // One config for the whole sequence: a 500 ms delay, the app mask color and white content
        // text.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L);
        config.setMaskColor(activity.getResources().getColor(R.color.nivo3));
        config.setContentTextColor(activity.getResources().getColor(R.color.white));
        // The five tooltips differ only in their text: corner 30, arrow height 17, placed below
        // the target, text size 18 dip.
        ShowcaseTooltip tooltip0 = ShowcaseTooltip.build(activity)
                .text(tip_step0)
                .corner(30)
                .textTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .arrowHeight(17)
                .position(ShowcaseTooltip.Position.BOTTOM)
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip1 = ShowcaseTooltip.build(activity)
                .text(tip_step1)
                .corner(30)
                .textTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .arrowHeight(17)
                .position(ShowcaseTooltip.Position.BOTTOM)
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip2 = ShowcaseTooltip.build(activity)
                .text(tip_step2)
                .corner(30)
                .textTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .arrowHeight(17)
                .position(ShowcaseTooltip.Position.BOTTOM)
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip3 = ShowcaseTooltip.build(activity)
                .text(tip_step3)
                .corner(30)
                .textTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .arrowHeight(17)
                .position(ShowcaseTooltip.Position.BOTTOM)
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip4 = ShowcaseTooltip.build(activity)
                .text(tip_step4)
                .corner(30)
                .textTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .arrowHeight(17)
                .position(ShowcaseTooltip.Position.BOTTOM)
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The sequence id names this guide to the library, which uses it to track its progress.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "firstTransactionGuide");

        sequence.setConfig(config);

        // Step 0 closes only when its target is touched, and the touch also reaches the target
        // view.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(step0)
                .withRectangleShape()
                .setTitleTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setContentTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setToolTip(tooltip0)
                .setDismissOnTargetTouch(true)
                .setTargetTouchable(true)
                .build()
        );
        // Steps 1 to 3 close on any touch.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(step1)
                .withRectangleShape()
                .setTitleTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setContentTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setToolTip(tooltip1)
                .setDismissOnTouch(true)
                .build()
        );

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(step2)
                .withRectangleShape()
                .setTitleTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setContentTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setToolTip(tooltip2)
                .setDismissOnTouch(true)
                .build()
        );
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(step3)
                .withRectangleShape()
                .setTitleTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setContentTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setToolTip(tooltip3)
                .setDismissOnTouch(true)
                .build()
        );
        // The last step uses a circle instead of a rectangle and lets the touch through to its
        // target.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(step4)
                .withCircleShape()
                .setTitleTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setContentTypeFace(FontHelper.getSystemTextStyleTypeFace())
                .setToolTip(tooltip4)
                .setDismissOnTouch(true)
                .setTargetTouchable(true)
                .build()
        );
        sequence.start();
        // Set as soon as the sequence starts, so bankTutorial's condition becomes true before the
        // user has finished the guide.
        GlobalParams.setFirstStepOnboarding(true);
    }

    /**
     * A mutable public static shared by every caller; it starts at 0.
     */
    public static int BANK_TUTORIAL_POSITION = 0;
}
