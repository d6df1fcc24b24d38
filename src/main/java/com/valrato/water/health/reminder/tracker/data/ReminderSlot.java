/*
 * An immutable pair of hour and minute that buildSlots yields and addReminder stores as minutes
 * since midnight.
 */
package com.valrato.water.health.reminder.tracker.data;

/**
 * One reminder of the day, at hour:minute.
 */
public class ReminderSlot {
    public final int hour;
    public final int minute;

    public ReminderSlot(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
