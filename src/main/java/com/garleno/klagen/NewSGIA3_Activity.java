/*
 * Shows the activity_new_sgia3 layout when created and adds no behavior of its own.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NewSGIA3_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sgia3);
    }
}
