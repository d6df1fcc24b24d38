/*
 * Splash screen that asks the user to agree to the service terms and privacy policy, then routes
 * by launch count. Agreement is kept as the "agree" flag in the "cf" SharedPreferences. While that
 * flag is false, a non-cancelable dialog appears on each create: declining finishes the activity,
 * and agreeing stores the flag. On launch count 0, the start button seeds cup levels and 08:00 to
 * 22:00 reminders and opens FirstActivity. On later counts the button is hidden and openMain opens
 * MainActivity after 2000 ms; onStop and onRestart cancel and re-post it. The launch-count branch
 * runs whether or not the dialog is showing.
 */
package com.valrato.water.health.reminder.tracker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valrato.water.health.reminder.tracker.data.AlarmScheduler;
import com.valrato.water.health.reminder.tracker.data.ReminderSlot;
import com.valrato.water.health.reminder.tracker.data.SettingsManager;
import com.valrato.water.health.reminder.tracker.thread.DelayedRunner;
import com.valrato.water.health.reminder.tracker.util.UnitUtils;
import com.hszz.bxg.dfghjk.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private Button startButton;
    private TextView drinkTextView;
    private Typeface typeface;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash1);
        drinkTextView = findViewById(R.id.text_drink);
        startButton = findViewById(R.id.start);
        typeface = Typeface.createFromAsset(getAssets(),"futura.ttf");
        drinkTextView.setTypeface(typeface);

        SharedPreferences cf = getSharedPreferences("cf", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install shows the agreement dialog.
        boolean agreed = cf.getBoolean("agree", false);

        if (!agreed) {
            if (null != agreementDialog) {
                agreementDialog.dismiss();
            }
            // Declining closes the app's entry screen, and nothing is written, so the dialog
            // returns on the next launch.
            View.OnClickListener notUsedListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() writes the flag asynchronously; the dialog is dismissed by the
                    // caller before this runs.
                    SharedPreferences cf = getSharedPreferences("cf", Context.MODE_PRIVATE);
                    cf.edit().putBoolean("agree", true).apply();
                }
            };
            // create dialog
            agreementDialog = new AlertDialog.Builder(this).create();
            View root = LayoutInflater.from(this).inflate(R.layout.cn_privacy_service_dialog_layout, null,
                    false);
            TextView notUsedBtn = root.findViewById(R.id.not_used_btn);
            TextView okBtn = root.findViewById(R.id.agree_btn);
            TextView descriptionView = root.findViewById(R.id.description);
            Spanned spanned = Html
                    .fromHtml(getResources().getString(R.string.cn_privacy_policy_terms_of_service_description));
            int tosStart, tosEnd;
            SpannableString span = new SpannableString(spanned);
            int ppStart, ppEnd;
            // The description text must contain this six-character bracketed title. The privacy
            // title is taken to start one character after it and to be six characters long as
            // well.
            tosStart = span.toString().indexOf("《服务条款》");
            tosEnd = tosStart + 6;
            ppStart = tosEnd + 1;
            ppEnd = ppStart + 6;
            // Link spans draw without underline and open the URL held in a string resource. Any
            // exception, such as no app to handle ACTION_VIEW, is caught and printed, so a tap
            // never crashes the screen.
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.tos)));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, tosStart, tosEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.pp)));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, ppStart, ppEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(span);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            notUsedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button dismisses the dialog before running its action, so finish() in
                    // the decline path never leaves the dialog attached.
                    agreementDialog.dismiss();
                    notUsedListener.onClick(v);
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDialog.dismiss();
                    okListener.onClick(v);
                }
            });
            agreementDialog.setView(root);
            // Both flags are off, so only the two buttons can close the dialog; Back and outside
            // taps do nothing.
            agreementDialog.setCanceledOnTouchOutside(false);
            agreementDialog.setCancelable(false);

            // change dialog size by density
            Window window = agreementDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The density is cached in a static field, so it is read from the display once per
            // process. With a density of 2.0 the width is (int)(560 + 0.5) = 560 px, about 280 dp.
            if (screenDensity == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                screenDensity = metrics.density;
            }
            layoutParams.width = (int)(280 * screenDensity + 0.5f);
            window.setGravity(Gravity.CENTER);
            // An empty BitmapDrawable replaces the window's default background, leaving only the
            // inflated layout visible.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAttributes(layoutParams);
            // Showing a dialog on a finishing activity can fail, so the dialog is skipped in that
            // case.
            if (!isFinishing()) {
                agreementDialog.show();
            }
        }

        // Count 0 means no earlier launch has passed this point with the button tapped or the
        // delayed branch entered.
        if (SettingsManager.getInstance().getLaunchCount() == 0) {
            startButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(SplashActivity.this, FirstActivity.class);
                    startActivity(intent);
                    List<Float> level = new ArrayList<>();
                    if (UnitUtils.isMetric()) {
                        level.add(100f);
                        level.add(200f);
                        level.add(300f);
                        level.add(400f);
                        level.add(500f);
                    } else {
                        level.add(UnitUtils.convertVolume(100));
                        level.add(UnitUtils.convertVolume(200));
                        level.add(UnitUtils.convertVolume(300));
                        level.add(UnitUtils.convertVolume(400));
                        level.add(UnitUtils.convertVolume(500));
                    }
                    SettingsManager.getInstance().setCupLevels(level);
                    AlarmScheduler scheduler = AlarmScheduler.getInstance(getApplicationContext());
                    // Seeds the same 08:00 to 22:00 range that SetInformationActivity starts from.
                    // Slots are only added here.
                    List<ReminderSlot> slots = scheduler.buildSlots(8, 0, 22, 0);
                    for (ReminderSlot slot : slots) {
                        AlarmScheduler.getInstance(getApplicationContext()).addReminder(slot);

                    }
                    // The count rises only when the button is tapped, so leaving without tapping
                    // keeps it at 0, and the next launch shows the button again.
                    SettingsManager.getInstance().setLaunchCount(SettingsManager.getInstance().getLaunchCount() + 1);
                    overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);

                    finish();
                }
            });
        } else {
            startButton.setVisibility(View.GONE);
            // Kept in a field so onStop and onRestart can cancel and re-post the same Runnable.
            openMain = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);
                    finish();
                }
            };
            DelayedRunner.postDelayed(openMain, 2000);
            // On this path the count rises as soon as the delay is posted, before MainActivity
            // opens.
            SettingsManager.getInstance().setLaunchCount(SettingsManager.getInstance().getLaunchCount() + 1);
        }
    }

    // Leaving the screen cancels the switch to MainActivity; coming back posts it again.
    @Override
    protected void onStop() {
        super.onStop();
        DelayedRunner.cancel(openMain);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // openMain stays null on the first-launch path, so nothing is posted there.
        if (openMain != null) {
            DelayedRunner.postDelayed(openMain, 2000);
        }
    }

    private Runnable openMain;
    /**
     * Static, so every instance of this activity shares the cached density. Zero means not yet
     * measured.
     */
    private static float screenDensity = 0;
    /**
     * Held in a field so the button handlers can dismiss it, and so a later create sees it.
     */
    AlertDialog agreementDialog;
}
