/*
 * Shows the about layout and closes the screen when the back image is tapped; onCreate sets the
 * layout before setup, so findViewById can find img_back.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class AboutActivity extends AppCompatActivity {
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        setup();
    }

    private void setup() {
        setParams();
        setOnClick();
    }

    private void setParams() {
        img_back = findViewById(R.id.img_back);
    }

    public void setOnClick() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen, and the user returns to the screen below it.
                finish();
            }
        });
    }
}
