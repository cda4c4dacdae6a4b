/*
 * Maps a gateway transaction type to a localized message from the app's string resources, using
 * the application-wide context so callers need none.
 */
package com.pelrolio.personalaccounting.application.thirdPartyGateway;

import android.content.Context;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

public class BankGateWayHelper {

    public static String getDescriptionByTransactionType(String transactionType) {
        Context ctx = NivoApplication.getAppContext();

        // Matching ignores case through toLowerCase; "cash" and "transfer" share one message, and
        // any other value, empty string included, gets the generic transaction message. A null
        // type throws NullPointerException here.
        switch ((transactionType.toLowerCase())) {
            case "bill":
                return ctx.getString(R.string.msg_bank_gateway_bill);
            case "cash":
            case "transfer":
                return ctx.getString(R.string.msg_bank_gateway_cash);
            case "interest":
                return ctx.getString(R.string.msg_bank_gateway_interest);
            default:
                return ctx.getString(R.string.msg_bank_gateway_transaction);
        }
    }
}
