package com.dradevio.wyl.emergencycall;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** Keeps every text SmsManager sends, as "number: text"; Robolectric's own shadow keeps the last. */
@Implements(SmsManager.class)
public class SentTexts extends ShadowSmsManager {
    static final List<String> sent = new ArrayList<>();

    @Implementation
    protected void sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        sent.add(destinationAddress + ": " + text);
    }
}
