/*
 * Stateless helpers; isMetric reads the default locale on every call, so a locale change affects
 * the next result.
 */
package com.valrato.water.health.reminder.tracker.util;

import java.util.Arrays;
import java.util.Locale;

/**
 * The default locale's measurement system, volumes in US fluid ounces and "HH:mm" times as digits.
 */
public class UnitUtils {
    /** False for the countries that do not use the metric system: US, LR and MM. */
    public static boolean isMetric() {
        // A locale with no country gives an empty code, which counts as metric.
        return !Arrays.asList("US", "LR", "MM").contains(Locale.getDefault().getCountry());
    }

    /** Millilitres in US fluid ounces. */
    public static float convertVolume(float milliliters) {
        // For example, 500 ml gives about 16.91 fl oz.
        return milliliters / 29.5735f;
    }

    /** "08:00" gives "0800". */
    public static String timeToNumber(String time) {
        // For example, "22:00" gives "2200".
        return time.replace(":", "");
    }
}
