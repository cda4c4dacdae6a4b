package com.pelrolio.personalaccounting.adapter;

import androidx.cardview.widget.CardView;

/**
 * Holds the card contract of the subscription slides: a pager adapter that shows subscription
 * cards gives their base elevation and the card at each position.
 */
public class SubscriptionSlideAdapter {

    public interface CardViewAdapter {
        float getBaseElevation();

        CardView getCardViewAt(int position);
    }
}
