/*
 * Drives the school coach's work tab to open the practice timer for a student, then checks the
 * timer's display, its ticking, its end-lesson button and its back button. Each test signs in,
 * builds MainActivity, taps a student row through tapStudent, and builds WorkBenchTimeActivity
 * from the intent MainActivity started. The timer therefore gets the same extras the tap put in.
 * Server state is changed directly through Session.call to set up cases the screen cannot reach by
 * itself, such as a lesson ended elsewhere.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.ScanState;
import com.prisadex.lealcoach.ui.fragment.WorkFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A school coach opens a practising student's timer from the work tab and ends the lesson.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WorkBenchTimeActivityTest {

    /**
     * Waits for the list to show its two blocks, then clicks a student inside the block at child
     * 1, taken here as the first block row. The student index serves as the view child, the
     * position and the id alike.
     */
    private static void tapStudent(MainActivity main, int student) {
        RecyclerView list = WorkFragmentTest.work(main).getView().findViewById(R.id.refresh);
        Ui.until(() -> WorkFragmentTest.blocks(list).size() == 2);
        ListView students = list.getChildAt(1).findViewById(R.id.studemt_item);
        students.performItemClick(students.getChildAt(student), student, student);
    }

    @Test
    public void practisingStudentsTimerEndsTheLesson() {
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapStudent(main, 0);
        // Ui.nextStarted(main) supplies the intent the tap started, so the timer is built with
        // exactly the extras the app passed.
        WorkBenchTimeActivity timer = Robolectric.buildActivity(WorkBenchTimeActivity.class, Ui.nextStarted(main)).setup().get();
        String shown = WorkFragmentTest.text(timer.getWindow().getDecorView(), R.id.tv_time);
        // The timer must open on the practice time already elapsed on the server, here fifteen
        // minutes and some seconds, not on zero.
        assertTrue(shown, shown.startsWith("00:15:"));
        // Moving the main looper on by one second must change the shown time, which proves the
        // timer ticks on that looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shown.equals(WorkFragmentTest.text(timer.getWindow().getDecorView(), R.id.tv_time)));
        timer.findViewById(R.id.tv_finish).performClick();
        Ui.until(timer::isFinishing);
        assertEquals("结束练车成功", ShadowToast.getTextOfLatestToast());
        // Reads a state for order 201 back through TimerActivityTest.state; after the lesson ends
        // it must be 2.
        assertEquals(2, TimerActivityTest.state(201, 1));
    }

    @Test
    public void leavingTheTimerStopsItsTicks() {
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapStudent(main, 0);
        ActivityController<WorkBenchTimeActivity> c = Robolectric.buildActivity(WorkBenchTimeActivity.class, Ui.nextStarted(main)).setup();
        // The back arrow must finish the screen at once, without waiting for any server answer.
        c.get().findViewById(R.id.iv_head_back_base).performClick();
        assertTrue(c.get().isFinishing());
        // Driving the activity through pause, stop and destroy runs its teardown; the shown text
        // is read only after that.
        c.pause().stop().destroy();
        String shown = WorkFragmentTest.text(c.get().getWindow().getDecorView(), R.id.tv_time);
        // Two seconds of looper time with no change to the text show that no tick outlived
        // destroy.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, WorkFragmentTest.text(c.get().getWindow().getDecorView(), R.id.tv_time));
    }

    @Test
    public void aStudentNotPractisingOpensNoTimerAndAnEndedLessonCannotEnd() {
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 陈静 has not started: only 刘洋's tap opens a timer
        tapStudent(main, 1);
        tapStudent(main, 0);
        // The first tap started nothing, so nextStarted returns the second tap's intent, whose
        // data extra must carry order 201.
        Intent open = Ui.nextStarted(main);
        assertEquals(201, ((ScanState.DataBean) open.getSerializableExtra("data")).getId());
        ShadowLooper.idleMainLooper();
        // After the looper drains, no further start may be queued, so the tap on the student who
        // has not started opened no timer later either.
        assertNull(shadowOf(main).getNextStartedActivity());
        // the lesson is ended elsewhere before the coach taps 结束练车
        Session.call("GET", "api/v1/appointment/beginEndStudyForCoach?coachId=1&orderId=201&mark=1", null);
        // The timer is built from the intent captured before the lesson was ended, so it still
        // holds the student as practising.
        WorkBenchTimeActivity timer = Robolectric.buildActivity(WorkBenchTimeActivity.class, open).setup().get();
        timer.findViewById(R.id.tv_finish).performClick();
        Ui.until(() -> "结束练车失败".equals(ShadowToast.getTextOfLatestToast()));
        // When ending fails, the timer must stay open.
        assertFalse(timer.isFinishing());
    }
}
