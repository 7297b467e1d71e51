/*
 * Takes a photo through the camera app, shows it, and emails it with location details from the
 * main screen. onCreate stores three extras and at once starts the capture for a result.
 * onActivityResult keeps the returned thumbnail and puts it in the image view. SendPicture builds
 * the mail from the stored extras, and attaches the photo only if a capture has already succeeded.
 */
package com.dradevio.wyl.emergencycall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the camera app, shows it, and emails it to the address in EXTRA_MESSAGE with
 * the alert and fix time (EXTRA_SMS_GPSTIME) and the map link (EXTRA_GPSLINK).
 */
public class DisplayPICActivity extends AppCompatActivity {
    /**
     * Request code passed with the capture and checked in onActivityResult, so results for any
     * other request are ignored.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    String Email_Addr;
    String SMS_GPSTime;
    String GPSLink;
    /**
     * Stays null until a capture returns RESULT_OK; SendPicture uses that null to decide whether
     * to attach a file.
     */
    Bitmap imageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pic);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and the mail body concatenation then
        // contains the text "null".
        Email_Addr = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);
        SMS_GPSTime = intent.getStringExtra(MainActivity.EXTRA_SMS_GPSTIME);
        GPSLink = intent.getStringExtra(MainActivity.EXTRA_GPSLINK);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No EXTRA_OUTPUT is given, so the camera app returns only a thumbnail; this runs on every
        // onCreate, so a recreated activity opens the camera again.
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the earlier bitmap and image unchanged.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Without an output file the camera app returns a small bitmap under "data".
            imageBitmap = (Bitmap) data.getExtras().get("data");
            ImageView imageView = findViewById(R.id.imageView);
            imageView.setImageBitmap(imageBitmap);
        }
    }

    public void SendPicture(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{Email_Addr});
        i.putExtra(Intent.EXTRA_SUBJECT, "first picture");
        i.putExtra(Intent.EXTRA_TEXT, SMS_GPSTime + GPSLink);
        if (imageBitmap != null) {
            // store the photo where a mail app can read it through the FileProvider
            File file = new File(getCacheDir(), "picture.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The authority must match a FileProvider declared under this package name plus
            // ".fileprovider", whose paths must cover the cache directory.
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // Lets the receiving mail app read the content URI without any storage permission of
            // its own.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
