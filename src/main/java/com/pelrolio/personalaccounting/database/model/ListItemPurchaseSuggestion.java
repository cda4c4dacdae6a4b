/*
 * Holds a purchase suggestion as a title and the text for its purchase button. Both are set
 * through the constructor and can be changed by the setters.
 */
package com.pelrolio.personalaccounting.database.model;

import java.util.Objects;

/**
 * class for purchase suggestion item
 */
public class ListItemPurchaseSuggestion {

    //region Fields

    private String title;
    private String purchaseButtonText;

    //endregion

    public ListItemPurchaseSuggestion(String title, String purchaseButtonText) {
        this.title = title;
        this.purchaseButtonText = purchaseButtonText;
    }


    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemPurchaseSuggestion) {
            ListItemPurchaseSuggestion item = (ListItemPurchaseSuggestion) obj;
            // The title is compared with String.equals, so this object's title must not be null.
            // Objects.equals lets the button text be null on either side, so two null texts match.
            isTheSame = title.equals(item.getTitle()) && Objects.equals(purchaseButtonText, item.getPurchaseButtonText());
        }

        return isTheSame;
    }

    public String getPurchaseButtonText() {
        return purchaseButtonText;
    }

    public String getTitle() {
        return title;
    }

    public void setPurchaseButtonText(String purchaseButtonText) {
        this.purchaseButtonText = purchaseButtonText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
