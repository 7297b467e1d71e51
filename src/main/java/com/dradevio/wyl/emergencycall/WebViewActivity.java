/*
 * Reads latitude and longitude strings passed in by MainActivity, builds a Google Maps query URL
 * from them and opens it with whatever app handles the view intent.
 */
package com.dradevio.wyl.emergencycall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that shows the received location on Google Maps.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Both values go into the URL as given, so 48.85 and 2.35 yield q=loc:48.85,2.35.
        String latitude_str = getIntent().getStringExtra(MainActivity.EXTRA_latitude_str);
        String longitude_str = getIntent().getStringExtra(MainActivity.EXTRA_longitude_str);

        // Open the location in Google Maps
        String url = "http://maps.google.com/maps?q=loc:" + latitude_str + "," + longitude_str;
        Uri gmmIntentUri = Uri.parse(url);
        // ACTION_VIEW on an http URI lets the system pick a maps app or browser.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

}
