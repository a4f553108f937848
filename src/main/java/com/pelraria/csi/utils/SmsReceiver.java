/*
 * Reads incoming SMS broadcasts. For each message part whose sender ends in CAMPUS, it passes the
 * digits of the body to one static listener. A screen registers that listener with bindListener,
 * and the receiver calls it from onReceive.
 */
package com.pelraria.csi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.pelraria.csi.interfaces.SmsListener;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * The listener is static, so it is shared by every receiver instance, and each call to
     * bindListener replaces the one before.
     */
    private static SmsListener mListener;
    private String code;
    private Boolean fromPelraria;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        // Missing extras give an empty array, so the loop runs zero times.
        Object[] smsExtra = data != null ? (Object[]) data.get("pdus") : new Object[0];
        if (smsExtra != null) {
            for (Object aSmsExtra : smsExtra) {
                SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) aSmsExtra);

                // The suffix check is case-sensitive and looks only at the end of the sender
                // address.
                fromPelraria = smsMsg.getDisplayOriginatingAddress().endsWith("CAMPUS");
                // Every non-digit is removed. For example, "Your code is 12-34." becomes "1234".
                code = smsMsg.getMessageBody().replaceAll("[^0-9]", "");

                // The listener runs once for each matching PDU, so a message split into several
                // parts calls it once per part, each time with that part's digits.
                if (fromPelraria)
                    mListener.messageReceived(code);

            }
        }
    }
}
