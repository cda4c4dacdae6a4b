/*
 * Shows a subscription card whose total-price text has part of it struck through. Pressing its
 * purchase button logs a subscription analytics event and then posts the string "PLAN_PFM_4" on
 * the default EventBus, where String subscribers receive it.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import org.greenrobot.eventbus.EventBus;

public class Fragment_Subscription_1 extends FragmentBaseSubscription implements View.OnClickListener {

    public TextView totalPlan;
    @Override
    public int getInflateLayout() {
        return R.layout.fragment_subscription_1;
    }

    @Override
    public void onCreateFragmentView() {
        subscriptionCardView    = mView.findViewById(R.id.card_view_subscription);
        btnPurchaseSubscription = mView.findViewById(R.id.btn_purchase_subscription);
        totalPlan               = mView.findViewById(R.id.total_plan);

        SpannableString spannablecontent=new SpannableString(getString(R.string.txtPlan4PriceTotal));
        // strike through the old price part of the text
        spannablecontent.setSpan(new StrikethroughSpan(),12,19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalPlan.setText(spannablecontent);

        btnPurchaseSubscription.setOnClickListener(this);

        // Card taps also reach onClick, but only the purchase button passes its check, so tapping
        // the card itself posts nothing.
        subscriptionCardView.setOnClickListener(this);

        subscriptionCardView.setMaxCardElevation(subscriptionCardView.getCardElevation() * 5);

        FontHelper.setViewDigitTypeFace(mView);

    }


    @Override
    public CardView getCardView() {
        return subscriptionCardView;
    }

    @Override
    public void onClick(View v) {
              // The reference check limits the purchase flow to the button. The analytics event is
              // recorded before the plan string is posted.
              if (v == btnPurchaseSubscription){
                  NivoAnalyticsHelper.subscriptionEvent();

                  EventBus.getDefault().post("PLAN_PFM_4");

              }
    }
}
