/*
 * Splits an incoming SMS broadcast into its message parts and passes each body to
 * RegisterActivity.otpAutomaticPut. When RegisterActivity.instance() returns null, the broadcast
 * is ignored.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import alsaza.beauty.new_tips.sikhe_sikhaye.activity.RegisterActivity;

/**
 * Hands each received SMS body to the running RegisterActivity, which reads the OTP out of it.
 */
public class SmsReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        RegisterActivity register = RegisterActivity.instance();
        if (extras == null || register == null) {
            return;
        }
        // "pdus" holds one raw PDU per message part, so a long SMS reaches otpAutomaticPut in
        // several pieces rather than as one text.
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        for (Object pdu : pdus) {
            // From API 23 each PDU is parsed with the broadcast's "format" extra. Older versions
            // only have the one-argument form.
            SmsMessage sms = Build.VERSION.SDK_INT >= 23
                    ? SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"))
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (sms != null) {
                register.otpAutomaticPut(sms.getMessageBody());
            }
        }
    }
}
