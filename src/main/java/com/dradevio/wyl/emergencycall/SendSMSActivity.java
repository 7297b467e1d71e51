/*
 * Sends one SMS as soon as it is created: the number comes from EXTRA_MESSAGE and the text from
 * EXTRA_MESSAGE2 of the launching intent. Without SEND_SMS it requests the permission and returns
 * without sending. The text goes out in a single sendTextMessage call, with none of the
 * 70-character splitting MainActivity uses.
 */
package com.dradevio.wyl.emergencycall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;

public class SendSMSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Do something in response to SMS button

        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);
        String smsText = intent.getStringExtra(MainActivity.EXTRA_MESSAGE2);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 0);
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(phoneNum, null, smsText, null, null);

    }
}
