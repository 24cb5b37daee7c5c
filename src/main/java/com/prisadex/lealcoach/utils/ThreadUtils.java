/*
 * Posts work to the main thread's looper, or runs it on one shared cached pool that starts threads
 * on demand and reuses idle ones.
 */
package com.prisadex.lealcoach.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnSubThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
