/*
 * Checks the phone verification step for a bank card. It requests a code, shows that a wrong code
 * is refused without opening anything, and then enters the issued code to open AddResultActivity.
 * StubServer.lastCode reads the code the server issued for the phone number, so the test knows the
 * right answer.
 */
package com.prisadex.lealcoach.ui;

import android.widget.EditText;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bank card's phone check: the SMS code sent to the coach's phone must be confirmed by the
 * server before the next step opens.
 */
@RunWith(AppTestRunner.class)
public class PhoneVertifyActivityTest {

    @Test
    public void nextOpensOnlyWithTheCodeSent() {
        Session.signIn("pcoach", "13800000001");
        Ui.started();
        PhoneVertifyActivity verify = Robolectric.buildActivity(PhoneVertifyActivity.class).setup().get();
        verify.findViewById(R.id.tv_get_verify_code).performClick();
        // The code must be issued before it can be read back from the server.
        Ui.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = StubServer.lastCode("13800000001");
        EditText field = verify.findViewById(R.id.et_verification_code);

        // Picks whichever of two codes differs from the issued one, so this guess is always wrong.
        field.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.bt_next).performClick();
        Ui.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no next screen.
        assertNull(shadowOf(verify).getNextStartedActivity());

        field.setText(code);
        verify.findViewById(R.id.bt_next).performClick();
        assertEquals(AddResultActivity.class.getName(), Ui.nextStarted(verify).getComponent().getClassName());
    }
}
