/*
 * Drives the bio screen for both coach kinds. Each test signs in, taps the intro row on
 * MainActivity's My tab, and builds MyIntroduceActivity from the intent that tap started. The
 * private coach path checks the character counter and the refusal of blank input, then saves and
 * confirms the new bio both through the server's profile call and in shared preferences. The
 * school coach path checks that the field is read-only. It then reuses the same intent with an
 * empty "bio" extra to show the placeholder text.
 */
package com.prisadex.lealcoach.ui;

import android.content.Intent;
import android.widget.EditText;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.fragment.MyFragmentTest;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.prisadex.lealcoach.ui.fragment.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A private coach edits the bio and saves it on the server; a school coach reads it.
 */
@RunWith(AppTestRunner.class)
public class MyIntroduceActivityTest {

    @Test
    public void privateCoachEditsBio() {
        Session.signIn("pcoach", "13800000001");
        MainActivity main = MyFragmentTest.openMyTab();
        main.findViewById(R.id.rl_my_introduce).performClick();
        // Building from the intent the tap started, not a bare one, keeps whatever extras
        // MainActivity put on it.
        MyIntroduceActivity screen = Robolectric.buildActivity(MyIntroduceActivity.class, Ui.nextStarted(main)).setup().get();
        EditText bio = screen.findViewById(R.id.et_introduce_text);
        assertEquals("从事驾驶培训八年，耐心细致，擅长带零基础学员。", bio.getText().toString());

        // Three spaces count toward the limit, so the counter reads 3/100, yet saving is still
        // refused as if no bio were given.
        bio.setText("   ");
        assertEquals("3/100", text(screen, R.id.tv_text_num));
        screen.findViewById(R.id.tv_head_right).performClick();
        assertEquals("请填写简介", ShadowToast.getTextOfLatestToast());

        // Fourteen characters including the closing full stop, hence 14/100.
        bio.setText("擅长夜间驾驶和高速路段教学。");
        assertEquals("14/100", text(screen, R.id.tv_text_num));
        screen.findViewById(R.id.tv_head_right).performClick();
        // Saving waits on the server, and the screen finishes itself on success, so the toast is
        // read only after that.
        Ui.until(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new bio must reach both the server record of private coach 1 and the local
        // preference stored under "introduce".
        assertEquals("擅长夜间驾驶和高速路段教学。",
                Session.call("GET", "api/v1/pCoach/getPCoachInfo/1", null).get("bio").getAsString());
        assertEquals("擅长夜间驾驶和高速路段教学。",
                SharePreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("introduce"));
    }

    @Test
    public void schoolCoachReadsBio() {
        Session.signIn("scoach", "13900000002");
        MainActivity main = MyFragmentTest.openMyTab();
        main.findViewById(R.id.rl_my_introduce).performClick();
        Intent open = Ui.nextStarted(main);
        MyIntroduceActivity screen = Robolectric.buildActivity(MyIntroduceActivity.class, open).setup().get();
        EditText bio = screen.findViewById(R.id.et_introduce_text);
        assertEquals("教学认真，注重安全驾驶习惯。", bio.getText().toString());
        // For a school coach the field cannot take focus and the header's save action is not
        // shown.
        assertFalse(bio.isFocusable());
        assertFalse(screen.findViewById(R.id.tv_head_right).isShown());

        // An empty bio: the placeholder instead of a blank field.
        open.putExtra("bio", "");
        // Rebuilding from the altered intent shows that the text displayed follows the "bio"
        // extra, with the placeholder for an empty one.
        screen = Robolectric.buildActivity(MyIntroduceActivity.class, open).setup().get();
        assertEquals("暂无简介", text(screen, R.id.et_introduce_text));
    }
}
