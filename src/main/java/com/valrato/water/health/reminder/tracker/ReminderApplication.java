/*
 * Creates the settings singleton once per process, before any activity starts, so later
 * getInstance() calls find it set.
 */
package com.valrato.water.health.reminder.tracker;

import android.app.Application;

import com.valrato.water.health.reminder.tracker.data.SettingsManager;

/**
 * The app's Application: hands SettingsManager its context, since getInstance() takes none.
 */
public class ReminderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SettingsManager.init(this);
    }
}
