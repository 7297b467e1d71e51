package com.dradevio.wyl.emergencycall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the activity_save_all layout only; it reads no extras and handles no input.
 */
public class SaveAllActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_all);
    }

}
