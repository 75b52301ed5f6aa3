/*
 * Static helpers that end or recreate a given activity through its own finish or recreate.
 */
package com.garleno.klagen;

import android.support.v7.app.AppCompatActivity;

public class App {
    public static void finish_app(AppCompatActivity app_activity)
    {
        app_activity.finish();
    }

    public static void refresh_app(AppCompatActivity app_activity)
    {
        app_activity.recreate();
    }
}
