/*
 * A PAYA transfer archive record with tracking code, document number and destination IBAN. Its
 * toString title names the IBAN and becomes the imported transaction's description.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class ArchivePayaTransfer extends ArchiveModel {
    private String trackCode;
    private String docNo;
    private String destIban;

    /**
     * Sets action to ACTION_PAYA_TRANSFER (5), which maps to expense group 2 but has no predefined
     * account.
     */
    public ArchivePayaTransfer() {
        super();
        action = ACTION_PAYA_TRANSFER;
    }

    /**
     * Returns the destIban field, which is set through setDestIban.
     */
    public String getDest() {
        return destIban;
    }

    public String getDocNo() {
        return docNo;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public void setDestIban(String dest) {
        this.destIban = dest;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setTrackCode(String trackCode) {
        this.trackCode = trackCode;
    }

    @Override
    public String toString() {


        // The title is the localized PAYA-to-IBAN text followed by destIban.
        return NivoApplication.getAppContext().getString(R.string.transfer_paya_to_sheba) + " " + destIban; // title of paya transfer in archive
    }

}
