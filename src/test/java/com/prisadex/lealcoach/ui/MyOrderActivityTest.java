/*
 * Covers the order list screen for private and school coaches: opening it from the My tab, the
 * three tab lists and their row contents, paging, refresh and load failures, and the cancel,
 * delete and call actions on a row. The static helpers are shared with OrderDetailActivityTest.
 * open signs in and builds the screen, and tab clicks a tab and waits until its adapter holds the
 * expected rows. ids and row read only the rows currently laid out, which is why the class asks
 * for a 4000dp-tall screen. Tests change server data or make a path fail through Session.call,
 * then wait with Ui.until for the screen to catch up.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.fragment.WorkFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order list with its three tabs, opened from the My tab, and what a row
 * lets the coach do.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class MyOrderActivityTest {

    /** From MainActivity's My tab, the "我的订单" row. */
    static Intent tapMyOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        TextView state = main.findViewById(R.id.tv_mine_authencation);
        TextView name = main.findViewById(R.id.tv_mine_name);
        // the profile has loaded: pcoach shows its certification state, scoach its name
        Ui.until(() -> state.getText().length() > 0 || name.getText().length() > 0);
        main.findViewById(R.id.rl_my_order).performClick();
        // Idling the main looper lets whatever the tap posted, a started screen or a dialog,
        // happen before the started intent is read; getNextStartedActivity gives null when only a
        // dialog appeared.
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps tab t and returns its list once the server's rows are in. */
    static RecyclerView tab(MyOrderActivity activity, int t, int rows) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(t).performClick();
        // instantiateItem is used to reach the fragment behind page t and its list. For tab 0 of a
        // private coach, rows 7 means waiting for 9 adapter items.
        ViewPager pager = activity.findViewById(R.id.vp_my_order);
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, t)).getView().findViewById(R.id.lv_my_order);
        // rows plus the refresh header and the load-more footer, laid out
        Ui.until(() -> list.getAdapter().getItemCount() == rows + 2 && !list.isLayoutRequested());
        return list;
    }

    /** The order ids of the rows shown, top to bottom. */
    static List<String> ids(RecyclerView list) {
        // Only children that have an order id view count, so the refresh header and load-more
        // footer are skipped, and only laid-out children are read.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.tv_order_id);
            if (id != null) {
                ids.add(id.getText().toString());
            }
        }
        return ids;
    }

    /**
     * Matches the order id exactly and fails the test instead of returning null, so callers can
     * click the result directly.
     */
    static View row(RecyclerView list, String id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.tv_order_id);
            if (v != null && id.contentEquals(v.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Scrolls to the end of the list and reads its last line: "没有更多了" once its last page is in. */
    static String footer(RecyclerView list) {
        // The last adapter position is the footer. Waiting for layout makes it the last child
        // before it is cast to TextView.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.until(() -> !list.isLayoutRequested());
        // An empty string means more pages may still follow, as the paging tests below assert.
        return ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Skips the My tab: signs in and builds MyOrderActivity with no extras, returning the
     * controller so tests can drive its lifecycle.
     */
    static ActivityController<MyOrderActivity> open(String style, String phone) {
        Session.signIn(style, phone);
        return Robolectric.buildActivity(MyOrderActivity.class).setup();
    }

    @Test
    public void privateCoachBrowsesOrdersByTab() {
        Session.signIn("pcoach", "13800000001");
        Intent intent = tapMyOrders();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        // Tabs 1 and 2 split tab 0's seven rows, 4 plus 3, each keeping tab 0's relative order;
        // 106 leads tab 0 yet falls into tab 2.
        RecyclerView all = tab(orders, 0, 7);
        assertEquals(Arrays.asList("106", "102", "103", "101", "104", "105", "107"), ids(all));
        View row = row(all, "102");
        assertEquals("静静", text(row, R.id.tv_student_name));
        assertEquals("300.0元", text(row, R.id.tv_money));
        assertEquals("取消订单", text(row, R.id.tv_operation));
        // Row 103 offers no action. INVISIBLE, unlike GONE, keeps the view's space in the row.
        assertEquals(View.INVISIBLE, row(all, "103").findViewById(R.id.tv_operation).getVisibility());
        assertEquals(Arrays.asList("102", "103", "101", "104"), ids(tab(orders, 1, 4)));
        assertEquals(Arrays.asList("106", "105", "107"), ids(tab(orders, 2, 3)));
    }

    @Test
    public void schoolCoachBrowsesOrdersByTab() {
        Session.signIn("scoach", "13800000001");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, tapMyOrders()).setup().get();
        RecyclerView all = tab(orders, 0, 7);
        // The same split holds for a school coach, 4 plus 3 in tab 0's order. The cancelled
        // appointment 205 shows its state in the time column.
        assertEquals(Arrays.asList("204", "205", "203", "201", "202", "206", "207"), ids(all));
        assertEquals("科目三", text(row(all, "203"), R.id.tv_learn_subject));
        assertEquals("150.0", text(row(all, "203"), R.id.tv_money1));
        assertEquals("已取消", text(row(all, "205"), R.id.tv_train_time));
        assertEquals(Arrays.asList("204", "203", "201", "202"), ids(tab(orders, 1, 4)));
        assertEquals(Arrays.asList("205", "206", "207"), ids(tab(orders, 2, 3)));
    }

    @Test
    public void uncertifiedPrivateCoachIsAskedToCertifyInstead() {
        // Neither the second private account, with no certification submitted, nor the third,
        // awaiting review, gets the list: the tap starts nothing and a dialog says why.
        Session.signIn("pcoach", "13800000002");
        assertNull(tapMyOrders());
        assertEquals("您还没有提交认证资料，请立即认证",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_alert_msg));
        Session.signIn("pcoach", "13800000003");
        assertNull(tapMyOrders());
        assertEquals("您的认证资料已提交，请耐心等候...",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_alert_msg));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void scrollingToTheEndLoadsTheNextPage() {
        // Four more orders make 7 + 4 = 11, so page one stops at 10 rows and page two holds the
        // last one.
        for (int day = 2; day <= 5; day++) {
            Session.call("POST", "admin/order", "pcoachId=1&studentId=3&day=" + day + "&hours=20");
        }
        MyOrderActivity orders = open("pcoach", "13800000001").get();
        RecyclerView all = tab(orders, 0, 10);
        all.smoothScrollToPosition(all.getAdapter().getItemCount() - 1);
        // the scroll runs on animation frames; when it settles on the footer, page 2 is appended
        Ui.until(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // 11 rows plus header and footer.
            return all.getAdapter().getItemCount() == 11 + 2;
        });
        // 107, last in the original list, arrives on page two.
        assertEquals("107", ids(all).get(ids(all).size() - 1));
    }

    @Test
    public void aShortOrEmptyPageEndsTheList() {
        MyOrderActivity school = open("scoach", "13800000001").get();
        // Each of a school coach's tabs is shorter than a page, so it ends on the no-more footer
        // at once.
        assertEquals("没有更多了", footer(tab(school, 0, 7)));
        assertEquals("没有更多了", footer(tab(school, 1, 4)));
        assertEquals("没有更多了", footer(tab(school, 2, 3)));

        // Three more orders make exactly 10, a full first page, so the footer stays empty until a
        // second page comes back empty.
        for (int day = 2; day <= 4; day++) {
            Session.call("POST", "admin/order", "pcoachId=1&studentId=3&day=" + day + "&hours=20");
        }
        MyOrderActivity orders = open("pcoach", "13800000001").get();
        RecyclerView all = tab(orders, 0, 10);
        assertEquals("", footer(all));
        // the scroll settles at the end: page 2 is asked for, and it is empty
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Ui.until(() -> "没有更多了".equals(footer(all)));
        // Still 10 + 2: the empty page appended nothing.
        assertEquals(10 + 2, all.getAdapter().getItemCount());
        // Tab 1 now holds the 4 unfinished orders plus the 3 new ones, 7 in all, under a page.
        assertEquals("没有更多了", footer(tab(orders, 1, 7)));
        assertEquals("没有更多了", footer(tab(orders, 2, 3)));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        for (int day = 2; day <= 5; day++) {
            Session.call("POST", "admin/order", "pcoachId=1&studentId=3&day=" + day + "&hours=20");
        }
        MyOrderActivity orders = open("pcoach", "13800000001").get();
        RecyclerView all = tab(orders, 0, 10);
        // the connection drops while page 2 loads
        Session.call("GET", "admin/fail?path=api/v1/pcoachOrder/pcoachListOrder", null);
        assertEquals("", footer(all));
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // On failure a toast is shown and the footer stays empty, so the list still counts as
        // having more.
        Ui.until(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", footer(all));

        // admin/fail without a path lets requests succeed again. The next settled scroll asks for
        // page two again and gets the eleventh row, so nothing was skipped.
        Session.call("GET", "admin/fail", null);
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Ui.until(() -> all.getAdapter().getItemCount() == 11 + 2);
        assertEquals("没有更多了", footer(all));
        assertEquals("107", ids(all).get(ids(all).size() - 1));
    }

    @Test
    public void aRefreshTheServerAnswersWithAnErrorEnds() {
        // Each pair is a coach kind and the list path its orders come from. The 503 failure is
        // aimed only at that path.
        String[][] lists = {{"pcoach", "api/v1/pcoachOrder/pcoachListOrder"}, {"scoach", "api/v1/appointment/coach/"}};
        for (String[] l : lists) {
            MyOrderActivity orders = open(l[0], "13800000001").get();
            for (int t = 0; t < 3; t++) {
                int rows = new int[]{7, 4, 3}[t];
                RecyclerView list = tab(orders, t, rows);
                Session.call("GET", "admin/fail?status=503&path=" + l[1], null);
                // Resetting first means the wait below can only match a toast raised by this
                // refresh.
                ShadowToast.reset();
                WorkFragmentTest.drag(list, 100, 700);
                Ui.until(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
                // The header shows its idle label again and the rows are kept: an error answer
                // ends the refresh without emptying the list.
                assertEquals("下拉刷新", ((TextView) list.getChildAt(0)).getText().toString());
                assertEquals(rows + 2, list.getAdapter().getItemCount());
                // Clears the failure before the next tab loads.
                Session.call("GET", "admin/fail", null);
            }
        }
    }

    @Test
    public void listsThatFailAfterTheScreenIsClosedAreLeftAlone() {
        ActivityController<MyOrderActivity> controller = open("pcoach", "13800000001");
        tab(controller.get(), 2, 3);
        Session.call("GET", "admin/fail?path=api/v1/pcoachOrder/pcoachListOrder", null);
        // each tab asks for its list again, and the coach leaves before the connections drop
        ViewGroup tabs = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.tab_layout)).getChildAt(0);
        for (int t = 0; t < 3; t++) {
            tabs.getChildAt(t).performClick();
        }
        // The screen is destroyed while the three tab requests are still due to fail.
        controller.pause().stop().destroy();
        // Two seconds of wall time lets the failed answers come in; none may raise a toast for the
        // closed screen.
        long end = System.currentTimeMillis() + 2000;
        Ui.until(() -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPrepaidRowShowsItsClassAfterTheRowsAboveItChange() {
        MyOrderActivity orders = open("scoach", "13800000001").get();
        RecyclerView all = tab(orders, 0, 7);
        // Deleting the cancelled appointment 205 removes it above 203 in the all list, so 203
        // moves up a row.
        row(all, "205").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> ids(all).equals(Arrays.asList("204", "203", "201", "202", "206", "207")));
        // The class label and fee must still be visible once the list has rebound its rows, not
        // only on first layout.
        View prepaid = row(all, "203");
        assertEquals(View.VISIBLE, prepaid.findViewById(R.id.tv_student_class1).getVisibility());
        assertEquals(View.VISIBLE, prepaid.findViewById(R.id.tv_money1).getVisibility());
        assertEquals("150.0", text(prepaid, R.id.tv_money1));
    }

    @Test
    public void privateCoachCancelsAnOrderAndTheListsRefresh() {
        ActivityController<MyOrderActivity> controller = open("pcoach", "13800000001");
        MyOrderActivity orders = controller.get();
        RecyclerView unfinished = tab(orders, 1, 4);
        // the coach looks at an order and comes back: the list screen is stopped and started again
        row(unfinished, "102").performClick();
        assertEquals(OrderDetailActivity.class.getName(), Ui.nextStarted(orders).getComponent().getClassName());
        // A full stop and restart, so the actions below run on a screen that has been stopped and
        // started again.
        controller.pause().stop().restart().start().resume();

        // the student has cancelled 102 in the meantime
        Session.call("POST", "api/v1/pcoachOrder/cancelOrder", "requestType=x&id=102&cancelType=1");
        // The row still offers cancel for 102, but the server refuses because it is already
        // cancelled.
        row(unfinished, "102").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> "取消订单失败！".equals(ShadowToast.getTextOfLatestToast()));

        // Cancelling 101 succeeds, and with 102 already gone the unfinished tab shrinks from 4
        // rows to 103 and 104.
        row(unfinished, "101").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> "取消订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        Ui.until(() -> ids(unfinished).equals(Arrays.asList("103", "104")));
        // The finished tab grows from 3 to 5 with 102 and 101, and a cancelled order now offers
        // delete.
        RecyclerView finished = tab(orders, 2, 5);
        assertEquals(Arrays.asList("106", "102", "101", "105", "107"), ids(finished));
        assertEquals("删除订单", text(row(finished, "101"), R.id.tv_operation));
    }

    @Test
    public void privateCoachDeletesClosedAndFinishedOrders() {
        MyOrderActivity orders = open("pcoach", "13800000001").get();
        RecyclerView finished = tab(orders, 2, 3);
        // 105 was deleted on another device in the meantime
        Session.call("POST", "api/v1/pcoachOrder/delOrder/105", "requestType=x&delType=2");
        // Deleting an order already deleted elsewhere is refused, and the list keeps all 3 rows.
        row(finished, "105").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> "此订单不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ids(finished).size());

        row(finished, "106").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.until(() -> ids(finished).equals(Arrays.asList("105", "107")));
        // Tab 0 has lost both 106 and 105, the two deletions, so 7 rows become 5.
        assertEquals(Arrays.asList("102", "103", "101", "104", "107"), ids(tab(orders, 0, 5)));
    }

    @Test
    public void schoolCoachDeletesFinishedAndCancelledAppointments() {
        MyOrderActivity orders = open("scoach", "13800000001").get();
        RecyclerView finished = tab(orders, 2, 3);
        // The server deletes 206 first, so the app's own delete of it is refused.
        Session.call("GET", "api/v1/appointment/coachDelOrder?coachId=1&orderId=206", null);
        row(finished, "206").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> "此订单不能删除".equals(ShadowToast.getTextOfLatestToast()));

        row(finished, "205").findViewById(R.id.tv_operation).performClick();
        Ui.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.until(() -> ids(finished).equals(Arrays.asList("206", "207")));
        // Tab 0 loses both 205 and 206: 7 rows become 5.
        assertEquals(Arrays.asList("204", "203", "201", "202", "207"), ids(tab(orders, 0, 5)));
    }

    @Test
    public void callingAStudentDialsTheirNumber() {
        MyOrderActivity orders = open("pcoach", "13800000001").get();
        RecyclerView all = tab(orders, 0, 7);
        row(all, "103").findViewById(R.id.tv_phone).performClick();
        // The dialog's negative button dismisses it without starting a dialer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
        assertNull(shadowOf(orders).getNextStartedActivity());

        row(all, "102").findViewById(R.id.tv_phone).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog title is the student's number, and confirming starts ACTION_CALL with a tel:
        // URI of that same number.
        assertEquals("13700000002", text(dialog, R.id.tv_alert_title));
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000002", call.getDataString());
    }
}
