/*
 * Shows the activity_main layout and adds no behaviour; StartActivity's button and later launches
 * lead to this screen.
 */
package com.valrato.water.health.reminder.tracker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.hszz.bxg.dfghjk.R;

/**
 * The main screen, with the app's title.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
