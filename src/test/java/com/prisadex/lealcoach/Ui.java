package com.prisadex.lealcoach;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowLooper;

import com.prisadex.lealcoach.net.RetrofitHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits, in a Robolectric test, for what the app does across its worker threads, the stub server and
 * the main looper.
 */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next activity that the given one starts. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits for the application's start-up check of the server address (RetrofitHelper's base URL,
     * set on the main thread), which the launch countdown always outlasts: a screen opened directly
     * that calls the server in onCreate needs it.
     */
    public static void started() {
        until(() -> {
            try {
                Field baseUrl = RetrofitHelper.class.getDeclaredField("baseUrl");
                baseUrl.setAccessible(true);
                return baseUrl.get(null) != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
