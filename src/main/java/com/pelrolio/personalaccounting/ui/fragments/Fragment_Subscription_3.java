/*
 * Shows one subscription card bound from the fragment_subscription_3 layout, with a raised
 * elevation ceiling and the digit typeface. Its purchase button logs a subscription analytics
 * event and then posts "PLAN_PFM_2" to the default EventBus.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import org.greenrobot.eventbus.EventBus;

public class Fragment_Subscription_3 extends FragmentBaseSubscription implements View.OnClickListener {


    @Override
    public int getInflateLayout() {
        return R.layout.fragment_subscription_3;
    }

    @Override
    public void onCreateFragmentView() {
        subscriptionCardView = mView.findViewById(R.id.card_view_subscription);
        btnPurchaseSubscription = mView.findViewById(R.id.btn_purchase_subscription);
        btnPurchaseSubscription.setOnClickListener(this);
        // The card is registered as a click source too, but onClick acts only when the clicked
        // view is the purchase button, so a card tap posts no plan.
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
        if (v == btnPurchaseSubscription){
            NivoAnalyticsHelper.subscriptionEvent();
            EventBus.getDefault().post("PLAN_PFM_2");
        }
    }
}
