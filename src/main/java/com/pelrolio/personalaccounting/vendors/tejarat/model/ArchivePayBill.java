/*
 * A bill-payment archive record with document number, payment id and bill id. Its toString title,
 * which includes the bill id, becomes the imported transaction's description.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class ArchivePayBill extends ArchiveModel {
    private String docNo;
    private String payId;
    private String billId;

    /**
     * Sets action to ACTION_PAY_BILL (2), which maps to expense group 2 and the predefined bills
     * account.
     */
    public ArchivePayBill() {
        super();
        action = ACTION_PAY_BILL;
    }

    public String getBillId() {
        return billId;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getPayId() {
        return payId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    @Override
    public String toString() {
        // The title is the localized "pay bill number" text followed by billId.
        return NivoApplication.getAppContext().getString(R.string.pay_bill_no) + " " + billId; // title of pay bill in archive
    }
}
