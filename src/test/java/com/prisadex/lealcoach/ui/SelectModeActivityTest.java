/*
 * Drives SelectModeActivity after a code login made through Session, and checks both what the
 * screen shows and where each entry leads. The open helper logs a phone in, builds the screen with
 * that phone as its extra, and hands the screen back once the private-coach entry is visible. The
 * choose helper clicks one entry on a freshly opened screen and returns the Intent that follows
 * the click. The stored helper reads back the coach record that the screen saves in shared
 * preferences under the coachInfo key, so each check of that record must come right after the
 * choose call whose login it reflects.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The identity entries follow the server's flags; each entry logs in, stores the session and
 * routes the coach.
 */
@RunWith(AppTestRunner.class)
public class SelectModeActivityTest {

    /** Opens the screen as LoginActivity does after a code login of this phone. */
    private static SelectModeActivity open(String phone) {
        // The code is requested before the login so that StubServer.lastCode can supply the code
        // issued for this phone to the login query below.
        Session.call("POST", "api/v1/login/sendVerificationCode", "phoneNumber=" + phone);
        Session.call("GET", "api/v1/login/coachLogin?type=0&phoneNumber=" + phone
                + "&verificationCode=" + StubServer.lastCode(phone), null);
        Ui.started();
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        View pcoach = select.findViewById(R.id.ll_pcoach);
        // The condition here is that the private-coach entry has turned VISIBLE, so labels and the
        // school entry are read only after the screen has filled them in.
        Ui.until(() -> pcoach.getVisibility() == View.VISIBLE);
        return select;
    }

    private static String label(SelectModeActivity select) {
        return ((TextView) select.findViewById(R.id.tv_pcoach)).getText().toString();
    }

    private static boolean schoolShown(SelectModeActivity select) {
        return select.findViewById(R.id.ll_scoach).getVisibility() == View.VISIBLE;
    }

    /**
     * Each call opens a new screen and logs in again, so the coach record stored afterwards
     * belongs to this phone and this entry.
     */
    private static Intent choose(String phone, int entry) {
        SelectModeActivity select = open(phone);
        select.findViewById(entry).performClick();
        return Ui.nextStarted(select);
    }

    /**
     * The record is read fresh from preferences on every call, and a later choose overwrites it,
     * which is why the assertions sit right after each choose.
     */
    private static CoachInfo stored() {
        return (CoachInfo) SharePreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getObject(RuntimeEnvironment.getApplication(), "coachInfo");
    }

    @Test
    public void entriesFollowTheIdentityFlags() {
        // Phone 1 gets the school entry and the plain private-coach label. Phone 2 keeps the
        // school entry but gets the label with the 成为 prefix. Phone 4 loses the school entry and
        // also gets the prefixed label.
        SelectModeActivity both = open("13800000001");
        assertTrue(schoolShown(both));
        assertEquals("私人教练", label(both));

        SelectModeActivity school = open("13900000002");
        assertTrue(schoolShown(school));
        assertEquals("成为私人教练", label(school));

        SelectModeActivity rejected = open("13800000004");
        assertFalse(schoolShown(rejected));
        assertEquals("成为私人教练", label(rejected));
    }

    @Test
    public void identityQueryWithoutCodeLoginShowsTheServerMessage() {
        Ui.started();
        // No code login comes before this screen, unlike in open, so the identity query is refused
        // and the server's message appears as a toast.
        Robolectric.buildActivity(SelectModeActivity.class, new Intent().putExtra("phone", "13800000005")).setup();
        Ui.until(() -> "请先使用验证码登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void schoolCoachEntersMainAndTheSessionIsStored() {
        Intent main = choose("13900000002", R.id.ll_scoach);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        CoachInfo info = stored();
        assertEquals("scoach", info.getCoachStyle());
        // The school coach's record carries id 2, the coach flag "1" and the pcoach flag "0" as
        // strings, plus a token from the login.
        assertEquals(2, info.getId());
        assertEquals("13900000002", info.getPhone());
        assertEquals("1", info.getCoach());
        assertEquals("0", info.getPcoach());
        assertNotNull(info.getToken());
    }

    @Test
    public void privateCoachIsRoutedByCertificationState() {
        Intent certified = choose("13800000001", R.id.ll_pcoach);
        assertEquals(MainActivity.class.getName(), certified.getComponent().getClassName());
        // Authen 1 routes to the main screen. Authen 3, on phone 4, routes to the guide, whose
        // join button forwards the rejection reason under the reason extra.
        assertEquals(1, stored().getAuthen());
        assertEquals("pcoach", stored().getCoachStyle());

        Intent rejected = choose("13800000004", R.id.ll_pcoach);
        assertEquals(CoachGuideActivity.class.getName(), rejected.getComponent().getClassName());
        assertEquals(3, stored().getAuthen());
        CoachGuideActivity guide = Robolectric.buildActivity(CoachGuideActivity.class, rejected).setup().get();
        guide.findViewById(R.id.bt_join).performClick();
        assertEquals("驾驶证照片不清晰，请重新上传", Ui.nextStarted(guide).getStringExtra("reason"));

        // A school coach who is not yet a private coach becomes one, in state 0.
        Intent become = choose("13900000002", R.id.ll_pcoach);
        assertEquals(CoachGuideActivity.class.getName(), become.getComponent().getClassName());
        // A school coach who chooses the private entry gets no coachState extra and authen 0.
        assertNull(become.getSerializableExtra("coachState"));
        assertEquals(0, stored().getAuthen());
    }

    @Test
    public void loginLinkGoesBackToLogin() {
        SelectModeActivity select = open("13800000001");
        select.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(select).getComponent().getClassName());
        // The login link both starts the login screen and finishes this one.
        assertTrue(select.isFinishing());
    }
}
