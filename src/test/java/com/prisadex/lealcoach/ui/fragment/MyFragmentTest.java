package com.prisadex.lealcoach.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * J27: the "my" tab's profile summary, from the server, by coach style.
 */
@RunWith(AppTestRunner.class)
public class MyFragmentTest {

    /** MainActivity opened on the "my" tab, once the profile has arrived. */
    static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        Ui.until(() -> text(main, R.id.tv_mine_name).length() > 0);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void privateCoachSeesProfileSummary() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = openMyTab();
        assertEquals("李明", text(main, R.id.tv_mine_name));
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.rb_mine_rating)).getRating(), 0.01);
        assertEquals("已认证", text(main, R.id.tv_mine_authencation));
        assertEquals("1380.0", text(main, R.id.tv_mine_money));
        assertEquals("(含冻结中100.0元)", text(main, R.id.tv_freeze_money));
        System.out.println("orders " + text(main, R.id.tv_mine_order_num) + " trade " + text(main, R.id.tv_mine_trade));
    }
}
