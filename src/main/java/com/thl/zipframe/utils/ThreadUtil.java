/*
 * Runs work on a shared cached thread pool and posts results back to an activity's main thread.
 */
package com.thl.zipframe.utils;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /** Runs on the activity's main thread; dropped once the activity is finishing. */
    public static void runOnUi(Activity activity, Runnable runnable) {
        // isFinishing is checked when the task runs, not when it is posted, so results arriving
        // after finish() are dropped.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                runnable.run();
            }
        });
    }
}
