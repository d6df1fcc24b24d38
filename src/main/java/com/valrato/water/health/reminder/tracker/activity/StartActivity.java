/*
 * Ends onboarding: its button opens MainActivity with the same slide that FirstActivity uses, then
 * finishes itself.
 */
package com.valrato.water.health.reminder.tracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.hszz.bxg.dfghjk.R;

/**
 * Shown after onboarding; its button leads on to the main screen.
 */
public class StartActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Finishing keeps this screen out of the back stack, so Back from MainActivity
                // does not reopen it.
                finish();
            }
        });
    }
}
