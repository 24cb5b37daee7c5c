/*
 * Checks where LaunchActivity goes next, from the session that Session.signIn stores and the
 * certification state the stub server returns for each phone. launchAndWait and skip move the main
 * looper's clock, so the countdown's timing is part of each check: nothing starts within three
 * seconds, and a start appears by four. Routing is read from the next started intent's target
 * class and extras. The last test gives the location manager a fix without area data and checks
 * that the stored areaId survives.
 */
package com.prisadex.lealcoach.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen routes after its countdown or its skip button, by the stored session and
 * the server's certification state.
 */
@RunWith(AppTestRunner.class)
public class LaunchActivityTest {

    private Intent launchAndWait() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Nothing may have started after three seconds, so a route that fires before the countdown
        // ends fails here.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(launch).getNextStartedActivity());
        // One more second finishes the countdown and the routing start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Ui.nextStarted(launch);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensLogin() {
        assertEquals(LoginActivity.class.getName(), target(launchAndWait()));
    }

    @Test
    public void schoolCoachAndCertifiedPrivateCoachOpenMain() {
        // Each launch is built after the sign-in just before it, so it routes by that session.
        Session.signIn("scoach", "13900000002");
        assertEquals(MainActivity.class.getName(), target(launchAndWait()));
        Session.signIn("pcoach", "13800000001");
        assertEquals(MainActivity.class.getName(), target(launchAndWait()));
    }

    @Test
    public void privateCoachIsRoutedByCertificationState() {
        Session.signIn("pcoach", "13800000003");
        assertEquals(CoachGuideActivity.class.getName(), target(launchAndWait()));

        Session.signIn("pcoach", "13800000004");
        Intent rejected = launchAndWait();
        assertEquals(CoachGuideActivity.class.getName(), target(rejected));
        // For the rejected account, the reason from the server travels on the guide's intent.
        assertEquals("驾驶证照片不清晰，请重新上传", rejected.getStringExtra("reason"));

        Session.signIn("pcoach", "13800000002");
        Intent selectMode = launchAndWait();
        assertEquals(SelectModeActivity.class.getName(), target(selectMode));
        // The phone is passed on to the mode selection screen.
        assertEquals("13800000002", selectMode.getStringExtra("phone"));
    }

    @Test
    public void skipButtonRoutesASchoolCoachToMainAndAPrivateCoachByState() {
        Session.signIn("scoach", "13900000002");
        assertEquals(MainActivity.class.getName(), target(skip()));
        Session.signIn("pcoach", "13800000004");
        assertEquals(CoachGuideActivity.class.getName(), target(skip()));
    }

    /** Skips, then lets the countdown's time run out: the skip alone routes. */
    private Intent skip() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // One second in, well before the countdown ends, the tv_time skip control is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        launch.findViewById(R.id.tv_time).performClick();
        Intent next = Ui.nextStarted(launch);
        // The looper then runs past the countdown's end and another second of real time passes.
        // Any further start then would mean the countdown still routes after a skip.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 1000;
        Ui.until(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(launch).getNextStartedActivity());
        return next;
    }

    @Test
    public void aFixWithoutAreaCodeKeepsTheStoredAreaId() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored areaId of 1101 is the value that must survive the location fix.
        SharePreferencesHelper.getInstance(app).putInt("areaId", 1101);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        assertEquals(LoginActivity.class.getName(), target(launchAndWait()));
        // The stored areaId is unchanged after routing to login.
        assertEquals(1101, SharePreferencesHelper.getInstance(app).getInt("areaId"));
    }
}
