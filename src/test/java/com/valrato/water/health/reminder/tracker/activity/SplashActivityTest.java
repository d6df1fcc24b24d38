/*
 * Checks the launch screen's consent dialog and where the screen leads next. The dialog has two
 * linked titles that open their addresses, an agree button that stores agree=true in "cf", and a
 * decline button that finishes the screen. On a first run, the start button stores the defaults
 * and opens onboarding. Later runs raise launch_count and open MainActivity after two seconds, and
 * that wait is held while the screen is stopped.
 */
package com.valrato.water.health.reminder.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hszz.bxg.dfghjk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launch screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("settings", 0);

    @Test
    public void agreementShowsOnEveryLaunchUntilAgreed() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView description = dialog.findViewById(R.id.description);
        String text = description.getText().toString();
        // Each link opens its address in a browser.
        String[] titles = {"《服务条款》", "《隐私政策》"};
        int[] addresses = {R.string.tos, R.string.pp};
        for (int i = 0; i < 2; i++) {
            int start = text.indexOf(titles[i]);
            // Exactly one clickable span must cover each title.
            ClickableSpan[] links = ((Spanned) description.getText()).getSpans(start, start + 6, ClickableSpan.class);
            assertEquals(1, links.length);
            links[0].onClick(description);
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(app.getString(addresses[i]), browse.getDataString());
        }

        dialog.findViewById(R.id.agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Consent is kept in its own "cf" preferences, not in "settings".
        assertTrue(app.getSharedPreferences("cf", 0).getBoolean("agree", false));
        Robolectric.setupActivity(SplashActivity.class);
        // There is still only one dialog in all, so a launch after agreeing shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void declineClosesTheDialogAndFinishes() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.not_used_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Declining closes the whole launch screen and stores no consent.
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("cf", 0).getBoolean("agree", false));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void firstRunStartStoresDefaultsAndOpensFirstActivity() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.findViewById(R.id.start).performClick();
        // The run uses a GB locale, which UnitUtils.isMetric treats as metric, so the sizes are
        // expected in millilitres.
        assertEquals("100.0,200.0,300.0,400.0,500.0", settings.getString("cup_levels", null));
        // Start also arms the default 08:00 to 22:00 reminders, which come to eight slots.
        assertEquals(8, app.getSharedPreferences("alarms", 0).getStringSet("slots", null).size());
        // After the first run, the stored count is 1.
        assertEquals(1, settings.getInt("launch_count", 0));
        assertEquals(FirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunOpensMainActivityAfterTwoSeconds() {
        settings.edit().putInt("launch_count", 1).apply();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Once the count is above 0, the start button is gone and the screen moves on by itself.
        assertEquals(View.GONE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(2, settings.getInt("launch_count", 0));
        // One second is not enough; the switch comes only after two seconds have passed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunLeftWithinTwoSecondsOpensMainActivityOnlyOnReturn() {
        settings.edit().putInt("launch_count", 1).apply();
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).setup();
        // The screen is left before the two seconds end, and three idle seconds in the background
        // start nothing.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Back in front, the screen opens MainActivity within two seconds of the return.
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
