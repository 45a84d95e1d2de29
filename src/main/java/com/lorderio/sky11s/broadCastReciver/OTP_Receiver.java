/*
 * Autofills the OTP screen from an incoming SMS. bindDigits stores the six boxes in a static array
 * and registers this receiver on the application context the first time it runs. onReceive joins
 * the message parts, finds a six-digit code and writes one digit into each box. The fields are
 * static and shared by every instance, so the code always goes to the most recently bound screen.
 */
package com.lorderio.sky11s.broadCastReciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fills the six OTP boxes from the first six-digit code in a received SMS. */
public class OTP_Receiver extends BroadcastReceiver {

    /**
     * Static so that the registered receiver, which may be a different instance, sees the boxes of
     * the screen bound last.
     */
    private static EditText[] digits;
    /**
     * Keeps the receiver from being registered twice; it is never reset, so the registration lasts
     * for the process.
     */
    private static boolean registered;

    public OTP_Receiver() {
    }

    /** Binds the boxes of the shown OTP screen and listens for SMS once per process. */
    public void bindDigits(EditText d1, EditText d2, EditText d3, EditText d4, EditText d5, EditText d6) {
        digits = new EditText[]{d1, d2, d3, d4, d5, d6};
        if (!registered) {
            registered = true;
            d1.getContext().getApplicationContext().registerReceiver(this, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder text = new StringBuilder();
        // A long SMS arrives in several parts, and appending them in order rebuilds the whole body
        // before matching.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            text.append(message.getMessageBody());
        }
        // The \b on both sides stops a six-digit run inside a longer number from matching:
        // "1234567" gives no match, while "code 482913." gives 482913.
        Matcher code = Pattern.compile("\\b(\\d{6})\\b").matcher(text);
        // With no bound screen, or no code in the text, the message is ignored.
        if (digits != null && code.find()) {
            for (int i = 0; i < 6; i++) {
                // Digit i of the code goes to box i, so the boxes must be passed to bindDigits in
                // reading order.
                digits[i].setText(code.group(1).substring(i, i + 1));
            }
        }
    }
}
