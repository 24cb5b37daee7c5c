package com.prisadex.lealcoach.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.ui.LoginActivity;
import com.prisadex.lealcoach.ui.MainActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J5: log out from the "my" tab.
 */
@RunWith(AppTestRunner.class)
public class MyFragmentTest {

    @Test
    public void logoutDropsTheTokenGoesOffDutyAndOpensLogin() {
        CoachInfo session = Session.signIn("pcoach", "13800000001");
        Session.call("GET", "api/v1/pCoach/updateWorkState/1?workState=1", null);
        Ui.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        Ui.until(() -> main.findViewById(R.id.tv_logout) != null && main.findViewById(R.id.tv_logout).isShown());
        main.findViewById(R.id.tv_logout).performClick();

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

        CoachInfo stored = (CoachInfo) SharePreferencesHelper.getInstance(main).getObject(main, "coachInfo");
        assertNull(stored.getToken());
        assertEquals("", stored.getCoachStyle());
        assertEquals(0, stored.getId());
        assertEquals("RESULT_FAIL", Session.call("GET", "api/v1/pCoach/getState/1?token=" + session.getToken(), null)
                .get("result").getAsString());
        Ui.until(() -> Session.call("GET", "api/v1/pCoach/getWorkState/1", null).get("workState").getAsInt() == 2);
    }
}
