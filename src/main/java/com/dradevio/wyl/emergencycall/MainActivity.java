/*
 * Runs the main emergency screen: three contact numbers with names, an SMS text and an email
 * address, all kept in this activity's private preferences. On launch, if the first number is
 * non-empty, it fetches a location, texts every non-empty number with the message, fix time and a
 * map link, then calls the first number. get_gps chooses the newer of the network and GPS
 * last-known fixes and stores it in fields that UpdateBarGPS, the SMS builder and the map and
 * picture screens read, so it must run before them. It also registers two listeners that repeat
 * that work on each update until onDestroy removes them.
 */
package com.dradevio.wyl.emergencycall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    /**
     * phoneNum doubles as scratch: SendSMS_internal_gps and MakeCall2/3 overwrite it with
     * whichever field they last read.
     */
    String phoneNum, phoneNum2, phoneNum3;
    String Name, Name2, Name3;
    String smsText;
    /**
     * Stays null until get_gps obtains a fix; concatenating it then yields the text "null" in the
     * SMS and the display boxes.
     */
    String latitude_str;
    String longitude_str;
    String Email;
    String LocationTime_str;

    private LocationManager locationManager;
    /**
     * EXTRA_MESSAGE carries the first number to DisplayMedicalInfo but the email address to
     * DisplayPICActivity, so each receiver reads it differently.
     */
    public static final String EXTRA_MESSAGE = "com.dradevio.wyl.emergencycall.MESSAGE1";
    public static final String EXTRA_MESSAGE2 = "com.dradevio.wyl.emergencycall.MESSAGE2";
    public static final String EXTRA_SMS_GPSTIME = "com.dradevio.wyl.emergencycall.SMS_GPSTIME";
    public static final String EXTRA_GPSLINK = "com.dradevio.wyl.emergencycall.GPSLINK";
    public static final String EXTRA_latitude_str = "com.dradevio.wyl.emergencycall.EXTRA_latitude_str";
    public static final String EXTRA_longitude_str = "com.dradevio.wyl.emergencycall.EXTRA_longitude_str";

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES =
            1000 * 30 * 1; // 30 seconds
    /**
     * Defaults used when a key has never been saved; an empty number makes onCreate skip the
     * automatic SMS and call.
     */
    String defaultPhoneNum = "";
    String defaultName = "";
    String defaultSMSText = "Help Me!/帮我！";
    String defaultEmail = "";
    /**
     * Preference keys shared by onCreate and SaveAll; each must stay identical in both places or
     * saved values are not found.
     */
    String PhoneNum_handler = "PhoneNum_handler";
    String PhoneNum2_handler = "PhoneNum2_handler";
    String PhoneNum3_handler = "PhoneNum3_handler";
    String Name_handler = "Name_handler";
    String Name2_handler = "Name2_handler";
    String Name3_handler = "Name3_handler";
    String SMSText_handler = "SMSText_handler";
    String Email_handler = "Email_handler";
    /**
     * Epoch milliseconds of the chosen fix; while it is still 0, UpdateBarGPS formats time zero.
     */
    long LocationTime = 0;

    boolean canGetLocation = false;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // restore the saved phone number and SMS text.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // All three numbers share one default, and so do all three names.
        phoneNum = sharedPref.getString(PhoneNum_handler, defaultPhoneNum);
        phoneNum2 = sharedPref.getString(PhoneNum2_handler, defaultPhoneNum);
        phoneNum3 = sharedPref.getString(PhoneNum3_handler, defaultPhoneNum);

        Name = sharedPref.getString(Name_handler, defaultName);
        Name2 = sharedPref.getString(Name2_handler, defaultName);
        Name3 = sharedPref.getString(Name3_handler, defaultName);

        smsText = sharedPref.getString(SMSText_handler, defaultSMSText);
        Email = sharedPref.getString(Email_handler,defaultEmail);

        EditText editText = findViewById(R.id.editText);
        editText.setText(phoneNum);

        EditText editText7 = findViewById(R.id.editText7);
        editText7.setText(phoneNum2);

        EditText editText8 = findViewById(R.id.editText8);
        editText8.setText(phoneNum3);

        EditText editText9 = findViewById(R.id.editText9);
        editText9.setText(Name);

        EditText editText10 = findViewById(R.id.editText10);
        editText10.setText(Name2);

        EditText editText11 = findViewById(R.id.editText11);
        editText11.setText(Name3);

        EditText editText2 = findViewById(R.id.editText2);
        editText2.setText(smsText);

        EditText editText4 = findViewById(R.id.editText4);
        editText4.setText(Email);

        // Only the first number decides whether anything is sent on launch; the SMS goes out
        // before the call because the call screen takes over the display.
        if (phoneNum.equals("")) {
            Toast.makeText(getBaseContext(),
                    "Please fill in phone number.请输入号码", Toast.LENGTH_LONG).show();
        } else {
            SendSMS_internal_gps();
            MakeCall_internal();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the location updates that get_gps registered
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
        }
    }

    /** Called when the user clicks the user manual button */
    public void Display_User_Manual(View view){
        Intent intent = new Intent(this, DisplayUserManualActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the current box contents, which may differ from what SaveAll last stored.
     */
    public void Display_Medical_info(View view) {
        Intent intent = new Intent(this, DisplayMedicalInfo.class);
        EditText editText = findViewById(R.id.editText);
        String message = editText.getText().toString();
        intent.putExtra(EXTRA_MESSAGE, message);

        EditText editText4 = findViewById(R.id.editText4);
        String Email_Addr = editText4.getText().toString();
        intent.putExtra(EXTRA_MESSAGE2, Email_Addr);

        startActivity(intent);
    }

    /**
     * Box-to-key mapping: editText, editText7 and editText8 hold the three numbers; editText9,
     * editText10 and editText11 hold the names; editText2 holds the SMS text; editText4 holds the
     * email. All are written in one commit.
     */
    public void SaveAll(View view) {

        EditText editText = findViewById(R.id.editText);
        String message = editText.getText().toString();
        EditText editText7 = findViewById(R.id.editText7);
        String message7 = editText7.getText().toString();
        EditText editText8 = findViewById(R.id.editText8);
        String message8 = editText8.getText().toString();

        EditText editText9 = findViewById(R.id.editText9);
        String message9 = editText9.getText().toString();
        EditText editText10 = findViewById(R.id.editText10);
        String message10 = editText10.getText().toString();
        EditText editText11 = findViewById(R.id.editText11);
        String message11 = editText11.getText().toString();

        EditText editText2 = findViewById(R.id.editText2);
        String message2 = editText2.getText().toString();

        EditText editText4 = findViewById(R.id.editText4);
        String message4 = editText4.getText().toString();

        // save the variables
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(PhoneNum_handler, message);
        editor.putString(PhoneNum2_handler, message7);
        editor.putString(PhoneNum3_handler, message8);

        editor.putString(Name_handler, message9);
        editor.putString(Name2_handler, message10);
        editor.putString(Name3_handler, message11);

        editor.putString(SMSText_handler, message2);
        editor.putString(Email_handler, message4);
        editor.commit();


    }
    public void SendSMS(View view) {
        SendSMS_internal_gps();
    }
    public void SendSMS_internal() {
        // Do something in response to SMS button
        EditText editText = findViewById(R.id.editText);
        phoneNum = editText.getText().toString();

        EditText editText2 = findViewById(R.id.editText2);
        smsText = editText2.getText().toString();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 0);
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        if (!phoneNum.equals("") && !smsText.equals("")) {smsManager.sendTextMessage(phoneNum, null, smsText, null, null);}

    }


    /**
     * Stores the newer of the two last-known fixes in latitude_str, longitude_str and
     * LocationTime; it opens settings screens or returns early when it cannot.
     */
    public void get_gps(){
        double latitude = 0.0;
        double longitude = 0.0;

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With no Wi-Fi, no mobile data and GPS off, the location, wireless and Wi-Fi settings
        // screens are opened in turn, and the method still continues below.
        if (!isConnectedViaWifi() && !isConnectedViaData() && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // no network provider is enabled
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);

            Intent mobileNetworkSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivityForResult(mobileNetworkSettingsIntent,0);

            Intent WifiNetworkSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(WifiNetworkSettingsIntent);

        }

        // The settings screen opens and location access is requested only when both location
        // permissions are missing. Otherwise the calls below run, and any exception they throw is
        // printed by the catch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            try {
                // Each call registers both listeners again; registering a listener that is already
                // registered replaces its earlier request, so repeated calls from the listeners do
                // not add duplicates.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, networkLocationListener);

                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, gpsLocationListener);

                // Get last known locations from the Network and GPS providers
                Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                Location location;

                // With no fix from either provider, the stored coordinates and LocationTime keep
                // their earlier values.
                if (locationNetwork == null && locationGPS == null) {
                    return;
                } else {
                    long GPSLocationTime = 0;
                    if (locationGPS !=null) {GPSLocationTime = locationGPS.getTime();}
                    long NetLocationTime = 0;
                    if (locationNetwork != null) {NetLocationTime = locationNetwork.getTime();}

                    // use the more recent of the two fixes
                    if (GPSLocationTime > NetLocationTime) {
                        location = locationGPS;
                        LocationTime = GPSLocationTime;
                    } else {
                        location = locationNetwork;
                        LocationTime = NetLocationTime;
                    }

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Not reached after the catch, so an exception keeps the earlier values.
            latitude_str = String.valueOf(latitude);
            longitude_str = String.valueOf(longitude);
        }

    }

    /**
     * Formats LocationTime with the device's date and time formats, joined by a comma, into
     * LocationTime_str. It then shows "coordinate,  date,time" in editText3 and editText5. The SMS
     * and picture paths read LocationTime_str, so this must run after get_gps and before them.
     */
    public void UpdateBarGPS(){

        String latitude_str_time, longitude_str_time;
        EditText editText3 = findViewById(R.id.editText3);
        EditText editText5 = findViewById(R.id.editText5);

        Date date = new Date(LocationTime);
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        LocationTime_str = dateFormat.format(date);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
        LocationTime_str = LocationTime_str+","+timeFormat.format(date);

        latitude_str_time = latitude_str + ",  " + LocationTime_str;
        longitude_str_time = longitude_str + ",  " + LocationTime_str;
        editText3.setText(latitude_str_time);
        editText5.setText(longitude_str_time);

    }


    /**
     * Builds "text,gps time:TIME,map-link" from editText2 and the current fix, then sends it to
     * each non-empty number among editText, editText7 and editText8. It sends only when SEND_SMS
     * is granted; otherwise it requests the permission and returns.
     */
    public void SendSMS_internal_gps(){

        // Must come first: the message below uses latitude_str, longitude_str and LocationTime_str
        // set by these two calls.
        get_gps();
        UpdateBarGPS();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 0);
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();

        EditText editText2 = findViewById(R.id.editText2);
        smsText = editText2.getText().toString();
        smsText = smsText+",";
        String gps_time = "gps time:"+LocationTime_str+",";

        // The map link is kept whole so it stays tappable; the long-message path sends it as its
        // own SMS.
        String gps_info = "http://maps.google.com/maps?q="+"loc:"+latitude_str+","+longitude_str;
        String final_str = smsText+gps_time+gps_info;
        int final_len = final_str.length();

        int SmsFixLen = 70;
        int pre_len, pre_pos;
        String Pre_SendM;

        EditText editText = findViewById(R.id.editText);
        phoneNum = editText.getText().toString();
        if (!phoneNum.equals("")) {

            // Up to 70 characters go as one SMS. Longer messages split the text-and-time part into
            // 70-character pieces, then send the link. For example, a 140-character message with a
            // 95-character prefix sends 0–70, 70–95, then the link.
            if (final_len <= SmsFixLen) {
                smsManager.sendTextMessage(phoneNum, null, final_str, null, null);
            } else {
                // too long for one SMS: send the text in pieces, then the map link alone
                String pre_text = smsText + gps_time;
                pre_len = pre_text.length();

                pre_pos = 0;

                while (pre_len > SmsFixLen) {
                    Pre_SendM = pre_text.substring(pre_pos, pre_pos + SmsFixLen);
                    smsManager.sendTextMessage(phoneNum, null, Pre_SendM, null, null);
                    pre_len = pre_len - SmsFixLen;
                    pre_pos = pre_pos + SmsFixLen;
                }

                // pre_text always contains "gps time:", so this last piece is never empty.
                Pre_SendM = pre_text.substring(pre_pos, pre_pos + pre_len);
                smsManager.sendTextMessage(phoneNum, null, Pre_SendM, null, null);

                smsManager.sendTextMessage(phoneNum, null, gps_info, null, null);
            }
        }


        // Same sending for the second number, which reuses final_str and final_len built above.
        EditText editText7 = findViewById(R.id.editText7);
        phoneNum = editText7.getText().toString();
        if (!phoneNum.equals("")) {
            if (final_len <= SmsFixLen){
                smsManager.sendTextMessage(phoneNum, null, final_str, null, null);
            } else {
                String pre_text = smsText + gps_time;
                pre_len = pre_text.length();

                pre_pos = 0;

                while (pre_len > SmsFixLen) {
                    Pre_SendM = pre_text.substring(pre_pos, pre_pos + SmsFixLen);
                    smsManager.sendTextMessage(phoneNum, null, Pre_SendM, null, null);
                    pre_len = pre_len - SmsFixLen;
                    pre_pos = pre_pos + SmsFixLen;
                }

                Pre_SendM = pre_text.substring(pre_pos, pre_pos + pre_len);
                smsManager.sendTextMessage(phoneNum, null, Pre_SendM, null, null);

                smsManager.sendTextMessage(phoneNum, null, gps_info, null, null);
            }
        }

        // Same sending for the third number.
        EditText editText8 = findViewById(R.id.editText8);
        phoneNum = editText8.getText().toString();
        if (!phoneNum.equals("")) {
            if (final_len <= SmsFixLen){
                smsManager.sendTextMessage(phoneNum, null, final_str, null, null);
            } else {
                String pre_text = smsText+gps_time;
                pre_len = pre_text.length();
                pre_pos=0;
                while (pre_len > SmsFixLen) {
                    Pre_SendM = pre_text.substring(pre_pos, pre_pos + SmsFixLen);
                    smsManager.sendTextMessage(phoneNum, null, Pre_SendM, null, null);
                    pre_len = pre_len - SmsFixLen;
                    pre_pos = pre_pos + SmsFixLen;
                }
                Pre_SendM = pre_text.substring(pre_pos, pre_pos+pre_len);
                smsManager.sendTextMessage(phoneNum, null, Pre_SendM, null, null);

                smsManager.sendTextMessage(phoneNum, null, gps_info, null, null);
            }
        }
    }

    /**
     * Reports whether the system's Wi-Fi network info is connected.
     */
    private boolean isConnectedViaWifi() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    /**
     * A device without mobile network info counts as not connected.
     */
    private boolean isConnectedViaData(){
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return mData != null && mData.isConnected();

    }
    public void MakeCall(View view) {
        MakeCall_internal();
    }

    /**
     * With CALL_PHONE denied the call is skipped and the permission is requested.
     */
    public void MakeCall_internal() {
        // Reads the box at call time, so an unsaved edit is dialled.
        EditText editText = findViewById(R.id.editText);
        phoneNum = editText.getText().toString();

        if (phoneNum.equals("")) {
            Toast.makeText(getBaseContext(),
                    "Please fill in phone number.请输入号码", Toast.LENGTH_LONG).show();
        } else {
            // ACTION_CALL places the call at once without a dialler confirmation, which is why
            // CALL_PHONE is required.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // requires CALL_PHONE permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            } else {
                startActivity(intent);
            }
        }


    }

    public void MakeCall2(View view) {
        MakeCall2_internal();
    }

    /**
     * Same as MakeCall_internal for the second number box, editText7, and leaves phoneNum holding
     * that number.
     */
    public void MakeCall2_internal() {
        EditText editText = findViewById(R.id.editText7);
        phoneNum = editText.getText().toString();

        if (phoneNum.equals("")) {
            Toast.makeText(getBaseContext(),
                    "Please fill in phone number.请输入号码", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // requires CALL_PHONE permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            } else {
                startActivity(intent);
            }
        }
    }

    public void MakeCall3(View view) {
        MakeCall3_internal();
    }

    /**
     * Same as MakeCall_internal for the third number box, editText8, and leaves phoneNum holding
     * that number.
     */
    public void MakeCall3_internal() {
        EditText editText = findViewById(R.id.editText8);
        phoneNum = editText.getText().toString();

        if (phoneNum.equals("")) {
            Toast.makeText(getBaseContext(),
                    "Please fill in phone number.请输入号码", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // requires CALL_PHONE permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            } else {
                startActivity(intent);
            }
        }
    }

    public void ShowMap(View view) {
        ShowMap_internal();
    }

    /**
     * Opens the settings screens when there is no network, then fetches a fresh fix and hands the
     * coordinate strings to WebViewActivity. Those strings may still be null if no fix has ever
     * been found.
     */
    public void ShowMap_internal() {

        // get_gps may then open its own settings screens too, if GPS is also off.
        if (!isConnectedViaWifi() && !isConnectedViaData()) {
            // no network provider is enabled
            Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent1);
            Intent mobileNetworkSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivityForResult(mobileNetworkSettingsIntent,0);

            Intent WifiNetworkSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(WifiNetworkSettingsIntent);
        }


        get_gps();
        UpdateBarGPS();

        // Do something in response to button
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(EXTRA_latitude_str, latitude_str);
        intent.putExtra(EXTRA_longitude_str, longitude_str);
        startActivity(intent); //start intent

    }

    public void dispatchTakePictureIntent(View view) {

        dispatchTakePictureIntent_internal();
    }

    /**
     * Opens DisplayPICActivity with the email address, the "text,gps time:TIME," prefix and the
     * map link as separate extras. These use the same format as the SMS, so that screen can send
     * them.
     */
    public void dispatchTakePictureIntent_internal() {

        Intent intent = new Intent(this, DisplayPICActivity.class);
        EditText editText4 = findViewById(R.id.editText4);
        String Email_Addr = editText4.getText().toString();

        intent.putExtra(EXTRA_MESSAGE, Email_Addr);

        get_gps();
        UpdateBarGPS();

        EditText editText2 = findViewById(R.id.editText2);
        smsText = editText2.getText().toString();
        smsText = smsText+",";
        String gps_time = "gps time:"+LocationTime_str+",";

        String gps_info = "http://maps.google.com/maps?q="+"loc:"+latitude_str+","+longitude_str;

        intent.putExtra(EXTRA_SMS_GPSTIME, smsText+gps_time);
        intent.putExtra(EXTRA_GPSLINK, gps_info);

        startActivity(intent);
    }

    /**
     * Ignores the delivered location and re-reads both providers through get_gps, then refreshes
     * the display; the provider and status callbacks do nothing.
     */
    private final LocationListener gpsLocationListener
            = new LocationListener(){

        @Override
        public void onLocationChanged(Location location) {

            get_gps();
            UpdateBarGPS();

        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Identical to gpsLocationListener, kept as a separate instance for the network provider
     * registration; onDestroy removes both instances.
     */
    private final LocationListener networkLocationListener
            = new LocationListener(){

        @Override
        public void onLocationChanged(Location location) {
            get_gps();
            UpdateBarGPS();

        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
}
