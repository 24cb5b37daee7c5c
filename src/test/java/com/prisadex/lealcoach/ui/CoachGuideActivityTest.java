/*
 * Checks how CoachGuideActivity follows a private coach's certification state. open signs in with
 * a phone number before building the screen, so each screen reads the session set up just before
 * it. Tests tap buttons with performClick and read the next started intent through Ui.nextStarted,
 * comparing its target class with target. The rejected case goes through LaunchActivity first, so
 * the guide is built from the intent the launch screen started rather than from a bare one. Back
 * handling is checked both from the header arrow and from a back key event.
 */
package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.CoachState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The guide's join button follows the stored certification state; bt_wait, tv_login and back.
 */
@RunWith(AppTestRunner.class)
public class CoachGuideActivityTest {

    /**
     * Gives the fully qualified class name of an explicit intent's component, for comparison with
     * Class.getName(). An intent with no component would throw a NullPointerException here.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The session is stored before buildActivity, so setup already sees the chosen phone. The
     * phone number decides which certification state the guide shows.
     */
    private static CoachGuideActivity open(String phone) {
        Session.signIn("pcoach", phone);
        return Robolectric.buildActivity(CoachGuideActivity.class).setup().get();
    }

    @Test
    public void newCoachJoinsLooksAroundOrLogsInAgain() {
        CoachGuideActivity guide = open("13800000002");
        Button join = guide.findViewById(R.id.bt_join);
        assertEquals("马上加入", join.getText().toString());
        join.performClick();
        assertEquals(UploadInfoActivity.class.getName(), target(Ui.nextStarted(guide)));
        // Joining as a new coach leaves the guide open, unlike the resubmit path in the rejected
        // test, which finishes it.
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.bt_wait).performClick();
        Intent look = Ui.nextStarted(guide);
        assertEquals(JoinActivity.class.getName(), target(look));
        // The intent that the wait button started is replayed into a real JoinActivity, so that
        // page's own back arrow can be checked to close it.
        JoinActivity page = Robolectric.buildActivity(JoinActivity.class, look).setup().get();
        page.findViewById(R.id.iv_head_back_base).performClick();
        assertTrue(page.isFinishing());

        guide.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), target(Ui.nextStarted(guide)));
        // The login link finishes the guide, unlike the join button above.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void underReviewWaitingAndOfflineFailedCannotJoin() {
        // Each row pairs a phone number with the label the disabled join button must show. The
        // loop builds a fresh screen for every row.
        String[][] cases = {{"13800000003", "审核中,请耐心等待"}, {"13800000005", "请耐心等待客服与您联系"},
                {"13800000006", "线下审核失败"}};
        for (String[] c : cases) {
            CoachGuideActivity guide = open(c[0]);
            Button join = guide.findViewById(R.id.bt_join);
            assertEquals(c[1], join.getText().toString());
            assertFalse(join.isEnabled());
        }
    }

    @Test
    public void rejectedCoachResubmitsWithOldDataAndReason() {
        Session.signIn("pcoach", "13800000004");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Four seconds of idle time lets the launch countdown run out (the launch tests show
        // nothing starts after three), so the launch screen has started the guide before
        // nextStarted reads it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        CoachGuideActivity guide = Robolectric.buildActivity(CoachGuideActivity.class, Ui.nextStarted(launch)).setup().get();
        Button join = guide.findViewById(R.id.bt_join);
        assertEquals("审核失败，请重新提交", join.getText().toString());
        join.performClick();
        Intent upload = Ui.nextStarted(guide);
        assertEquals(UploadInfoActivity.class.getName(), target(upload));
        // The coachState extra is the serialized object handed on to the form. Its state value is
        // checked exactly, together with the rejection reason passed beside it.
        assertEquals(3, ((CoachState) upload.getSerializableExtra("coachState")).getState());
        assertEquals("驾驶证照片不清晰，请重新上传", upload.getStringExtra("reason"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backArrowAndBackKeyReturnToModeSelection() {
        CoachGuideActivity guide = open("13800000002");
        guide.findViewById(R.id.iv_head_back_base).performClick();
        Intent mode = Ui.nextStarted(guide);
        assertEquals(SelectModeActivity.class.getName(), target(mode));
        // The mode selection screen receives the phone and the pcoach extra as strings.
        assertEquals("13800000002", mode.getStringExtra("phone"));
        assertEquals("0", mode.getStringExtra("pcoach"));
        assertTrue(guide.isFinishing());

        // A second guide is built without signing in again, so it reuses the session from open,
        // and the back key path is checked apart from the arrow.
        Activity again = Robolectric.buildActivity(CoachGuideActivity.class).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SelectModeActivity.class.getName(), target(Ui.nextStarted(again)));
        assertTrue(again.isFinishing());
    }
}
