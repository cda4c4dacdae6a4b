/*
 * A charge-purchase archive record, adding operator, serial and code to the base fields. Its
 * toString title becomes the imported transaction's description.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class ArchiveCharge extends ArchiveModel {
    private String operator;
    private String chargeSerial;
    private String chargeCode;

    /**
     * Fixing action to ACTION_PURCHASE_CHARGE (3) makes getAction steer this record to expense
     * group 2 and to the predefined charge-purchase account.
     */
    public ArchiveCharge() {
        super();
        action = ACTION_PURCHASE_CHARGE;
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public String getChargeSerial() {
        return chargeSerial;
    }

    public String getOperator() {
        return operator;
    }

    public void setChargeCode(String code) {
        this.chargeCode = code;
    }

    public void setChargeSerial(String serial) {
        this.chargeSerial = serial;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {

        // The title is the localized "buy charge" text plus the operator string.
        return NivoApplication.getAppContext().getString(R.string.buy_charge) + " " + operator; // title of charge in archive
    }
}
