/*
 * Tests MessageReceiver with hand-built SMS_RECEIVED intents. The number stored under
 * PREF_CONFIG_NAME_IS_SMS_RECV_TELNO decides which sender's text is passed on as a broadcast with
 * action LORSANIX_MESSAGE_RECV_INTENTFILTER and the text in LORSANIX_MESSAGE_EXTRA_DATA. pdu
 * builds each message byte by byte in the SMS-DELIVER layout, so the receiver parses real PDUs.
 * sms wraps one PDU in the "pdus" extra, and the two-part test puts two PDUs from the same sender
 * into one intent.
 */
package com.dalvevan.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.CMinkConfig;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A text from the configured number is handed on to the app; others are not. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /** An SMS-DELIVER PDU (3GPP) from number with the 7-bit text. */
    private static byte[] pdu(String number, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x00);                      // no SMSC
        b.write(0x04);                      // SMS-DELIVER
        // The address length counts digits, not bytes: 11 for an 11-digit number.
        b.write(number.length());
        b.write(0x81);                      // unknown type, ISDN plan
        // An odd number of digits is padded with F so they pair up; "01012345678" becomes twelve
        // characters.
        String n = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < n.length(); i += 2) {
            // Each byte holds two digits with the second in the high nibble, so "01" is written as
            // 0x10.
            b.write(Character.digit(n.charAt(i + 1), 16) << 4 | Character.digit(n.charAt(i), 16));
        }
        b.write(0x00);                      // PID
        b.write(0x00);                      // GSM 7-bit
        // Seven fixed bytes fill the timestamp field of the layout; the tests never look at its
        // value.
        b.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00});
        // The user data length counts 7-bit characters, not bytes.
        b.write(text.length());
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            // Letters, digits and space have the same codes in the GSM 7-bit alphabet as in ASCII.
            // Each character adds 7 bits above those still pending, and a byte is written whenever
            // 8 bits are ready: "CODE 1234" is 63 bits, giving 7 whole bytes with 7 bits left
            // over.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                b.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Writes the leftover bits, 7 of them for "CODE 1234", as a final partly filled byte.
        if (bits > 0) {
            b.write(acc & 0xFF);
        }
        return b.toByteArray();
    }

    private static Intent sms(String number, String text) {
        Intent in = new Intent("android.provider.Telephony.SMS_RECEIVED");
        in.putExtra("pdus", new Object[] {pdu(number, text)});
        return in;
    }

    @Test
    public void textFromTheConfiguredNumberIsForwarded() {
        Application app = ApplicationProvider.getApplicationContext();
        // The number has to be stored before the receiver runs, because it decides which sender is
        // forwarded.
        new CMinkConfig(app).setConfigValue(CMinkConfig.PREF_CONFIG_NAME_IS_SMS_RECV_TELNO, "01012345678");
        // A text from another number comes first; the size check below proves it caused no
        // broadcast.
        new MessageReceiver().onReceive(app, sms("01099999999", "other"));
        new MessageReceiver().onReceive(app, sms("01012345678", "CODE 1234"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(MessageReceiver.LORSANIX_MESSAGE_RECV_INTENTFILTER, sent.get(0).getAction());
        assertEquals("CODE 1234", sent.get(0).getStringExtra(MessageReceiver.LORSANIX_MESSAGE_EXTRA_DATA));
    }

    @Test
    public void aTextInTwoPartsIsForwardedWhole() {
        Application app = ApplicationProvider.getApplicationContext();
        new CMinkConfig(app).setConfigValue(CMinkConfig.PREF_CONFIG_NAME_IS_SMS_RECV_TELNO, "01012345678");
        Intent in = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Both parts come from the configured number and must be joined in order: "CODE " followed
        // by "1234".
        in.putExtra("pdus", new Object[] {pdu("01012345678", "CODE "), pdu("01012345678", "1234")});
        new MessageReceiver().onReceive(app, in);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("CODE 1234", sent.get(0).getStringExtra(MessageReceiver.LORSANIX_MESSAGE_EXTRA_DATA));
    }
}
