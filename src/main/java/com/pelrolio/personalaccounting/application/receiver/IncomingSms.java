/*
 * Receives SMS broadcasts when bank-SMS reception is enabled in settings. It joins the message
 * parts into one body and passes it, with sender, status and time, to SMSHelper for bank
 * notification handling. Fields carry values between steps of onReceive, and the last part's
 * sender, status and time win.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.sms.SMSHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.Objects;

public class IncomingSms extends BroadcastReceiver {

    private static final String TAG = "IncomingSms";
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private PermissionHelper permissionHelper;
    private String smsBody;
    private String smsNumber;
    private String smsStatus;
    private String smsTime;
    private String compeleteSmsBody;

    /**
     * Registers a new instance for SMS_RECEIVED on the given context. Each call adds another
     * registration, and nothing here unregisters it.
     */
    public static void registerBroadcastSmsReceiver(Context context) {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(SMS_RECEIVED);
        context.registerReceiver(new IncomingSms(), mIntentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every broadcast, so switching it off takes effect without
        // unregistering the receiver.
        if (GlobalParams.isSettingReceiveSmsBank()) {
            switch (Objects.requireNonNull(intent.getAction())) {
                case SMS_RECEIVED:
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A multipart SMS arrives as several PDUs in one broadcast; each PDU
                        // decodes to one SmsMessage part.
                        Object[] smsPDU = (Object[]) bundle.get("pdus");
                        SmsMessage[] messages = new SmsMessage[smsPDU.length];
                        // Start a fresh body for each broadcast; the receiver instance may be reused
                        compeleteSmsBody = "";
                        for (int i = 0; i < smsPDU.length; i++) {
                            Log.e("IncomingSMS", "smsPDU.length");
                            // Above API 23, the bundle's "format" extra is passed to the decoder;
                            // older releases use the single-argument form.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                String format = bundle.getString("format");
                                messages[i] = SmsMessage.createFromPdu((byte[]) smsPDU[i], format);
                            } else {
                                messages[i] = SmsMessage.createFromPdu((byte[]) smsPDU[i]);
                            }
                            // Sender, status and time are overwritten on every part, so the values
                            // passed on come from the last part.
                            smsBody = messages[i].getMessageBody();
                            smsNumber = messages[i].getOriginatingAddress();
                            smsTime = String.valueOf(System.currentTimeMillis());
                            smsStatus = String.valueOf(messages[i].getStatus());
                            compeleteSmsBody += smsBody;
                        }
                        // Removes every occurrence of the text "null" from the joined body,
                        // whether it came from a null part appended by += or from the message text
                        // itself.
                        compeleteSmsBody = compeleteSmsBody.replaceAll("null", "");
                        GlobalParams.setLastSmsReceiveDate(System.currentTimeMillis());
                        Log.d(TAG, "onReceive: " + smsNumber);
                        SMSHelper.checkForNewSMSBanksNotification(compeleteSmsBody, smsNumber, smsStatus, smsTime);
                    }
            }
        }
    }
}
