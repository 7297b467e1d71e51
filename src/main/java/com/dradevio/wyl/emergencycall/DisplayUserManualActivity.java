/*
 * Shows the user-manual layout and fills its text box with the manual string resource.
 */
package com.dradevio.wyl.emergencycall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

public class DisplayUserManualActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_user_manual);

        EditText editText = findViewById(R.id.editText12);
        editText.setText(R.string.user_manual_content);
    }
}
