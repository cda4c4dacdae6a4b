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

import unnamed.d62;
import unnamed.nd2;
import unnamed.od2;

public class FirstTimeTutorial {

    /**
     * Step indices of the first-transaction tutorial, numbered 0 to 5 in the order the steps come.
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
    public static void addNewButton(Activity activity, View target_Fab, od2.m listener) {
        // The description comes from a string resource and the title is left empty.
        nd2 target = nd2.j(target_Fab, activity.getString(R.string.onBoarding_slideAddMenu_description), "")
                .m(R.color.nivo3)
                .l(0.9f)
                .o(R.color.white)
                .u(R.color.white)
                .e(18)
                .r(R.color.white)
                .s(FontHelper.getSystemTextStyleTypeFace())
                .g(R.color.white)
                .b(true)
                .t(true)
                .x(true)
                .q(40);

        od2.w(activity, target, listener);
    }

    public static void bankTutorial(Context context, View target) {
        // Shown only once the first onboarding step is done and the second is not. The context
        // must be an Activity, or the cast throws.
        if (!GlobalParams.getSecondStepOnboarding() && GlobalParams.getFirstStepOnboarding()) {
            new MaterialShowcaseView.Builder((Activity) context)
                    .h(target)
                    .b(500)
                    .n()
                    .f(R.color.nivo3)
                    .i(true)
                    .d(true)
                    .l("bankTutorial")
                    .k();
            // The flag is set as soon as the showcase call returns, whether or not the user
            // dismissed it. This keeps later calls from showing it again.
            GlobalParams.setSecondStepOnboarding(true);
        }
    }

    // Walks the user through the first transaction, one showcase per step
    public static void firstTransactionGuide(Activity activity, View step0, String tip_step0, View step1, String tip_step1,
                                             View step2, String tip_step2, View step3, String tip_step3, View step4,
                                             String tip_step4) {

        // One config shared by every showcase in the sequence; it is applied to the sequence
        // below.
        d62 config = new d62();
        config.k(500L);
        config.l(R.color.nivo3);
        config.j(R.color.white);
        // The five tooltips differ only in text; change their styling together so the steps match.
        ShowcaseTooltip tooltip0 = ShowcaseTooltip.c(activity)
                .j(tip_step0)
                .e(30)
                .l(FontHelper.getSystemTextStyleTypeFace())
                .h(17)
                .g(ShowcaseTooltip.Position.BOTTOM)
                .k(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip1 = ShowcaseTooltip.c(activity)
                .j(tip_step1)
                .e(30)
                .l(FontHelper.getSystemTextStyleTypeFace())
                .h(17)
                .g(ShowcaseTooltip.Position.BOTTOM)
                .k(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip2 = ShowcaseTooltip.c(activity)
                .j(tip_step2)
                .e(30)
                .l(FontHelper.getSystemTextStyleTypeFace())
                .h(17)
                .g(ShowcaseTooltip.Position.BOTTOM)
                .k(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip3 = ShowcaseTooltip.c(activity)
                .j(tip_step3)
                .e(30)
                .l(FontHelper.getSystemTextStyleTypeFace())
                .h(17)
                .g(ShowcaseTooltip.Position.BOTTOM)
                .k(TypedValue.COMPLEX_UNIT_DIP, 18);
        ShowcaseTooltip tooltip4 = ShowcaseTooltip.c(activity)
                .j(tip_step4)
                .e(30)
                .l(FontHelper.getSystemTextStyleTypeFace())
                .h(17)
                .g(ShowcaseTooltip.Position.BOTTOM)
                .k(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The id string names this sequence; keep it stable.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, "firstTransactionGuide");

        sequence.d(config);

        // Steps are shown in the order they are added, step0 through step4.
        sequence.b(new MaterialShowcaseView.Builder(activity)
                .h(step0)
                .n()
                .e(FontHelper.getSystemTextStyleTypeFace())
                .g(FontHelper.getSystemTextStyleTypeFace())
                .j(tooltip0)
                .c(true)
                .d(true)
                .a()
        );
        sequence.b(new MaterialShowcaseView.Builder(activity)
                .h(step1)
                .n()
                .e(FontHelper.getSystemTextStyleTypeFace())
                .g(FontHelper.getSystemTextStyleTypeFace())
                .j(tooltip1)
                .i(true)
                .a()
        );

        sequence.b(new MaterialShowcaseView.Builder(activity)
                .h(step2)
                .n()
                .e(FontHelper.getSystemTextStyleTypeFace())
                .g(FontHelper.getSystemTextStyleTypeFace())
                .j(tooltip2)
                .i(true)
                .a()
        );
        sequence.b(new MaterialShowcaseView.Builder(activity)
                .h(step3)
                .n()
                .e(FontHelper.getSystemTextStyleTypeFace())
                .g(FontHelper.getSystemTextStyleTypeFace())
                .j(tooltip3)
                .i(true)
                .a()
        );
        sequence.b(new MaterialShowcaseView.Builder(activity)
                .h(step4)
                .m()
                .e(FontHelper.getSystemTextStyleTypeFace())
                .g(FontHelper.getSystemTextStyleTypeFace())
                .j(tooltip4)
                .i(true)
                .d(true)
                .a()
        );
        // Started only after every step has been added.
        sequence.h();
        // Marks the first onboarding step done as soon as the guide starts, which lets
        // bankTutorial run afterwards.
        GlobalParams.setFirstStepOnboarding(true);
    }

    public static int BANK_TUTORIAL_POSITION = 0;
}
