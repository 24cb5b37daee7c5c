/*
 * Checks the work tab of MainActivity against the stub server. For a private coach it covers the
 * dispatch order list, location and IP reports, pull-to-refresh and load-more, and a failed page
 * that is asked for again. It also covers going on and off duty with the unfinished-orders notice,
 * and the order-taking mode dialog. For a school coach it covers today's live blocks with running
 * practice timers, push-driven refreshes, ending a whole block at once, and coping with 404
 * answers. The public static helpers find the fragment, read row texts, drag the list and make the
 * stub server fail a path; work, text and blocks are also used by other test classes.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.MainActivity;
import com.prisadex.lealcoach.ui.MainActivityTest;
import com.prisadex.lealcoach.utils.AdressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work tab (MainActivity page 1) against the stub server, for the private coach and for the
 * school coach.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WorkFragmentTest {

    /**
     * Returns the first WorkFragment among the activity's fragments, or fails the test with an
     * AssertionError when there is none.
     */
    public static WorkFragment work(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) {
                return (WorkFragment) f;
            }
        }
        throw new AssertionError("no WorkFragment");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The student names of the list's rows, top to bottom. */
    public static List<String> names(RecyclerView list) {
        // Children without a tv_name view are skipped, so rows that are not orders never count.
        List<String> r = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView name = list.getChildAt(k).findViewById(R.id.tv_name);
            if (name != null) {
                r.add(name.getText().toString());
            }
        }
        return r;
    }

    /** A finger drag on the view from one height to another. */
    public static void drag(View v, float fromY, float toY) {
        // All events share the down time t. The ten moves come 10 ms apart and step evenly: from
        // 100 to 700, each adds 60, so the first is at 160. The up event comes 200 ms after down,
        // always at x 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listsDispatchOrdersReportsLocationAndRefreshes() {
        // Sets a last known network fix with an adcode extra before sign-in, so the first location
        // the app reads is this one.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.48);
        fix.setLatitude(39.99);
        Bundle extras = new Bundle();
        extras.putString("adcode", "110105");
        fix.setExtras(extras);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = work(main).getView();
        RecyclerView list = root.findViewById(R.id.refresh);
        Ui.until(() -> names(list).size() == 2);
        assertEquals("[小刘, 静静]", names(list).toString());
        // Child 0 is not an order row, so child 1 is the first order.
        View first = list.getChildAt(1);
        // The booking time is today's ISO date followed by the hour range.
        assertEquals("预约时间: " + java.time.LocalDate.now() + "  14:00-16:00", text(first, R.id.tv_time));
        assertEquals("北京市朝阳区望京西路48号", text(first, R.id.tv_local));
        assertEquals("预约车型: C1大众捷达", text(first, R.id.tv_cartype));
        assertEquals("朝阳北苑训练场", text(list.getChildAt(2), R.id.tv_local));
        // the second report (on resume) carries the device's IP, which the first one had not yet
        JsonObject[] reported = new JsonObject[1];
        // Polls the stored report until it has an ip equal to AdressUtil.getV4IP() rendered as
        // JSON. Both sides then carry the same quotes. The one-element array hands the last answer
        // out of the lambda for the checks below.
        Ui.until(() -> (reported[0] = Session.call("GET", "admin/extraInfo?coachType=pcoach&id=1", null)).has("ip")
                && new Gson().toJson(AdressUtil.getV4IP()).equals(reported[0].get("ip").toString()));
        // The reported coordinates must be the same numbers the fix held.
        assertEquals("116.48", reported[0].get("longitude").getAsString());
        assertEquals("39.99", reported[0].get("latitude").getAsString());

        // the student cancels 101 on the server; a pull on the list shows what is left
        Session.call("POST", "api/v1/pcoachOrder/cancelOrder", "id=101&cancelType=1");
        // A downward drag from y 100 to 700 pulls the list to refresh.
        drag(list, 100, 700);
        Ui.until(() -> names(list).size() == 1);
        assertEquals("[静静]", names(list).toString());
        // the short page ends the list: a drag up keeps it and its end shows
        drag(list, 500, 100);
        // The last child becomes a plain TextView reading 没有更多了, while the single remaining order
        // stays.
        Ui.until(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView
                && "没有更多了".equals(((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString()));
        assertEquals("[静静]", names(list).toString());
    }

    /** From now on (or, called again, no longer) the stub server answers requests under the path with 404. */
    public static void fail(String path) {
        Session.call("GET", "admin/fail?status=404&path=" + path, null);
    }

    /** Waits until the app has had a 404 answer to a request whose address contains the text, and a little more. */
    public static void answered404(String part) {
        // Scans the LoggingInterceptor log for a line that starts with <-- 404 and mentions the
        // text. The extra 300 ms lets the app handle the failed answer before the test goes on.
        Ui.until(() -> ShadowLog.getLogsForTag("LoggingInterceptor").stream().anyMatch(l -> l.msg.startsWith("<-- 404") && l.msg.contains(part)));
        long t = System.currentTimeMillis() + 300;
        Ui.until(() -> System.currentTimeMillis() > t);
    }

    @Test
    public void aFailedPageOfDispatchesIsAskedForAgain() {
        Session.signIn("pcoach", "13800000001");
        // Adds nine orders for hours 8 to 16 on day 2, so the first page fills to 12 adapter items
        // and a second page exists.
        for (int h = 8; h < 17; h++) {
            Session.call("GET", "admin/order?pcoachId=1&studentId=1&day=2&hours=" + h, null);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = work(main).getView().findViewById(R.id.refresh);
        Ui.until(() -> list.getAdapter().getItemCount() == 12);
        // Page 2 is requested while the path fails; the second fail call then switches the failure
        // off again.
        fail("api/v1/pcoachOrder/getDistributeOrders");
        drag(list, 500, 100);
        answered404("page=2");
        fail("api/v1/pcoachOrder/getDistributeOrders");
        // the load-more has ended, and the next one asks for page 2 again
        drag(list, 500, 100);
        // 13 items means the retried second page was added.
        Ui.until(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void cancellingTheOpenOrdersNoticeStillShowsRest() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = work(main).getView();
        // A disabled scan button marks the tab as loaded in the off-duty state.
        Ui.until(() -> !root.findViewById(R.id.img_scan).isEnabled());
        // The first click goes on duty. Once the server holds 1, the second click asks to go off
        // duty and shows the notice.
        root.findViewById(R.id.ll_start).performClick();
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 1);
        root.findViewById(R.id.ll_start).performClick();
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The notice's negative button is clicked, yet the tab still goes off duty, as the rest
        // labels and the disabled scan button show.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
        assertEquals("休息中", text(root, R.id.tv_state_work));
        assertEquals("点击开工", text(root, R.id.tv_state));
        assertFalse(root.findViewById(R.id.img_scan).isEnabled());
        // The server must also reach work state 2.
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 2);
        // a count the server fails to answer still leaves the rest shown
        root.findViewById(R.id.ll_start).performClick();
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 1);
        // With the unfinished-order count failing, going off duty must still end in 休息中.
        fail("api/v1/pcoachOrder/countUnfinishedOrder");
        root.findViewById(R.id.ll_start).performClick();
        Ui.until(() -> "休息中".equals(text(root, R.id.tv_state_work)));
        assertFalse(root.findViewById(R.id.img_scan).isEnabled());
    }

    @Test
    public void dutyRoundTripsAndGoingOffDutyCountsUnfinishedOrders() {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View root = work(c.get()).getView();
        Ui.until(() -> !root.findViewById(R.id.img_scan).isEnabled());
        assertEquals("休息中", text(root, R.id.tv_state_work));
        root.findViewById(R.id.ll_start).performClick();
        // The labels change right after the click, before any server answer.
        assertEquals("开工中", text(root, R.id.tv_state_work));
        assertEquals("点击收工", text(root, R.id.tv_state));
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 1);
        // on duty, the open rob order 108 comes into the list on the next load
        c.pause().resume();
        RecyclerView list = root.findViewById(R.id.refresh);
        // A third row appears once the on-duty load brings in the open order.
        Ui.until(() -> names(list).size() == 3);

        root.findViewById(R.id.ll_start).performClick();
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice must carry the server's count of four unfinished orders.
        assertEquals("您目前还有4单未完成订单,敬请留意!", text(notice.getWindow().getDecorView(), R.id.tv_alert_msg));
        notice.findViewById(R.id.btn_alert_pos).performClick();
        assertEquals("休息中", text(root, R.id.tv_state_work));
        assertFalse(root.findViewById(R.id.img_scan).isEnabled());
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 2);
    }

    @Test
    public void orderTakingModeRoundTrips() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = work(main).getView();
        Ui.until(() -> !root.findViewById(R.id.img_scan).isEnabled());
        // Picks the appointment mode in the settings dialog and confirms it; the server must then
        // hold work model 2.
        root.findViewById(R.id.img_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_appoint).performClick();
        dialog.findViewById(R.id.bt_complete).performClick();
        Ui.until(() -> !dialog.isShowing());
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Session.call("GET", "api/v1/pCoach/getWorkModel/1", null).get("workModel").getAsInt());
        // the dialog opens again on the mode the server now holds
        Ui.until(() -> {
            root.findViewById(R.id.img_set).performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            boolean selected = ((TextView) again.findViewById(R.id.tv_appoint)).getCurrentTextColor() == main.getResources().getColor(R.color.white);
            again.dismiss();
            return selected;
        });
    }

    @Test
    public void aModeChangeTheServerFailsKeepsTheDialogOpen() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = work(main).getView();
        Ui.until(() -> !root.findViewById(R.id.img_scan).isEnabled());
        // With the update path failing, the dialog must stay open and the server must keep model
        // 3.
        fail("api/v1/pCoach/updateWorkModel");
        root.findViewById(R.id.img_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_appoint).performClick();
        dialog.findViewById(R.id.bt_complete).performClick();
        answered404("updateWorkModel");
        assertTrue(dialog.isShowing());
        assertEquals(3, Session.call("GET", "api/v1/pCoach/getWorkModel/1", null).get("workModel").getAsInt());
    }

    /** The school coach's blocks as shown: "time class: student time, ..." per row. */
    public static List<String> blocks(RecyclerView list) {
        // Rows with coach_item_time are blocks. Each becomes its time, class name and a colon,
        // then, for every child of studemt_item, a space, the name, a space, the time text and a
        // comma: a block with one student gives "time class: name state,".
        List<String> r = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            if (row.findViewById(R.id.coach_item_time) != null) {
                StringBuilder b = new StringBuilder(text(row, R.id.coach_item_time) + " " + text(row, R.id.class_name) + ":");
                android.view.ViewGroup students = row.findViewById(R.id.studemt_item);
                for (int s = 0; s < students.getChildCount(); s++) {
                    b.append(" ").append(text(students.getChildAt(s), R.id.student_tv_name)).append(" ")
                            .append(text(students.getChildAt(s), R.id.student_tv_time)).append(",");
                }
                r.add(b.toString());
            }
        }
        return r;
    }

    /** The block's (or the student's) row text now shown in the list. */
    static String shown(RecyclerView list, String part) {
        // Returns the first block whose text contains part, or an empty string when none is laid
        // out, so a block scrolled off screen reads as empty.
        for (String b : blocks(list)) {
            if (b.contains(part)) {
                return b;
            }
        }
        return "";
    }

    @Test
    public void schoolCoachWatchesTodaysBlocksLive() {
        // The Sounds recorder is set up first, so playing() can later list the sound the push
        // triggers.
        MainActivityTest.Sounds sounds = new MainActivityTest.Sounds();
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = work(main).getView();
        // A school coach has no duty switch: ll_start is INVISIBLE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_start).getVisibility());
        RecyclerView list = root.findViewById(R.id.refresh);
        Ui.until(() -> blocks(list).size() == 2);
        // The running timer's seconds vary, so the first block is matched by pattern.
        assertTrue(blocks(list).get(0).matches("08:00-09:00 科目二 普通班: 刘洋 练车时长: 00:15:\\d\\d, 陈静 未开始,"));
        assertEquals("10:00-11:00 科目三 限时预付班: 赵磊 未开始,", blocks(list).get(1));
        String before = blocks(list).get(0);
        // Two seconds of looper time must change the running timer's text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(before, blocks(list).get(0));

        // 陈静 starts on another screen; a type 2 push refreshes the blocks and rings
        Session.call("GET", "api/v1/appointment/beginEndStudyForCoach?coachId=1&orderId=202&mark=0", null);
        MainActivityTest.push("notificationType", "2");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Ui.until(() -> shown(list, "08:00").contains("陈静 练车时长: 00:00:0"));
        Ui.until(() -> sounds.playing().contains("newappoint.wav"));
        // Ending order 201 on the server, then a type 9 push, must show the first student as
        // finished.
        Session.call("GET", "api/v1/appointment/beginEndStudyForCoach?coachId=1&orderId=201&mark=1", null);
        MainActivityTest.push("notificationType", "9");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Ui.until(() -> shown(list, "08:00").contains("刘洋 已完成"));
    }

    /** 刘洋's shown practice time in seconds. */
    static int liuYang(RecyclerView list) {
        // Parses hh:mm:ss from the 08:00 block: 00:15:07 gives 0*3600 + 15*60 + 7 = 907 seconds.
        // The assertion fails when the block is not shown.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("刘洋 练车时长: (\\d\\d):(\\d\\d):(\\d\\d)").matcher(shown(list, "08:00"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void aPractisingStudentsTimeRunsOnWhileScrolledAway() {
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = work(main).getView().findViewById(R.id.refresh);
        Ui.until(() -> shown(list, "08:00").contains("刘洋 练车时长"));
        int before = liuYang(list);
        // In a 200dp window, scrolling 1000 pixels takes the 08:00 block out of the laid-out rows,
        // which shown reports as empty.
        list.scrollBy(0, 1000);
        ShadowLooper.idleMainLooper();
        assertEquals("", shown(list, "08:00"));
        // Ten seconds pass while the block is off screen. After scrolling back and 1.5 s more, the
        // time must be at least ten seconds later, so counting does not depend on the row staying
        // bound.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        list.scrollBy(0, -1000);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(liuYang(list) >= before + 10);
    }

    @Test
    public void schoolCoachEndsEveryPractisingStudentOfABlockAtOnce() {
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = work(main).getView().findViewById(R.id.refresh);
        Ui.until(() -> blocks(list).size() == 2);
        // The block at child 2 has no practising student and hides its end-all button.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.one_ket_kill).getVisibility());
        // Starts order 202 on the server, then expects the end-all button on the block at child 1
        // to be visible.
        Session.call("GET", "api/v1/appointment/beginEndStudyForCoach?coachId=1&orderId=202&mark=0", null);
        View kill = list.getChildAt(1).findViewById(R.id.one_ket_kill);
        assertEquals(View.VISIBLE, kill.getVisibility());
        kill.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.screen_sure).performClick();
        // The confirmation closes at once, before the server answers.
        assertFalse(confirm.isShowing());
        Ui.until(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both students of the block must end as finished, after which the button hides.
        Ui.until(() -> shown(list, "08:00").equals("08:00-09:00 科目二 普通班: 刘洋 已完成, 陈静 已完成,"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.one_ket_kill).getVisibility());
    }

    @Test
    public void endingABlockWhoseStudentsAlreadyStoppedFails() {
        Session.signIn("scoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = work(main).getView().findViewById(R.id.refresh);
        Ui.until(() -> blocks(list).size() == 2);
        list.getChildAt(1).findViewById(R.id.one_ket_kill).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel must close the confirmation.
        confirm.findViewById(R.id.screen_cancle).performClick();
        assertFalse(confirm.isShowing());
        list.getChildAt(1).findViewById(R.id.one_ket_kill).performClick();
        // The only practising student is ended on the server between opening and confirming, so
        // the batch end meets no practising student and must report failure.
        Session.call("GET", "api/v1/appointment/beginEndStudyForCoach?coachId=1&orderId=201&mark=1", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_sure).performClick();
        Ui.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void schoolCoachWorkTabOutlivesErrorAnswers() {
        Session.signIn("scoach", "13800000001");
        // The first console load fails. After answered404 the failure is switched off, and a
        // resume loads the blocks.
        fail("api/v1/appointment/coachConsole");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = work(c.get()).getView().findViewById(R.id.refresh);
        answered404("coachConsole");
        fail("api/v1/appointment/coachConsole");
        c.pause().resume();
        Ui.until(() -> blocks(list).size() == 2);
        // neither a tap on a practising student nor 一键结束 gets through
        fail("api/v1/appointment/getPracticingForCoach");
        fail("api/v1/appointment/batchEndLearnCar");
        android.widget.ListView students = list.getChildAt(1).findViewById(R.id.studemt_item);
        // A tap on the practising student asks for its practice, gets a 404, and must start no
        // timer.
        students.performItemClick(students.getChildAt(0), 0, 0);
        answered404("getPracticingForCoach");
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        list.getChildAt(1).findViewById(R.id.one_ket_kill).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_sure).performClick();
        Ui.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed batch end leaves the student's running timer shown.
        assertTrue(shown(list, "08:00").contains("刘洋 练车时长"));
    }
}
