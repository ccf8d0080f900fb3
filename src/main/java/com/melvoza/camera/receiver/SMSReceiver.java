/*
 * Receives SMS broadcasts, joins the parts of each message and passes the first verification code
 * found to a callback given at construction.
 */
package com.melvoza.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an incoming SMS and hands the verification code in it (its first run of 4 to 8 digits)
 * to the callback.
 */
public class SMSReceiver extends BroadcastReceiver {

    public interface Callback {
        void onCode(String code);
    }

    private static final Pattern CODE = Pattern.compile("\\d{4,8}");

    private final Callback callback;

    public SMSReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        // A long SMS arrives split into parts, so the bodies are joined first and a code broken
        // across parts is still found.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        // The match is greedy and takes the first run: "code 123456" gives "123456", and
        // "1234567890" gives "12345678"; a body with no run of four or more digits never reaches
        // the callback.
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            callback.onCode(matcher.group());
        }
    }
}
