/*
 * An activity whose onCreate only runs the base class setup, setting no content view or listeners.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class UploadFile extends AppCompatActivity {
    private static final int REQUEST_CODE = 43;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
