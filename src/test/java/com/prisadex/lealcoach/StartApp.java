/*
 * Smoke-runs the app from its launcher: builds the launch activity, steps the main looper in 200
 * ms slices until it starts another screen, builds that screen, then walks its view tree and
 * prints its class name and every visible non-empty text. Nothing is asserted; the printed lines
 * are the result.
 */
package com.prisadex.lealcoach;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisadex.lealcoach.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the launcher activity as the launcher intent opens it, the
 * countdown run out, then prints the screen reached and its visible text.
 * Run with: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Activity screen = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // If the launch screen is already finishing after setup, the looper is idled up to ten
        // times so its pending posts run before the next screen is looked for.
        for (int i = 0; i < 10 && screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
        }
        // Fifty steps of 200 ms give the countdown up to 10 s of looper time; only the first
        // screen started is followed before the loop breaks.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                // One more second of looper time lets the new screen's delayed posts run before
                // its text is read.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                break;
            }
        }
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Text:" + text);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started intent's component gives the class name that Robolectric needs to build
            // the next activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, StringBuilder out) {
        // isShown also checks every ancestor, so a hidden view cuts off its whole subtree here.
        if (!view.isShown()) {
            return;
        }
        // Texts are appended as " [text]" in depth-first order, so the output follows the layout's
        // nesting.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
