/*
 * A card-payment archive record with payment reference, document number and destination. Its
 * toString title becomes the imported transaction's description.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class ArchivePayment extends ArchiveModel {
    private String paymentReference;
    private String docNo;
    private String dest;

    /**
     * Sets action to ACTION_PAYMENT (8), which maps to expense group 2 with no predefined account.
     */
    public ArchivePayment() {
        super();
        action = ACTION_PAYMENT;
    }

    public String getDest() {
        return dest;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setPaymentReference(String ref) {
        this.paymentReference = ref;
    }

    @Override
    public String toString() {
        // The title is the same localized text for every payment. None of the record's fields
        // appear in it.
        return NivoApplication.getAppContext().getString(R.string.payment_by_card); // title of payment in archive
    }
}
