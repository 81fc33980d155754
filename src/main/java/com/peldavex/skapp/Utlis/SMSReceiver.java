/*
 * onReceive accepts only the retrieved action, then maps the status to exactly one listener call:
 * a code, a timeout or an error.
 */
package com.peldavex.skapp.Utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the SMS Retriever broadcast and hands the one-time code in the message to its listener. */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * Matches 4 to 8 digits standing alone: "code 123456" gives 123456, while a 10-digit run
     * matches nothing because no word boundary falls inside it.
     */
    private static final Pattern CODE = Pattern.compile("\\b\\d{4,8}\\b");

    public interface SmsListener {
        void onTimeout();

        void onSmsReceived(String code);

        void onError(String error);
    }

    /**
     * With no listener set, onReceive drops every broadcast.
     */
    private SmsListener listener;

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        // Missing extras and a missing status both end in the "No status" error.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            listener.onError("No status");
        } else if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
            Matcher matcher = CODE.matcher(message);
            // Only the first match is reported, so a message with two such numbers yields the
            // earlier one.
            if (matcher.find()) listener.onSmsReceived(matcher.group());
            else listener.onError("No code in message");
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            listener.onTimeout();
        } else {
            // Any other status code is reported as an error carrying the Status text.
            listener.onError(status.toString());
        }
    }
}
