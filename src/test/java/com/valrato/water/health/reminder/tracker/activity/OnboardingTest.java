/*
 * Drives the onboarding screens under Robolectric. It checks what lands in the "settings" and
 * "alarms" preferences, in the alarm manager and in the notification manager. The helpers press a
 * screen's next button and read the started activity, open a wheel dialog by tapping its field,
 * and set two wheels before pressing OK or Cancel. Robolectric resets state between tests, so
 * defaults such as 08:00, 22:00, 60 kg and man appear wherever a test leaves a field untouched.
 */
package com.valrato.water.health.reminder.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hszz.bxg.dfghjk.R;
import com.valrato.water.health.reminder.tracker.data.AlarmScheduler;
import com.valrato.water.health.reminder.tracker.data.ReminderSlot;
import com.valrato.water.health.reminder.tracker.data.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Onboarding, from FirstActivity through SetInformationActivity and StartActivity, and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the same file that SettingsManager writes.
     */
    private final SharedPreferences settings = app.getSharedPreferences("settings", 0);

    private static String nextScreen(Activity activity) {
        activity.findViewById(R.id.next_button).performClick();
        // Every onboarding screen finishes itself on next, so this check also shows that the
        // button was handled.
        assertTrue(activity.isFinishing());
        // The shadow returns null when no activity was started, so a missing start fails the test
        // here.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps a view that opens a wheel dialog and gives the dialog. */
    private static AlertDialog openWheel(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // This is the latest alert dialog shown in the test, which is the wheel just opened as
        // long as the tap showed one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Turns the dialog's two wheels and presses OK or Cancel, which closes it. */
    private static void turnAndPress(AlertDialog wheel, int firstId, int first, int secondId, int second, int buttonId) {
        ((NumberPicker) wheel.findViewById(firstId)).setValue(first);
        ((NumberPicker) wheel.findViewById(secondId)).setValue(second);
        wheel.findViewById(buttonId).performClick();
        // Runs the pending main-thread work so that the dismissal is done before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wheel.isShowing());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void firstActivityLeadsToSetInformation() {
        assertEquals(SetInformationActivity.class.getName(), nextScreen(Robolectric.setupActivity(FirstActivity.class)));
    }

    @Test
    public void startActivityLeadsToMain() {
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.setupActivity(StartActivity.class)));
    }

    @Test
    public void genderShowsItsIconAndIsStored() {
        SetInformationActivity activity = Robolectric.setupActivity(SetInformationActivity.class);
        activity.findViewById(R.id.woman).performClick();
        // Choosing woman shows woman1 and hides man1. The gender is written only when next is
        // pressed, and it is written as 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.woman1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.man1).getVisibility());
        nextScreen(activity);
        assertEquals(0, settings.getInt("gender", -1));
    }

    @Test
    public void weightWheelWritesWeightAndUnitOnOkOnly() {
        SetInformationActivity activity = Robolectric.setupActivity(SetInformationActivity.class);
        // OK with 80 and unit index 1 (lbs) writes both values; the cancelled 90 kg that follows
        // must change nothing.
        turnAndPress(openWheel(activity, R.id.weight_num), R.id.weight, 80, R.id.unit, 1, R.id.ok);
        turnAndPress(openWheel(activity, R.id.weight_num), R.id.weight, 90, R.id.unit, 0, R.id.cancel);
        // Robolectric's en-US locale is not metric, so the weight keeps its decimal.
        assertEquals("80.0", text(activity.findViewById(R.id.weight_num)));
        // The unit label shows the unit text that was chosen.
        assertEquals("lbs", text(activity.findViewById(R.id.text_kg)));
        assertEquals(80f, settings.getFloat("weight", 0), 0);
        assertEquals("lbs", settings.getString("weight_unit", null));
    }

    @Test
    public void timeWheelsWriteTimesAndWarnOfSleepHours() {
        SetInformationActivity activity = Robolectric.setupActivity(SetInformationActivity.class);
        AlertDialog wheel = openWheel(activity, R.id.end_time);
        assertEquals("sleep time", text(wheel.findViewById(R.id.wheel_title)));
        // The end wheel opens on the current end time, which is the default 22:00.
        assertEquals(22, ((NumberPicker) wheel.findViewById(R.id.hour)).getValue());
        turnAndPress(wheel, R.id.hour, 23, R.id.minute, 0, R.id.cancel);
        assertEquals("22:00", text(activity.findViewById(R.id.end_time)));
        // Cancel stores nothing: the key stays absent, not even set to its default.
        assertNull(settings.getString("end_time", null));

        wheel = openWheel(activity, R.id.start_time);
        assertEquals("wake up time", text(wheel.findViewById(R.id.wheel_title)));
        turnAndPress(wheel, R.id.hour, 5, R.id.minute, 0, R.id.ok);
        // The screen shows the wheel values zero-padded as HH:mm and stores them the same way.
        assertEquals("05:00", text(activity.findViewById(R.id.start_time)));
        assertEquals("05:00", settings.getString("start_time", null));
        // Once the wheel closes, waking at 05:00 brings up a second dialog whose title is
        // wake_up_sleep.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.wake_up_sleep), shadowOf(warning).getTitle().toString());
        warning.dismiss();

        wheel = openWheel(activity, R.id.start_time);
        turnAndPress(wheel, R.id.hour, 7, R.id.minute, 30, R.id.ok);
        assertEquals("07:30", text(activity.findViewById(R.id.start_time)));
        // No dialog followed the wheel, so 07:30 to 22:00 raises no warning.
        assertSame(wheel, ShadowAlertDialog.getLatestAlertDialog());
        // The sleep branch warns too: 07:30 to 02:00 reminds at 01:30.
        turnAndPress(openWheel(activity, R.id.end_time), R.id.hour, 2, R.id.minute, 0, R.id.ok);
        // 02:00 is stored even though it is earlier than the start, because the window runs past
        // midnight.
        assertEquals("02:00", settings.getString("end_time", null));
        assertEquals(app.getString(R.string.wake_up_sleep),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void nextStoresTheSettingsAndReplacesTheReminders() {
        // A reminder at 07:00, stored as minute 420, is kept before onboarding starts.
        AlarmScheduler.getInstance(app).addReminder(new ReminderSlot(7, 0));
        SetInformationActivity activity = Robolectric.setupActivity(SetInformationActivity.class);
        assertEquals(StartActivity.class.getName(), nextScreen(activity));
        assertEquals(1, settings.getInt("gender", -1));
        assertEquals("08:00", settings.getString("start_time", null));
        assertEquals("22:00", settings.getString("end_time", null));
        assertEquals(60f, settings.getFloat("weight", 0), 0);
        assertEquals("kg", settings.getString("weight_unit", null));
        // There are five cup sizes; their values depend on the locale and are checked in the
        // splash test.
        assertEquals(5, settings.getString("cup_levels", "").split(",").length);
        // 60 kg gives 1800 ml a day, 225 ml over eight reminders: above the second cup, within the third.
        assertEquals(2, settings.getInt("cup_level", -1));
        Set<String> slots = app.getSharedPreferences("alarms", 0).getStringSet("slots", null);
        assertEquals(8, slots.size());
        // Minute 420 is gone, so the old reminders were cleared before the new ones were stored.
        // The default 08:00 to 22:00 window gives eight slots.
        assertFalse(slots.contains("420"));
    }

    @Test
    public void remindersFireDailyAsNotifications() {
        // Pressing next with every default arms the eight reminders.
        nextScreen(Robolectric.setupActivity(SetInformationActivity.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            // The minute is 0 because the default window starts on the hour and steps by two
            // hours.
            assertEquals(0, time.get(Calendar.MINUTE));
            hours.add(time.get(Calendar.HOUR_OF_DAY));
        }
        Collections.sort(hours);
        assertEquals(Arrays.asList(8, 10, 12, 14, 16, 18, 20, 22), hours);

        SetInformationActivity again = Robolectric.setupActivity(SetInformationActivity.class);
        turnAndPress(openWheel(again, R.id.start_time), R.id.hour, 9, R.id.minute, 0, R.id.ok);
        turnAndPress(openWheel(again, R.id.end_time), R.id.hour, 13, R.id.minute, 0, R.id.ok);
        nextScreen(again);
        // The three alarms are 09:00, 11:00 and 13:00; the earlier eight must have been cancelled,
        // or they would still be listed here.
        assertEquals(3, alarms.getScheduledAlarms().size());

        // Firing the alarm sends its broadcast, which reaches ReminderReceiver once the looper
        // runs.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.reminder_text), shadowOf(notification).getContentText());
    }

    @Test
    public void slotsRunPastMidnightAndTheTargetFollowsTheUnits() {
        List<Integer> hours = new ArrayList<>();
        for (ReminderSlot slot : AlarmScheduler.getInstance(app).buildSlots(22, 0, 6, 0)) {
            hours.add(slot.hour);
        }
        // 22:00 to 06:00 wraps past midnight, so hour 0 is midnight.
        assertEquals(Arrays.asList(22, 0, 2, 4, 6), hours);
        // 132 lbs is 59.87 kg, 1796 ml a day, 60.74 US fluid ounces in the en-US locale.
        SettingsManager.getInstance().setWeight(132);
        SettingsManager.getInstance().setWeightUnit("lbs");
        assertEquals(60.74f, SettingsManager.getInstance().getDailyWaterTarget(), 0.01f);
    }
}
