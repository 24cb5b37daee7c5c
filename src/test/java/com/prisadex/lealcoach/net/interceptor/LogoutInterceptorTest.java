/*
 * Checks that a stored session whose token was superseded by a later login on another device is
 * wiped and the user is sent back to login. The test saves a session, repeats the three login
 * requests for the same phone without saving the new token, and then launches the app. It then
 * waits for the alert dialog, checks that the stored CoachInfo has lost its token and id, and
 * confirms that the dialog's positive button starts LoginActivity.
 */
package com.prisadex.lealcoach.net.interceptor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.CoachInfo;
import com.prisadex.lealcoach.ui.LaunchActivity;
import com.prisadex.lealcoach.ui.LoginActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A session replaced by a login on another device is sent back to login at its next request.
 */
@RunWith(AppTestRunner.class)
public class LogoutInterceptorTest {

    @Test
    public void staleSessionIsClearedAndTheDialogOpensLogin() {
        // Saves the first token as this device's session.
        Session.signIn("pcoach", "13800000001");
        // The same coach logs in on another device; this device keeps the old token.
        Session.call("POST", "api/v1/login/sendVerificationCode", "phoneNumber=13800000001");
        Session.call("GET", "api/v1/login/coachLogin?type=0&phoneNumber=13800000001&verificationCode="
                + StubServer.lastCode("13800000001"), null);
        Session.call("POST", "api/v1/login/JLloginV2", "type=pcoach&phoneNumber=13800000001");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Advances the launch screen's clock by four seconds, then polls the looper until a dialog
        // exists.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Ui.until(() -> ShadowDialog.getLatestDialog() != null);
        CoachInfo stored = (CoachInfo) SharePreferencesHelper.getInstance(launch).getObject(launch, "coachInfo");
        // The cleared session still yields a CoachInfo object, but with a null token and an id of
        // 0.
        assertNull(stored.getToken());
        assertEquals(0, stored.getId());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其它设备上登录，请重新登录？",
                ((TextView) dialog.findViewById(R.id.tv_alert_msg)).getText().toString());
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        // Reading the started activity from the application shadow catches the start from any of
        // the app's contexts, not only from the launch activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
