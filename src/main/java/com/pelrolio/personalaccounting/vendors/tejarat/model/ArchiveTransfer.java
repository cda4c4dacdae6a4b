/*
 * An in-bank transfer archive record with document number, pay code, destination and destination
 * name. Its toString title becomes the imported transaction's description.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class ArchiveTransfer extends ArchiveModel {
    private String docNo;
    private String payCode;
    private String dest;
    private String destName;

    /**
     * Sets action to ACTION_TRANSFER (1), which maps to expense group 2 with no predefined
     * account.
     */
    public ArchiveTransfer() {
        super();
        action = ACTION_TRANSFER;
    }

    public String getDest() {
        return dest;
    }

    public String getDestName() {
        return destName;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public String toString() {
        Context context = NivoApplication.getAppContext();
        // Shows destName when present and falls back to dest when destName is null or empty, e.g.
        // "transfer to" plus the account number for an unnamed destination.
        return context.getString(R.string.transfer_in_bank) + " " + (TextUtils.isEmpty(destName) ? dest : destName); // title of transfer in archive
    }
}
