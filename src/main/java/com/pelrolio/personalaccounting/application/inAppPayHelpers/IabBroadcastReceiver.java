package com.pelrolio.personalaccounting.application.inAppPayHelpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the market's "purchases updated" broadcast. With the stand-in market (see
 * IabHelper) no such broadcast is ever sent, so nothing is done on receipt.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
