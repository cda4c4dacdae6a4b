/*
 * A charity archive record with document number, destination and destination name. Its toString
 * title becomes the imported transaction's description.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class ArchiveCharity extends ArchiveModel {
    private String docNo;
    private String destName;
    private String dest;

    /**
     * Sets action to ACTION_CHARITY (4), which maps to expense group 2 and the predefined charity
     * account.
     */
    public ArchiveCharity() {
        super();
        action = ACTION_CHARITY;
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

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    @Override
    public String toString() {

        Context context = NivoApplication.getAppContext();
        // Uses dest when destName is null or empty, so a nameless record still shows its
        // destination.
        return context.getString(R.string.charity_in_dest) + " " + (TextUtils.isEmpty(destName) ? dest : destName); // title of charity in archive
    }
}
