package com.dradevio.wyl.emergencycall;

import android.Manifest;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every text SmsManager sends, as "number: text"; Robolectric's own shadow keeps the last.
 * Like a phone, it refuses without SEND_SMS, or with an empty number or text.
 */
@Implements(SmsManager.class)
public class SentTexts extends ShadowSmsManager {
    static final List<String> sent = new ArrayList<>();

    @Implementation
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Sending SMS message: no SEND_SMS permission");
        }
        super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        sent.add(destinationAddress + ": " + text);
    }
}
