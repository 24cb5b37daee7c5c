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

import com.google.gson.JsonObject;
import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.MainActivity;
import com.prisadex.lealcoach.utils.AdressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12-J14: the private coach's work tab (MainActivity page 1) against the stub server.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WorkFragmentTest {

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
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listsDispatchOrdersReportsLocationAndRefreshes() {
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
        View first = list.getChildAt(1);
        assertEquals("预约时间: " + java.time.LocalDate.now() + "  14:00-16:00", text(first, R.id.tv_time));
        assertEquals("北京市朝阳区望京西路48号", text(first, R.id.tv_local));
        assertEquals("预约车型: C1大众捷达", text(first, R.id.tv_cartype));
        assertEquals("朝阳北苑训练场", text(list.getChildAt(2), R.id.tv_local));
        Ui.until(() -> Session.call("GET", "admin/extraInfo?coachType=pcoach&id=1", null).has("ip")
                && !Session.call("GET", "admin/extraInfo?coachType=pcoach&id=1", null).get("ip").isJsonNull());
        JsonObject reported = Session.call("GET", "admin/extraInfo?coachType=pcoach&id=1", null);
        System.out.println("EXTRA " + reported);
        assertEquals("116.48", reported.get("longitude").getAsString());
        assertEquals("39.99", reported.get("latitude").getAsString());

        // the student cancels 101 on the server; a pull on the list shows what is left
        Session.call("POST", "api/v1/pcoachOrder/cancelOrder", "id=101&cancelType=1");
        drag(list, 100, 700);
        Ui.until(() -> names(list).size() == 1);
        assertEquals("[静静]", names(list).toString());
        // a drag up asks for page 2, which is empty: the list stays and its end shows
        drag(list, 500, 100);
        Ui.until(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView
                && "没有更多了".equals(((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString()));
        assertEquals("[静静]", names(list).toString());
    }

    @Test
    public void dutyRoundTripsAndGoingOffDutyCountsUnfinishedOrders() {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View root = work(c.get()).getView();
        Ui.until(() -> !root.findViewById(R.id.img_scan).isEnabled());
        assertEquals("休息中", text(root, R.id.tv_state_work));
        root.findViewById(R.id.ll_start).performClick();
        assertEquals("开工中", text(root, R.id.tv_state_work));
        assertEquals("点击收工", text(root, R.id.tv_state));
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 1);
        // on duty, the open rob order 108 comes into the list on the next load
        c.pause().resume();
        RecyclerView list = root.findViewById(R.id.refresh);
        Ui.until(() -> names(list).size() == 3);

        root.findViewById(R.id.ll_start).performClick();
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("您目前还有4单未完成订单,敬请留意!", text(notice.getWindow().getDecorView(), R.id.tv_alert_msg));
        notice.findViewById(R.id.btn_alert_pos).performClick();
        assertEquals("休息中", text(root, R.id.tv_state_work));
        assertEquals(false, root.findViewById(R.id.img_scan).isEnabled());
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 2);
    }

    @Test
    public void orderTakingModeRoundTrips() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = work(main).getView();
        Ui.until(() -> !root.findViewById(R.id.img_scan).isEnabled());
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
}
