/*
 * Shows a medical-information text that the user can edit, keeps it in this activity's private
 * preferences, and sends it by email or SMS. onCreate must run first: it fills the text box from
 * preferences, or from a template with blank labelled fields, and reads the phone number and email
 * address from the extras set by MainActivity.Display_Medical_info. SaveMedicalInfo writes the box
 * back under the same key. SendMedicalNetworkInfo and SendMedicalSMS each send the box's current
 * text, saved or not.
 */
package com.dradevio.wyl.emergencycall;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class DisplayMedicalInfo extends AppCompatActivity {
    String MedicalInfo = "";
    String phoneNum;
    String Email_Addr;

    /**
     * Template shown until something has been saved under MedicalInfo_handler, so the first visit
     * shows empty labelled fields.
     */
    String defaultMedicalInfo = "         blood type/血型: \n\n        allergy/过敏: \n\n        Hightlight Medical situation/特殊医疗情况: \n\n        General Medical situation/普通医疗情况: \n\n        Name/名字: \n\n        Living address/住址: \n\n        Emergency contact/紧急联系人电话: \n\n";
    /**
     * Preference key read in onCreate and written in SaveMedicalInfo; changing it leaves earlier
     * saved text unreachable.
     */
    String MedicalInfo_handler = "MedicalInfo_handler";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_medical_info);

        // restore the saved medical info text.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // getPreferences gives a file private to this activity, so MainActivity's stored values
        // live apart from this one.
        MedicalInfo = sharedPref.getString(MedicalInfo_handler, defaultMedicalInfo);
        EditText editText = findViewById(R.id.editText6);
        editText.setText(MedicalInfo);

        Intent intent = getIntent();
        // Both extras come from the box contents at the moment MainActivity launched this screen,
        // not from its saved preferences.
        phoneNum = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);
        Email_Addr = intent.getStringExtra(MainActivity.EXTRA_MESSAGE2);

    }

    public void SaveMedicalInfo(View view) {
        EditText editText = findViewById(R.id.editText6);
        String message = editText.getText().toString();

        // save the variables
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(MedicalInfo_handler, message);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void SendMedicalNetworkInfo(View view) {

        EditText editText = findViewById(R.id.editText6);
        String MedMessage = editText.getText().toString();

        // A plain-text ACTION_SEND with the single stored address; if no installed app accepts it,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{Email_Addr});
        i.putExtra(Intent.EXTRA_SUBJECT, "first picture");
        i.putExtra(Intent.EXTRA_TEXT, MedMessage);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void SendMedicalSMS(View view) {

        EditText editText = findViewById(R.id.editText6);
        String MedMessage = editText.getText().toString();

        int MessageLength, SmsFixLen;
        MessageLength = MedMessage.length();
        SmsFixLen = 70;
        String SendM;
        int pos = 0;

        if (phoneNum.equals("")) {
            Toast.makeText(getBaseContext(),
                    "Please fill in phone number in main page.", Toast.LENGTH_LONG).show();
        } else {
            // When SEND_SMS is missing, the permission is requested and nothing is sent; the user
            // has to press the button again after granting.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 0);
                return;
            }
            SmsManager smsManager = SmsManager.getDefault();

            // send the text in pieces of at most SmsFixLen characters
            while (MessageLength > SmsFixLen) {
                SendM = MedMessage.substring(pos, pos + SmsFixLen);
                smsManager.sendTextMessage(phoneNum, null, SendM, null, null);
                MessageLength = MessageLength - SmsFixLen;
                pos = pos + SmsFixLen;
            }

            // For empty text this is substring(0, 0), and the length check below then sends
            // nothing.
            SendM = MedMessage.substring(pos, pos + MessageLength);
            if (MessageLength > 0) {smsManager.sendTextMessage(phoneNum, null, SendM, null, null);}

        }
    }

}
