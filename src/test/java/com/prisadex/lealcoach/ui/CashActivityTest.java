/*
 * Drives the withdrawal screen, opened from the wallet on the my tab. An amount is typed and
 * submitted, the server texts a code, and the code typed into the dialog's password box either
 * completes or rejects the withdrawal. The seeded coach 13800000001 starts with 1280.0 available
 * and 100.0 frozen. A withdrawal of 200 raises the frozen sum to 300.0, and the tab's lines
 * follow; a wrong code leaves the frozen sum at 100.0.
 */
package com.prisadex.lealcoach.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.fragment.MyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.prisadex.lealcoach.ui.fragment.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawing from the wallet with an SMS code; the server freezes the amount and the "my"
 * tab's balance line follows.
 */
@RunWith(AppTestRunner.class)
public class CashActivityTest {

    private static CashActivity openCash(MainActivity main) {
        WalletActivity wallet = WalletActivityTest.openWallet(main);
        wallet.findViewById(R.id.rl_cash).performClick();
        // The wallet's started intent is replayed by hand, since Robolectric records activity
        // starts without building the target.
        return Robolectric.buildActivity(CashActivity.class, Ui.nextStarted(wallet)).setup().get();
    }

    private static void withdraw(CashActivity cash, String amount) {
        ((EditText) cash.findViewById(R.id.et_cash)).setText(amount);
        cash.findViewById(R.id.tv_cash).performClick();
    }

    /** Types the code into the dialog's six-digit box. */
    private static void typeCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.psw_view)).getChildAt(0)).setText(code);
    }

    @Test
    public void withdrawalFreezesTheAmount() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = MyFragmentTest.openMyTab();
        CashActivity cash = openCash(main);
        assertEquals("可提现金额1280.0元", text(cash, R.id.tv_cash_allmoney));

        withdraw(cash, "200");
        // The send toast marks the point where the code dialog is up and the server has recorded a
        // code.
        Ui.until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("￥200.0", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cash_money)).getText().toString());
        // The stub server records the code it texted, so the right code can be typed.
        typeCode(StubServer.lastCode("13800000001"));

        Intent done = Ui.nextStarted(cash);
        assertEquals(CashInputActivity.class.getName(), done.getComponent().getClassName());
        Robolectric.buildActivity(CashInputActivity.class, done).setup();
        // After the result screen is built, the tab's frozen line is polled until it reads 300.0,
        // which is the seeded 100.0 plus this 200.
        Ui.until(() -> "(含冻结中300.0元)".equals(text(main, R.id.tv_freeze_money)));
        assertEquals("1380.0", text(main, R.id.tv_mine_money));
    }

    @Test
    public void amountAndCodeAreChecked() {
        Session.signIn("pcoach", "13800000001");
        CashActivity cash = openCash(MyFragmentTest.openMyTab());
        // Empty, over-balance, malformed and zero amounts are each rejected with a toast before
        // any dialog opens; 1280.01 is one cent above the 1280.0 available.
        withdraw(cash, "");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(cash, "1280.01");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        withdraw(cash, ".");
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(cash, "0");
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        withdraw(cash, "50");
        Ui.until(() -> StubServer.lastCode("13800000001") != null && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = StubServer.lastCode("13800000001");
        // Choosing between two fixed codes always yields one that differs from the code sent.
        typeCode(code.equals("000000") ? "111111" : "000000");
        Ui.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code starts no result screen and leaves the server's freezeSum at the seeded
        // 100.0.
        assertNull(shadowOf(cash).getNextStartedActivity());
        assertEquals(100.0, Session.call("GET", "api/v1/pCoach/getPCoachInfo/1", null)
                .getAsJsonObject("wallet").get("freezeSum").getAsDouble(), 0.001);
    }
}
