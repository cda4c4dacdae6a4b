/*
 * Simulates an incoming bank SMS with bank-SMS reception turned on. The test broadcasts
 * SMS_RECEIVED to the app's package with one PDU built by deliverPdu, then drains the main looper.
 * It expects exactly one transaction stored under AccountId sms_transaction. That row must hold
 * the withdrawn amount as a negative value, have account group 2 and a registration time no
 * earlier than the test start. It also expects one notification that names the bank. deliverPdu
 * packs the sender digits and UCS-2 text into the SMS-DELIVER bytes the platform parses.
 */
package com.pelrolio.personalaccounting.application.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A bank SMS that arrives becomes a pending transaction and a notification to confirm it. */
@RunWith(RobolectricTestRunner.class)
public class BankSmsTest {

    @Test
    public void receivedBankSmsBecomesAPendingTransactionWithANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setSettingReceiveSmsBank(true);
        // Taken before the broadcast so that the stored registration time has a lower bound.
        long before = System.currentTimeMillis();

        // Newline-separated lines. The withdrawal of 150,000 is expected back as -150000.
        String body = "بانک ملت\nبرداشت\nمبلغ:150,000 ریال\nمانده:2,000,000";
        // pdus holds one element per message part, and the 3gpp format tells the platform to parse
        // them as GSM PDUs.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(app.getPackageName())
                .putExtra("pdus", new Object[]{deliverPdu("30009417", body)}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();

        // Pending SMS transactions are found by their AccountId, sms_transaction.
        FilterGroup pending = new FilterGroup();
        pending.add("AccountId", "=", "sms_transaction");
        List<AccTransaction> rows = AccTransactionDAO.selectAll(pending.getFilterString());
        assertEquals(1, rows.size());
        // A delta of 0.001 absorbs rounding in the stored double.
        assertEquals(-150000, rows.get(0).getAmount(), 0.001);
        assertEquals(2, rows.get(0).getAccountGroupId());
        assertTrue("dated " + rows.get(0).getRegGeDate(), rows.get(0).getRegGeDate() >= before);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        String text = String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("بانک ملت"));
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text) from a numeric sender. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // An SMSC length of zero means no service-centre address precedes the message.
        pdu.write(0x00);
        // This is the first octet of an SMS-DELIVER message.
        pdu.write(0x04);
        // The address length counts digits, not bytes, so 8 digits occupy 4 bytes.
        pdu.write(sender.length());
        // Type-of-address 0x81 means an unknown number type in the telephone numbering plan.
        pdu.write(0x81);
        // An odd-length number is padded with F so every digit pair is complete.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written nibble-swapped as semi-octets: "123" becomes "123F" and is
            // written as 0x21 then 0xF3.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        // Data coding 0x08 selects UCS-2, matching the big-endian UTF-16 bytes written below.
        pdu.write(0x08);
        // A fixed service-centre timestamp of seven semi-octet bytes.
        byte[] timestamp = {0x52, 0x21, 0x71, 0x20, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user-data length counts octets, so it is the byte length of the encoded
        // text.
        pdu.write(ud.length);
        pdu.write(ud, 0, ud.length);
        return pdu.toByteArray();
    }
}
