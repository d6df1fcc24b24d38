/*
 * Callers turn a waking window into two-hourly slots, store each slot with addReminder, then call
 * scheduleAll. The object holds no state of its own, so every instance sees the same stored
 * minutes. clearAll has to run before a new set is stored, because it finds the alarms to cancel
 * by reading those same minutes.
 */
package com.valrato.water.health.reminder.tracker.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the day's reminders in the "alarms" preferences, each as its minute of the day, and sets
 * a daily repeating alarm for each; every alarm reaches ReminderReceiver.
 */
public class AlarmScheduler {
    private static final String KEY_SLOTS = "slots";
    private final Context context;
    private final SharedPreferences preferences;

    private AlarmScheduler(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("alarms", Context.MODE_PRIVATE);
    }

    /** The reminders live in the preferences, so each caller gets a handle on the application context. */
    public static AlarmScheduler getInstance(Context context) {
        return new AlarmScheduler(context.getApplicationContext());
    }

    /**
     * One slot every two hours from the start time up to and including the end time; an end before
     * the start runs past midnight, so 22:00 to 06:00 gives 22, 0, 2, 4 and 6.
     */
    public List<ReminderSlot> buildSlots(int startHour, int startMinute, int endHour, int endMinute) {
        // These are minutes since midnight: 08:00 gives 480 and 22:00 gives 1320, so the loop
        // below visits 480, 600 and so on up to 1320, which makes eight slots.
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (end < start) {
            end += 24 * 60;
        }
        List<ReminderSlot> slots = new ArrayList<>();
        // The bound is inclusive and the step does not snap to the end. So 09:00 to 12:30 gives
        // only 09:00 and 11:00, and an equal start and end give one slot.
        for (int time = start; time <= end; time += 120) {
            // Wrapping at 24 folds times past midnight back into the day: 1440 becomes hour 0.
            slots.add(new ReminderSlot(time / 60 % 24, time % 60));
        }
        return slots;
    }

    public void addReminder(ReminderSlot slot) {
        // The set is copied because the one getStringSet returns must not be modified; a minute
        // that is already kept is not added twice.
        Set<String> slots = new HashSet<>(preferences.getStringSet(KEY_SLOTS, new HashSet<String>()));
        slots.add(String.valueOf(slot.hour * 60 + slot.minute));
        preferences.edit().putStringSet(KEY_SLOTS, slots).apply();
    }

    /** Cancels the kept reminders' alarms, then forgets the reminders. */
    public void clearAll() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String slot : preferences.getStringSet(KEY_SLOTS, new HashSet<String>())) {
            // cancel matches an equal PendingIntent, which reminderIntent rebuilds from the same
            // minute; this is why cancelling has to come before removing the key.
            alarmManager.cancel(reminderIntent(Integer.parseInt(slot)));
        }
        preferences.edit().remove(KEY_SLOTS).apply();
    }

    /** Sets for each kept reminder a daily alarm, first at its next time of day. */
    public void scheduleAll() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String slot : preferences.getStringSet(KEY_SLOTS, new HashSet<String>())) {
            int minuteOfDay = Integer.parseInt(slot);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
            calendar.set(Calendar.MINUTE, minuteOfDay % 60);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A time that has already passed, or is exactly now, starts tomorrow: at 09:30 the 480
            // slot first fires at 08:00 the next day.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Setting an alarm with an equal PendingIntent replaces the earlier alarm, so a minute
            // that is scheduled twice still rings once a day.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, reminderIntent(minuteOfDay));
        }
    }

    /** The minute of the day is the request code, so each reminder has its own PendingIntent. */
    private PendingIntent reminderIntent(int minuteOfDay) {
        return PendingIntent.getBroadcast(context, minuteOfDay, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
