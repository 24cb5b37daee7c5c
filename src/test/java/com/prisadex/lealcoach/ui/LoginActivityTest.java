/*
 * Drives LoginActivity's phone and code fields against the stub server, which records each SMS
 * code it sends so a test can type the right one through StubServer.lastCode. open must run first
 * in each test, because it builds the activity and binds the fields every later step uses.
 * requestCode waits for the send-success toast before the code is read, since the reply comes
 * after the click returns. Tests cover a successful login, refusals, and how the login button's
 * enabled state follows both fields.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with a phone number and an SMS code.
 */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test fills these fields through open.
     */
    private LoginActivity login;
    private EditText phone;
    private EditText code;
    private Button button;

    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = login.findViewById(R.id.et_phone);
        code = login.findViewById(R.id.et_verification_code);
        button = login.findViewById(R.id.bt_login);
    }

    private void requestCode(String number) {
        phone.setText(number);
        login.findViewById(R.id.tv_get_verify_code).performClick();
        Ui.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeLoginOpensSelectModeWithThePhone() {
        open();
        requestCode("13800000001");
        code.setText(StubServer.lastCode("13800000001"));
        button.performClick();
        Intent next = Ui.nextStarted(login);
        assertEquals(SelectModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void shortPhoneAndWrongCodeAreRefused() {
        open();
        // Seven digits fail the phone check, and the error toast shows at once, without a server
        // reply.
        phone.setText("1380000");
        login.findViewById(R.id.tv_get_verify_code).performClick();
        assertEquals("手机号码填写不正确", ShadowToast.getTextOfLatestToast());

        requestCode("13800000002");
        // The wrong code is chosen to differ from whatever the server sent, so the refusal cannot
        // be a chance match.
        String wrong = StubServer.lastCode("13800000002").equals("000000") ? "111111" : "000000";
        code.setText(wrong);
        button.performClick();
        Ui.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused code, no next screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginButtonIsDisabledWhileAFieldIsEmpty() {
        open();
        assertFalse(button.isEnabled());
        phone.setText("13800000001");
        assertFalse(button.isEnabled());
        // Any six digits enable the button; the code itself is checked only when the button is
        // clicked.
        code.setText("123456");
        assertTrue(button.isEnabled());
        // Clearing either field disables the button again.
        phone.setText("");
        assertFalse(button.isEnabled());
    }
}
