/*
 * Opens the order detail screen the way a user does. It taps a row on MyOrderActivity through that
 * test's helpers and builds OrderDetailActivity from the intent the tap started. A private coach's
 * details arrive from the server later, so that test waits for the state text before reading other
 * fields. A school coach's fields are filled at once from the row's own data. Expected dates are
 * computed from today, since the orders are dated relative to the current day.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

/**
 * An order row opens its details; a private coach's come from the server, a school coach's
 * from the row itself.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class OrderDetailActivityTest {

    /**
     * The tab index, expected row count and order id pick the row; the count feeds
     * MyOrderActivityTest.tab's wait.
     */
    private static OrderDetailActivity openFromRow(String style, int tab, int rows, String id) {
        MyOrderActivity orders = MyOrderActivityTest.open(style, "13800000001").get();
        MyOrderActivityTest.row(MyOrderActivityTest.tab(orders, tab, rows), id).performClick();
        Intent intent = Ui.nextStarted(orders);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static String text(OrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formats today plus offset days in the given pattern; offset -2, for example, is two days
     * ago, so expectations hold on any run date.
     */
    private static String day(int offset, String pattern) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(pattern));
    }

    @Test
    public void privateCoachOrderIsLoadedFromTheServer() {
        OrderDetailActivity detail = openFromRow("pcoach", 2, 3, "105");
        // The fields fill only after the server answers, and the state text is the one waited on.
        Ui.until(() -> text(detail, R.id.tv_order_state).equals("已完成"));
        assertEquals("105", text(detail, R.id.tv_order_id));
        assertEquals("小刘", text(detail, R.id.tv_student_name));
        assertEquals("13700000001", text(detail, R.id.tv_student_phone));
        assertEquals(day(-2, "yyyy年MM月dd日") + " 8:00-10:00", text(detail, R.id.tv_appoint_time));
        assertEquals("北京市朝阳区望京西路48号", text(detail, R.id.tv_student_address));
        assertEquals("朝阳北苑训练场", text(detail, R.id.tv_train_car_field));
        assertEquals("C1-大众捷达", text(detail, R.id.tv_appoint_cartype));
        assertEquals("200.0元", text(detail, R.id.tv_order_money));
        // Start 08:00 and end 10:00 give the two-hour duration checked next.
        assertEquals(day(-2, "yyyy-MM-dd") + " 08:00", text(detail, R.id.tv_start_time));
        assertEquals(day(-2, "yyyy-MM-dd") + " 10:00", text(detail, R.id.tv_end_time));
        assertEquals("2小时0分钟", text(detail, R.id.tv_train_car_time));
        // The second subject view stays hidden for a private coach's order.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_learn_subject1).getVisibility());
    }

    @Test
    public void schoolCoachOrderComesWithTheRow() {
        OrderDetailActivity detail = openFromRow("scoach", 2, 3, "206");
        assertEquals("206", text(detail, R.id.tv_order_id));
        assertEquals("已完成", text(detail, R.id.tv_order_state));
        assertEquals("吴敏", text(detail, R.id.tv_student_name));
        assertEquals("13700000006", text(detail, R.id.tv_student_phone));
        // The slot is one hour but the training time is 50 minutes, so the duration comes from the
        // order data, not the slot length.
        assertEquals(day(-1, "yyyy年MM月dd日") + " 8:00-9:00", text(detail, R.id.tv_appoint_time));
        assertEquals("科目二", text(detail, R.id.tv_learn_subject));
        assertEquals("50分钟", text(detail, R.id.tv_train_car_time));
        // No address is shown for a school coach's order.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_student_address1).getVisibility());
    }
}
