/*
 * Wraps one shared Handler on the main looper: tasks posted from any thread run on the UI thread,
 * and cancel drops pending runs of that same Runnable instance.
 */
package com.valrato.water.health.reminder.tracker.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay, until it is cancelled.
 */
public class DelayedRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
