/*
 * Abstract base for subscription fragments that holds a purchase button and card; subclasses
 * supply the card through getCardView.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.widget.Button;

import androidx.cardview.widget.CardView;

public abstract class FragmentBaseSubscription extends Fragment_GeneralBase {
    public Button btnPurchaseSubscription;
    public CardView subscriptionCardView;

    public abstract CardView getCardView();
}
