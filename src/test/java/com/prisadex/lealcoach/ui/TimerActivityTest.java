/*
 * Runs timed lessons from start to end for both kinds of coach. A private coach goes through the
 * work tab's scan button, CaptureActivity and TimerActivity; a school coach either scans or opens
 * TimerActivity directly with an orderId extra. qrFrame paints a QR code into a camera preview
 * frame, and scan pushes that frame into the scanner's camera and then builds the TimerActivity
 * the scanner started. Server state is read directly through Session, with orderStatus for private
 * orders and state for school appointments, so each step can be checked right after the start or
 * end button is clicked.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.fragment.WorkFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A timed lesson from the work tab's scan button, through the QR scanner, to TimerActivity.
 */
@RunWith(AppTestRunner.class)
public class TimerActivityTest {

    /** A 640x480 NV21 preview frame showing a QR code of the text. */
    static byte[] qrFrame(String text) {
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        // With a 240x240 code, left = (640 - 240) / 2 = 200 and top = (480 - 240) / 2 = 120, which
        // centres the code in the frame.
        int w = 640, h = 480, left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        // NV21 holds a full-size luma plane followed by interleaved chroma at half resolution in
        // each direction, so the frame needs 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // The first 307200 bytes are luma and are set to white. The rest is chroma, set to the
        // neutral value 128, so the frame has no colour.
        Arrays.fill(frame, 0, w * h, (byte) 0xFF);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only luma is written: each dark module becomes a black pixel at row top + y
                    // and column left + x.
                    frame[(top + y) * w + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Scans the code in CaptureActivity (opened by the intent); the TimerActivity it opens. */
    static TimerActivity scan(Intent captureIntent, String code) {
        assertEquals(CaptureActivity.class.getName(), captureIntent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        // The scanner keeps its camera in a private field named camera, which is read by
        // reflection so that the shadow camera can deliver the frame to the activity's preview
        // callback.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(qrFrame(code));
        Intent timer = Ui.nextStarted(capture);
        // A successful scan both starts the timer screen and finishes the scanner.
        assertTrue(capture.isFinishing());
        return Robolectric.buildActivity(TimerActivity.class, timer).setup().get();
    }

    /**
     * Only the first page of the order list with mark=0 is searched. An id that is not on that
     * page fails the test instead of returning a default status.
     */
    static int orderStatus(int id) {
        for (JsonElement e : Session.call("GET", "api/v1/pcoachOrder/pcoachListOrder/1?mark=0&page=1", null).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("orderStatus").getAsInt();
            }
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void privateCoachResumesTheRunningLessonThenScansAndRunsTheNext() {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View work = WorkFragmentTest.work(c.get()).getView();
        Ui.until(() -> !work.findViewById(R.id.img_scan).isEnabled());
        work.findViewById(R.id.ll_start).performClick();
        // order 103 is running: the scan button resumes it once the order state has come in
        Intent[] next = new Intent[1];
        // Each round clicks scan again and takes the activity that click started. Rounds repeat
        // until that activity is TimerActivity, so clicks made before the order state has arrived
        // do not fail the test.
        Ui.until(() -> {
            work.findViewById(R.id.img_scan).performClick();
            next[0] = shadowOf(c.get()).getNextStartedActivity();
            return next[0].getComponent().getClassName().equals(TimerActivity.class.getName());
        });
        TimerActivity running = Robolectric.buildActivity(TimerActivity.class, next[0]).setup().get();
        // The resumed clock must read twenty-some minutes, not the 00:00:00 that a newly scanned
        // lesson shows further down.
        Ui.until(() -> WorkFragmentTest.text(running.getWindow().getDecorView(), R.id.tv_time).startsWith("00:20:"));
        running.findViewById(R.id.bt_time_end).performClick();
        assertEquals(MyOrderActivity.class.getName(), Ui.nextStarted(running).getComponent().getClassName());
        assertEquals("结束练车成功", ShadowToast.getTextOfLatestToast());
        // Ending moves a private order to status 4; starting moves it to 3, as order 101 shows
        // below.
        assertEquals(4, orderStatus(103));

        // back on the work tab nothing runs: the scan button opens the scanner, which reads order 101
        c.pause().resume();
        Ui.until(() -> {
            work.findViewById(R.id.img_scan).performClick();
            next[0] = shadowOf(c.get()).getNextStartedActivity();
            return next[0].getComponent().getClassName().equals(CaptureActivity.class.getName());
        });
        TimerActivity timer = scan(next[0], "101");
        assertEquals("00:00:00", WorkFragmentTest.text(timer.getWindow().getDecorView(), R.id.tv_time));
        // Ending before starting only shows a toast, since nothing is running yet.
        timer.findViewById(R.id.bt_time_end).performClick();
        assertEquals("你还没有开始练车", ShadowToast.getTextOfLatestToast());
        timer.findViewById(R.id.bt_time_start).performClick();
        Ui.until(() -> "开始练车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, orderStatus(101));
        timer.findViewById(R.id.bt_time_end).performClick();
        assertEquals(MyOrderActivity.class.getName(), Ui.nextStarted(timer).getComponent().getClassName());
        assertEquals(4, orderStatus(101));
    }

    @Test
    public void aLessonTheServerRefusesShowsItsMessage() {
        Session.signIn("pcoach", "13800000001");
        // Order 102 is opened directly through its orderId extra, without a scan.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class,
                new Intent().putExtra("orderId", "102")).setup().get();
        timer.findViewById(R.id.bt_time_start).performClick();
        Ui.until(() -> "该订单当前不能开始培训".equals(ShadowToast.getTextOfLatestToast()));
        // A refused start leaves the start button enabled so it can be pressed again.
        assertTrue(timer.findViewById(R.id.bt_time_start).isEnabled());
    }

    @Test
    public void schoolCoachScansAStudentAndRunsTheLesson() {
        Session.signIn("scoach", "13900000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkFragmentTest.work(main).getView().findViewById(R.id.img_scan).performClick();
        TimerActivity timer = scan(shadowOf(main).getNextStartedActivity(), "208");
        // The rule text is hidden on a school coach's lesson.
        assertEquals(View.GONE, timer.findViewById(R.id.tv_text_rule).getVisibility());
        timer.findViewById(R.id.bt_time_end).performClick();
        assertEquals("你还没有开始练车", ShadowToast.getTextOfLatestToast());
        timer.findViewById(R.id.bt_time_start).performClick();
        Ui.until(() -> "开始练车".equals(ShadowToast.getTextOfLatestToast()));
        // School appointments have their own states, read for coach 2: 1 once the lesson has
        // started and 2 once it has ended.
        assertEquals(1, state(208, 2));
        timer.findViewById(R.id.bt_time_end).performClick();
        assertEquals(MyOrderActivity.class.getName(), Ui.nextStarted(timer).getComponent().getClassName());
        assertEquals("结束练车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state(208, 2));
    }

    /** The school coach's lesson 208 opened by its id; with started, begun on the server through the screen. */
    static ActivityController<TimerActivity> lesson208(boolean started) {
        Session.signIn("scoach", "13900000002");
        Ui.started();
        ActivityController<TimerActivity> c = Robolectric.buildActivity(TimerActivity.class,
                new Intent().putExtra("orderId", "208")).setup();
        // The start button is clicked only when started is true. The controller is returned so the
        // caller can also drive the activity's lifecycle.
        if (started) {
            c.get().findViewById(R.id.bt_time_start).performClick();
            Ui.until(() -> "开始练车".equals(ShadowToast.getTextOfLatestToast()));
        }
        return c;
    }

    @Test
    public void schoolCoachLessonThroughErrorAnswers() {
        TimerActivity timer = lesson208(false).get();
        // WorkFragmentTest.fail is called on the shared begin/end path before each click. This
        // first start shows the failure toast and keeps the start button enabled.
        WorkFragmentTest.fail("api/v1/appointment/beginEndStudyForCoach");
        timer.findViewById(R.id.bt_time_start).performClick();
        Ui.until(() -> "开始练车失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(timer.findViewById(R.id.bt_time_start).isEnabled());
        WorkFragmentTest.fail("api/v1/appointment/beginEndStudyForCoach");
        timer.findViewById(R.id.bt_time_start).performClick();
        // The second start attempt still ends with the success toast.
        Ui.until(() -> "开始练车".equals(ShadowToast.getTextOfLatestToast()));
        WorkFragmentTest.fail("api/v1/appointment/beginEndStudyForCoach");
        timer.findViewById(R.id.bt_time_end).performClick();
        Ui.until(() -> "结束练车失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed end keeps the screen open and leaves the appointment in state 1, started but
        // not ended.
        assertFalse(timer.isFinishing());
        assertEquals(1, state(208, 2));
    }

    @Test
    public void leavingARunningLessonStopsItsClock() {
        ActivityController<TimerActivity> c = lesson208(true);
        // The back arrow finishes the activity, and the controller then takes it through pause,
        // stop and destroy.
        c.get().findViewById(R.id.iv_head_back_base).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // The first 300 ms pass before the reading is taken. The following 1500 ms are more than
        // one second, so a clock that was still ticking would change the seconds field of the
        // HH:MM:SS text.
        long t = System.currentTimeMillis() + 300;
        Ui.until(() -> System.currentTimeMillis() > t);
        String shown = WorkFragmentTest.text(c.get().getWindow().getDecorView(), R.id.tv_time);
        long t2 = System.currentTimeMillis() + 1500;
        Ui.until(() -> System.currentTimeMillis() > t2);
        assertEquals(shown, WorkFragmentTest.text(c.get().getWindow().getDecorView(), R.id.tv_time));
    }

    /**
     * Reads the appointment's state as the given coach sees it, from the state member of the data
     * object.
     */
    static int state(int appointmentId, int coachId) {
        return Session.call("GET", "api/v1/appointment/getPracticingForCoach?appointmentId=" + appointmentId + "&coachId=" + coachId, null)
                .getAsJsonObject("data").get("state").getAsInt();
    }
}
