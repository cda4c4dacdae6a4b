/*
 * List item that carries only a background gradient for a subscription header; the no-argument
 * constructor leaves the gradient null until setBackgroundGradient is called.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.tools.common.GraphicHelper;

public class ListItemSubscriptionHeader {
    private GraphicHelper.Gradient mBackgroundGradient;

    public ListItemSubscriptionHeader() {
    }

    public ListItemSubscriptionHeader(GraphicHelper.Gradient backgroundGradient) {
        this.mBackgroundGradient = backgroundGradient;
    }

    public GraphicHelper.Gradient getBackgroundGradient() {
        return mBackgroundGradient;
    }

    public void setBackgroundGradient(GraphicHelper.Gradient backgroundGradient) {
        this.mBackgroundGradient = backgroundGradient;
    }

}
