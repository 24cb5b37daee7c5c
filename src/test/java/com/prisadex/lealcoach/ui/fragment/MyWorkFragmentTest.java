/*
 * Checks the schedule tab of MainActivity: seven day tabs, each with a page that holds a grid of
 * hourly cells. A private coach sees booked hours marked 已预约; a school coach sees block cells that
 * open a booking dialog. openSchedule clicks the tab and waits for the seven tabs, day clicks one
 * tab and waits for that page's grid, and booked reads the marked hours back. Further tests cover
 * teardown before the days arrive, restoring after the page classes' static fields are cleared,
 * and scrolled grids that reuse cells. The tall window qualifier lets a whole day's grid lay out
 * at once, except where a test sets a short one.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * MainActivity's third tab shows seven days of slots from the server; a school coach
 * taps a booked block to see who booked it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MyWorkFragmentTest {

    /**
     * Builds a fresh MainActivity for tests that do not need its controller.
     */
    private MyWorkFragment openSchedule() {
        return openSchedule(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private MyWorkFragment openSchedule(MainActivity main) {
        main.findViewById(R.id.radioButton_work_my).performClick();
        MyWorkFragment work = schedule(main);
        TabLayout tabs = work.getView().findViewById(R.id.tab_layout);
        // The tab count stays 0 until the server's days arrive, so seven tabs means the schedule
        // is built.
        Ui.until(() -> tabs.getTabCount() == 7);
        return work;
    }

    /**
     * Keeps the last MyWorkFragment in the fragment manager's list, or returns null when there is
     * none. Unlike WorkFragmentTest.work, it does not throw.
     */
    private static MyWorkFragment schedule(MainActivity main) {
        MyWorkFragment work = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            work = f instanceof MyWorkFragment ? (MyWorkFragment) f : work;
        }
        return work;
    }

    /** Taps the day's tab and waits for its grid to be filled from the server. */
    private static GridView day(MyWorkFragment work, int d, boolean booked) {
        TabLayout tabs = work.getView().findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(d).performClick();
        ViewPager pager = work.getView().findViewById(R.id.vp_times);
        // The pager's page for position d is reached through its adapter, so the grid inside that
        // page can be read.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, d);
        GridView grid = page.getView().findViewById(R.id.gv_car_times);
        // With booked false, the wait ends once any cell is laid out. With booked true, it also
        // needs at least one 已预约 cell, so a day with no bookings keeps waiting until Ui.until
        // gives up.
        Ui.until(() -> grid.getChildCount() > 0 && (!booked || !booked(grid).isEmpty()));
        return grid;
    }

    /** The hour labels of the cells shown as 已预约. */
    private static List<String> booked(GridView grid) {
        // Only laid-out children are read, so cells scrolled out of the grid are never counted.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if ("已预约".contentEquals(((TextView) cell.findViewById(R.id.tv_appoint)).getText())) {
                hours.add(((TextView) cell.findViewById(R.id.tv_time)).getText().toString());
            }
        }
        return hours;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for a second, time enough for the stub server's answers to arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        Ui.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void privateCoachSeesEachDaysBookedHours() {
        // Books hours 9 and 10 for day index 5 on the stub server before sign-in, so the sixth tab
        // has bookings of its own.
        Session.call("POST", "admin/order", "pcoachId=1&studentId=2&day=5&hours=9,10");
        Session.signIn("pcoach", "13800000001");
        MyWorkFragment work = openSchedule();
        TabLayout tabs = work.getView().findViewById(R.id.tab_layout);
        // Tab 5 is five days after today. Its label is the ISO date with the first five
        // characters, the year and its dash, dropped, which leaves month and day.
        LocalDate sixth = LocalDate.now().plusDays(5);
        assertEquals(sixth.toString().substring(5), text(tabs.getTabAt(5).getCustomView(), R.id.tv_tab_date));
        assertEquals(View.GONE, work.getView().findViewById(R.id.ll_school_layout).getVisibility());

        GridView today = day(work, 0, true);
        // A private coach's day has 16 cells; the school coach's day below has 20.
        assertEquals(16, today.getAdapter().getCount());
        assertEquals(Arrays.asList("10:00-11:00", "14:00-15:00", "15:00-16:00"), booked(today));
        assertEquals(Arrays.asList("8:00-9:00", "9:00-10:00", "10:00-11:00"), booked(day(work, 1, true)));
        assertEquals(Arrays.asList("9:00-10:00", "10:00-11:00"), booked(day(work, 5, true)));
    }

    @Test
    public void schoolCoachSeesBlocksAndWhoBookedThem() {
        Session.signIn("scoach", "13800000001");
        MyWorkFragment work = openSchedule();
        assertEquals(View.VISIBLE, work.getView().findViewById(R.id.ll_school_layout).getVisibility());
        GridView today = day(work, 0, false);
        // Of the school day's 20 cells, the 8:00 cell is the fourth, at index 3.
        assertEquals(20, today.getAdapter().getCount());
        // 8:00 has one of its two students practising: red, with subject and started/booked/max
        View eight = today.getChildAt(3);
        assertEquals("8:00-9:00", text(eight, R.id.tv_time));
        assertEquals("科目二", text(eight, R.id.tv_subject));
        assertEquals("1/2/4", text(eight, R.id.tv_name));

        // The click passes the cell view and uses its index as both position and id, as a real tap
        // on that cell would.
        today.performItemClick(eight, 3, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog appears at once, but its details are filled only when the server answers, so
        // the wait is on the class name showing up.
        Ui.until(() -> text(dialog.getWindow().getDecorView(), R.id.tv_class_allnum).contains("普通班"));
        View detail = dialog.getWindow().getDecorView();
        assertEquals("--  科目二 普通班  --", text(detail, R.id.tv_class_allnum));
        assertEquals("8:00-9:00", text(detail, R.id.tv_time_and_person));
        assertEquals("练车中", text(detail, R.id.tv_class_state));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_student)).getAdapter().getCount());

        // an hour nobody booked opens nothing
        today.performItemClick(today.getChildAt(0), 0, 0);
        // assertSame shows that no new dialog took the first one's place.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // tomorrow 9:00: booked, not started, the cancelled student left out
        GridView tomorrow = day(work, 1, false);
        View nine = tomorrow.getChildAt(4);
        // A booked cell shows its tv_close marker; the scrolled test below relies on that marker
        // not leaking into other hours.
        assertEquals(View.VISIBLE, nine.findViewById(R.id.tv_close).getVisibility());
        tomorrow.performItemClick(nine, 4, 4);
        View next = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits for the state 待练车 before reading the student list, whose adapter is set only once
        // the answer arrives.
        Ui.until(() -> text(next, R.id.tv_class_state).equals("待练车"));
        assertNotNull(((ListView) next.findViewById(R.id.lv_student)).getAdapter());
        // One student is listed, because the cancelled booking is left out of the dialog.
        assertEquals(1, ((ListView) next.findViewById(R.id.lv_student)).getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheDaysArriveBuildsNoPages() {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.radioButton_my).performClick();
        main.get().findViewById(R.id.radioButton_work_my).performClick();
        // The TabLayout reference is kept so it can still be read after the activity is destroyed.
        TabLayout tabs = schedule(main.get()).getView().findViewById(R.id.tab_layout);
        // the schedule has just asked for its days, and the user backs out at once
        main.pause().stop().destroy();
        settle();
        // No tabs means the late answer built no pages on the destroyed fragment.
        assertEquals(0, tabs.getTabCount());
    }

    @Test
    public void restoredScheduleShowsEachDaysOwnHours() throws Exception {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Loads today's grid before saving, so the saved state comes from a schedule that had its
        // days.
        day(openSchedule(first.get()), 0, true);
        Bundle saved = new Bundle();
        // The saved Bundle is all that is carried over to the next activity.
        first.saveInstanceState(saved).pause().stop().destroy();
        // the system ends the process and starts a new one, whose classes hold no static values
        for (Class<?> c : new Class<?>[]{TimeSelf1Fragment.class, TimeSelf2Fragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Resets every static, non-final field of both page classes, int fields to 0 and
                // the rest to null. A static field of another primitive type would make set throw
                // IllegalArgumentException.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        // setup(saved) recreates MainActivity from the Bundle, so the restored pages must get
        // their hours without the cleared statics.
        MyWorkFragment work = openSchedule(Robolectric.buildActivity(MainActivity.class).setup(saved).get());
        // Each day must show its own hours, the same lists as before the restore.
        assertEquals(Arrays.asList("10:00-11:00", "14:00-15:00", "15:00-16:00"), booked(day(work, 0, true)));
        assertEquals(Arrays.asList("8:00-9:00", "9:00-10:00", "10:00-11:00"), booked(day(work, 1, true)));
    }

    @Test
    @Config(qualifiers = "w400dp-h340dp")
    public void scrolledSchoolHoursShowOnlyTheirOwnLabels() {
        Session.signIn("scoach", "13800000001");
        GridView tomorrow = day(openSchedule(), 1, false);
        // scrolled to the last hours, the cells that left the top (9:00 is booked) come back below
        Ui.until(() -> {
            // Scrolls 40 pixels per check until the last cell, position 19 of the 20, is on
            // screen.
            tomorrow.scrollListBy(40);
            return tomorrow.getLastVisiblePosition() == 19;
        });
        // A first visible position past 7 means the top cells, including the booked 9:00 cell at
        // index 4, have been reused for later hours.
        assertTrue(tomorrow.getFirstVisiblePosition() > 7);
        for (int i = 0; i < tomorrow.getChildCount(); i++) {
            View cell = tomorrow.getChildAt(i);
            // Each cell's time label is the failure message, so a leftover close marker names its
            // hour.
            assertEquals(text(cell, R.id.tv_time), View.GONE, cell.findViewById(R.id.tv_close).getVisibility());
        }
    }
}
