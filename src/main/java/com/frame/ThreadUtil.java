/*
 * Runs work on a shared cached thread pool, which reuses idle threads, or posts it to the main
 * thread now or after a delay.
 */
package com.frame;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void postToMain(Runnable runnable) {
        // The runnable is queued and runs later on the main thread, never inside this call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
