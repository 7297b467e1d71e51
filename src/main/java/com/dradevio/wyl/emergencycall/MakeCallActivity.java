/*
 * Places a call at once to the number in its launching intent's EXTRA_MESSAGE, using ACTION_CALL,
 * when CALL_PHONE is granted. Otherwise it only requests that permission and does not call later
 * by itself. It sets no layout and reads nothing else from the intent.
 */
package com.dradevio.wyl.emergencycall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class MakeCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Do something to make a call

        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);

        Intent MkCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));

        // Without CALL_PHONE no call is made, and the permission is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // requires CALL_PHONE permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {

        startActivity(MkCall);

        }
    }

}
