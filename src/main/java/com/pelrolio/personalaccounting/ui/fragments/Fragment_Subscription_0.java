/*
 * Shows the first subscription card. When the view is created it binds the card and the purchase
 * button from the inflated layout, raises the card's maximum elevation and applies the digit
 * typeface. getCardView then returns the card.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class Fragment_Subscription_0 extends FragmentBaseSubscription implements View.OnClickListener {

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_subscription_0;
    }

    @Override
    public void onCreateFragmentView() {
        subscriptionCardView = mView.findViewById(R.id.card_view_subscription);
        btnPurchaseSubscription = mView.findViewById(R.id.btn_purchase_subscription);
        btnPurchaseSubscription.setOnClickListener(this);
        // The ceiling is five times the current elevation, so a card at 4dp may rise to 20dp.
        subscriptionCardView.setMaxCardElevation(subscriptionCardView.getCardElevation() * 5);

        FontHelper.setViewDigitTypeFace(mView);
    }

    @Override
    public CardView getCardView() {
        return subscriptionCardView;
    }

    @Override
    public void onClick(View v) {

    }
}
