/*
 * Stores the onboarding choices and derives the daily water target from them. getInstance returns
 * null until init has run. Every setter writes asynchronously with apply(). getDailyWaterTarget
 * reads the weight and its unit back together, so both must be set for the target to mean
 * anything.
 */
package com.valrato.water.health.reminder.tracker.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hszz.bxg.dfghjk.R;
import com.valrato.water.health.reminder.tracker.util.UnitUtils;

import java.util.List;

/**
 * The user's settings, kept in the "settings" preferences. The Application hands it its context
 * at start, so getInstance() takes none.
 */
public class SettingsManager {
    private static SettingsManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SettingsManager(Context context) {
        // The context is kept to read the lbs text of the current locale when deciding the
        // weight's unit.
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance; both instances read the same preferences file.
        instance = new SettingsManager(context);
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public int getLaunchCount() {
        // This is 0 until a count is first stored; the splash tests treat that as a first run.
        return preferences.getInt("launch_count", 0);
    }

    public void setLaunchCount(int launchCount) {
        preferences.edit().putInt("launch_count", launchCount).apply();
    }

    /** Kept as the sizes joined by commas, e.g. "100.0,200.0,300.0,400.0,500.0". */
    public void setCupLevels(List<Float> cupLevels) {
        // TextUtils.join calls toString on each Float, so 100f is written as "100.0".
        preferences.edit().putString("cup_levels", TextUtils.join(",", cupLevels)).apply();
    }

    /** The index of the cup size in the stored cup sizes. */
    public void setCupLevel(int cupLevel) {
        // For example, 2 picks the third stored size.
        preferences.edit().putInt("cup_level", cupLevel).apply();
    }

    public String getStartTime() {
        return preferences.getString("start_time", "08:00");
    }

    public void setStartTime(String startTime) {
        preferences.edit().putString("start_time", startTime).apply();
    }

    public String getEndTime() {
        return preferences.getString("end_time", "22:00");
    }

    public void setEndTime(String endTime) {
        preferences.edit().putString("end_time", endTime).apply();
    }

    /** 1 for man, 0 for woman. */
    public void setGender(int gender) {
        preferences.edit().putInt("gender", gender).apply();
    }

    public void setWeight(float weight) {
        preferences.edit().putFloat("weight", weight).apply();
    }

    /** The unit's text as the screen shows it, R.string.kg or R.string.lbs. */
    public void setWeightUnit(String weightUnit) {
        preferences.edit().putString("weight_unit", weightUnit).apply();
    }

    /**
     * 30 ml a kilogram of the stored weight (a weight in lbs is turned into kg first), in fluid
     * ounces where the locale is not metric, the unit of the cup sizes.
     */
    public float getDailyWaterTarget() {
        // With no stored weight the weight is 0, and so the target is 0.
        float weightKg = preferences.getFloat("weight", 0);
        // The stored unit is compared with the lbs text of the current locale, the same text the
        // weight wheel shows.
        if (context.getString(R.string.lbs).equals(preferences.getString("weight_unit", ""))) {
            // Pounds to kilograms: 132 lbs gives 59.87 kg.
            weightKg *= 0.45359237f;
        }
        float target = weightKg * 30;
        // 60 kg gives 1800 ml, or about 60.87 US fluid ounces where the locale is not metric.
        return UnitUtils.isMetric() ? target : UnitUtils.convertVolume(target);
    }
}
