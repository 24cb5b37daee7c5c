/*
 * Checks the "my" tab of MainActivity against the stub server for several coach accounts. It
 * covers what the profile summary shows, which rows a school coach does not get, where the
 * certification and training-site rows lead, and what logging out leaves behind. Most tests sign
 * in through Session, open the tab with openMyTab and read views through text. Both helpers are
 * public static and usable from other test classes. Every seeded value asserted here depends on
 * which account signed in.
 */
package com.prisadex.lealcoach.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.ui.CoachGuideActivity;
import com.prisadex.lealcoach.ui.FieldActivity;
import com.prisadex.lealcoach.ui.LoginActivity;
import com.prisadex.lealcoach.ui.MainActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The "my" tab's profile summary by coach style and its certification row, the training sites it opens, and log out.
 */
@RunWith(AppTestRunner.class)
public class MyFragmentTest {

    /** MainActivity opened on the "my" tab (page 0), once the profile has arrived. */
    public static MainActivity openMyTab() {
        // Called before the activity is built, as the tests that open the tab by hand also do.
        Ui.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click switches to the tab. The name is filled only once the profile answer arrives,
        // so a non-empty name marks the profile as loaded.
        main.findViewById(R.id.radioButton_my).performClick();
        Ui.until(() -> text(main, R.id.tv_mine_name).length() > 0);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no such
     * view is in the activity.
     */
    public static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void privateCoachSeesProfileSummary() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = openMyTab();
        assertEquals("李明", text(main, R.id.tv_mine_name));
        // RatingBar returns a float, so the rating is compared with a tolerance of 0.01.
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.rb_mine_rating)).getRating(), 0.01);
        assertEquals("2", text(main, R.id.tv_mine_order_num));   // seed: two orders today
        assertEquals("1", text(main, R.id.tv_mine_trade));       // and one paid
        assertEquals("已认证", text(main, R.id.tv_mine_authencation));
        assertEquals("1380.0", text(main, R.id.tv_mine_money));
        assertEquals("(含冻结中100.0元)", text(main, R.id.tv_freeze_money));
        // Once the profile has loaded, its introduction text must be stored under "introduce" in
        // SharePreferencesHelper.
        assertEquals("从事驾驶培训八年，耐心细致，擅长带零基础学员。",
                SharePreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("introduce"));
    }

    @Test
    public void schoolCoachSeesNameWithSchoolAndNoPrivateRows() {
        Session.signIn("scoach", "13900000002");
        MainActivity main = openMyTab();
        assertEquals("张伟(石家庄安顺驾校)", text(main, R.id.tv_mine_name));
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.rb_mine_rating)).getRating(), 0.01); // 4.6 in half stars
        // A school coach must see none of the wallet, training-site, certification and ll_layout
        // rows, nor the certification label. Each must be GONE, not just INVISIBLE.
        for (int id : new int[]{R.id.rl_my_wallet, R.id.rl_my_where, R.id.rl_my_authentication, R.id.ll_layout,
                R.id.tv_mine_authencation}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void uncertifiedCoachOpensCertificationFromItsRow() {
        Session.signIn("pcoach", "13800000002");
        // The tab is opened by hand so the wait can be on the certification label rather than the
        // name. The row is clicked only once the profile has set that label to 未认证.
        Ui.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        Ui.until(() -> "未认证".equals(text(main, R.id.tv_mine_authencation)));
        main.findViewById(R.id.rl_my_authentication).performClick();
        // The certification row must start CoachGuideActivity, checked by the class name of the
        // started component.
        assertEquals(CoachGuideActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void trainingSitesShowTheProfileSites() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = openMyTab();
        main.findViewById(R.id.rl_my_where).performClick();
        Intent open = Ui.nextStarted(main);
        assertEquals(FieldActivity.class.getName(), open.getComponent().getClassName());

        // FieldActivity is built from the intent the tab started, so its list reflects what the
        // tab handed over.
        FieldActivity field = Robolectric.buildActivity(FieldActivity.class, open).setup().get();
        ListView list = field.findViewById(R.id.lv_field);
        assertEquals(1, list.getCount());
        // The row is made through the adapter directly, so its texts can be checked even if the
        // ListView has laid out no child.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("朝阳北苑训练场", ((TextView) row.findViewById(R.id.tv_field_name)).getText().toString());
        assertEquals("北京市朝阳区北苑路88号", ((TextView) row.findViewById(R.id.tv_field_address)).getText().toString());
    }

    @Test
    public void logoutDropsTheTokenGoesOffDutyAndOpensLogin() {
        CoachInfo session = Session.signIn("pcoach", "13800000001");
        // Puts the coach on duty on the server first, so the test can see logout move the work
        // state away from 1.
        Session.call("GET", "api/v1/pCoach/updateWorkState/1?workState=1", null);
        Ui.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        // Waits until the logout button both exists and is shown on the switched-to tab before
        // clicking it.
        Ui.until(() -> main.findViewById(R.id.tv_logout) != null && main.findViewById(R.id.tv_logout).isShown());
        main.findViewById(R.id.tv_logout).performClick();

        // The confirmation sheet is the latest dialog. findViewsWithText collects every view whose
        // text contains 確定 without regard to case, so only views whose text is exactly 确定 are
        // clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> items = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(items, "确定", View.FIND_VIEWS_WITH_TEXT);
        for (View item : items) {
            if ("确定".contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The stored CoachInfo must be cleared field by field, not removed: a null token, an empty
        // style and an id of 0.
        CoachInfo stored = (CoachInfo) SharePreferencesHelper.getInstance(main).getObject(main, "coachInfo");
        assertNull(stored.getToken());
        assertEquals("", stored.getCoachStyle());
        assertEquals(0, stored.getId());
        // After logout, the server must reject the old token.
        assertEquals("RESULT_FAIL", Session.call("GET", "api/v1/pCoach/getState/1?token=" + session.getToken(), null)
                .get("result").getAsString());
        // Going off duty happens asynchronously, so the server's work state is polled until it is
        // 2.
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 2);
    }
}
