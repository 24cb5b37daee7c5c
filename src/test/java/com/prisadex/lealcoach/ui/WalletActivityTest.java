/*
 * Opens the wallet from the my tab of a signed-in private coach and checks the balance, the record
 * list and the customer-service call. openWallet clicks the wallet row on MainActivity and builds
 * the WalletActivity that follows. openRecordsOfEleven first makes eight withdrawals through
 * Session, each after a fresh code is sent and proven, then opens RecordActivity and returns its
 * list. rows turns every record row on screen into one string of its visible texts, which the
 * paging and row-reuse tests compare.
 */
package com.prisadex.lealcoach.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.fragment.MyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.prisadex.lealcoach.ui.fragment.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;

/**
 * The wallet from the "my" tab, its transaction records and the customer-service call.
 */
@RunWith(AppTestRunner.class)
public class WalletActivityTest {

    /** The wallet as the "my" tab of private coach 1 opens it. */
    static WalletActivity openWallet(MainActivity main) {
        main.findViewById(R.id.rl_my_wallet).performClick();
        return Robolectric.buildActivity(WalletActivity.class, Ui.nextStarted(main)).setup().get();
    }

    @Test
    public void walletShowsBalanceFrozenAndMaskedCard() {
        Session.signIn("pcoach", "13800000001");
        WalletActivity wallet = openWallet(MyFragmentTest.openMyTab());
        // The frozen amount is shown separately from the balance, and the card number is shown
        // with its middle digits masked.
        assertEquals("1380.0", text(wallet, R.id.tv_my_money));
        assertEquals("(含冻结中100.0元)", text(wallet, R.id.tv_freeze_money));
        assertEquals("6222********445", text(wallet, R.id.tv_my_card));
    }

    /** Eight more withdrawals of 10 by private coach 1: 11 records, two pages of 10. */
    private static RecyclerView openRecordsOfEleven() {
        Session.signIn("pcoach", "13800000001");
        // Each withdrawal of 10 is preceded by its own sending and proving of a code for the same
        // phone. These 8 new records plus 3 existing ones make the 11.
        for (int i = 0; i < 8; i++) {
            Session.call("POST", "api/v1/login/sendVerificationCode", "phoneNumber=13800000001");
            Session.call("POST", "api/v1/login/provingCode", "phoneNumber=13800000001&verificationCode="
                    + StubServer.lastCode("13800000001"));
            Session.call("POST", "api/v1/wallet/withdraw/1", "money=10");
        }
        WalletActivity wallet = openWallet(MyFragmentTest.openMyTab());
        wallet.findViewById(R.id.rl_record).performClick();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, Ui.nextStarted(wallet)).setup().get();
        return records.findViewById(R.id.lv_list);
    }

    /**
     * The 3000dp height lets all ten rows of page 1 be laid out as children at once, which rows
     * needs because it reads only attached children.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void recordsListWithdrawalsAndIncomeNewestFirstByPage() {
        RecyclerView list = openRecordsOfEleven();
        List<String> rows = new ArrayList<>();
        Ui.until(() -> rows(list, rows).size() == 10);
        // The list is newest first: the eight new withdrawals of 10 lead, followed by an older
        // withdrawal of 100 and then the income row at index 9.
        assertEquals("提现: 10.0元 提现中 1380.0元", rows.get(0));
        assertEquals("提现: 100.0元 提现中 1380.0元", rows.get(8));
        assertEquals("学费收入: 200.0元 平台佣金: 20.0元 1380.0元", rows.get(9));

        // A scroll that ends at the last row loads page 2. A first try that fails on the server
        // stops the loading footer, and the next scroll asks for page 2 again.
        Session.call("GET", "admin/fail?status=500&path=api/v1/wallet/getBusinessDetails/1", null);
        // Scrolling to the last adapter position and then reporting an idle scroll state is what
        // makes the list ask for page 2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // After that scroll, the last attached child is the footer, a plain TextView. Its text
        // empties once the failed load stops.
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        Ui.until(() -> footer.getText().length() == 0);
        Session.call("GET", "admin/fail", null);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The retry adds the single record of page 2, an older completed withdrawal, as row 10.
        Ui.until(() -> rows(list, rows).size() == 11);
        assertEquals("提现: 500.0元 提现完成 1200.0元", rows.get(10));
    }

    @Test
    public void incomeRowScrolledIntoAWithdrawalsPlaceShowsItsCommission() {
        RecyclerView list = openRecordsOfEleven();
        // The twelve items are the ten records of page 1 plus the header and the footer.
        Ui.until(() -> list.getAdapter().getItemCount() == 12); // page 1, the header and the footer
        List<String> rows = new ArrayList<>();
        // On the default screen the last visible record row is still a withdrawal, so the income
        // row has not been bound yet.
        assertEquals("提现: 10.0元 提现中 1380.0元", rows(list, rows).get(rows.size() - 1)); // the income row is below
        // Rows that leave at the top are reused for the rows that come in at the bottom.
        Ui.until(() -> {
            // Each step scrolls 40 pixels and checks the bottom row. Rounds stop once the income
            // row appears in a reused view, whose commission fields must then show.
            list.scrollBy(0, 40);
            return rows(list, rows).get(rows.size() - 1).startsWith("学费收入");
        });
        assertEquals("学费收入: 200.0元 平台佣金: 20.0元 1380.0元", rows.get(rows.size() - 1));
    }

    /**
     * Clears and refills the given list. Children without tv_schollmoney, such as the header and
     * footer, are skipped, and hidden fields are left out, so a withdrawal row yields fewer parts
     * than an income row.
     */
    private static List<String> rows(RecyclerView list, List<String> rows) {
        rows.clear();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_schollmoney) != null) {
                StringBuilder s = new StringBuilder();
                for (int id : new int[]{R.id.tv_schollmoney, R.id.tv_school_money, R.id.tv_platform, R.id.tv_platform_money, R.id.tv_money}) {
                    TextView v = row.findViewById(id);
                    if (v.getVisibility() == View.VISIBLE) {
                        // Parts are joined by single spaces, with no space at the start.
                        s.append(s.length() > 0 ? " " : "").append(v.getText());
                    }
                }
                rows.add(s.toString());
            }
        }
        return rows;
    }

    @Test
    public void customerServiceCallDialsThePlatformNumber() {
        Session.signIn("pcoach", "13800000001");
        WalletActivity wallet = openWallet(MyFragmentTest.openMyTab());
        // The number arrives with the server's answer; until then the dialog shows "".
        Ui.until(() -> {
            wallet.findViewById(R.id.rl_phone).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String number = ((TextView) dialog.findViewById(R.id.tv_alert_msg)).getText().toString();
            // Each round dismisses its dialog so that the next getLatestDialog reads a new one.
            dialog.dismiss();
            return number.equals("400-800-6688");
        });
        // Once the number has arrived, a fresh dialog is opened to check the title and the
        // positive button.
        wallet.findViewById(R.id.rl_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("客服电话", ((TextView) dialog.findViewById(R.id.tv_alert_title)).getText().toString());
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        Intent call = Ui.nextStarted(wallet);
        // The positive button dials directly with ACTION_CALL and a tel: URI of the number shown.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-6688", call.getDataString());
    }
}
