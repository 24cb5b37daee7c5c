package com.prisadex.lealcoach.ui;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * J30: student reviews from the "my" tab, CommentActivity for a private coach and
 * CoachComentActivity for a school coach, paged from the server.
 */
@RunWith(AppTestRunner.class)
public class CommentActivityTest {

    /** The list's rows (the adapter's items between the refresh header and the footer), "name: content". */
    static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.lv_refresh);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_coach_name);
            if (name != null) {
                rows.add(name.getText() + ": " + ((TextView) row.findViewById(R.id.tv_coach_content)).getText());
            }
        }
        return rows;
    }

    /** The text of the list's last child, the load-more footer. */
    static String footer(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.lv_refresh);
        return ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
    }

    private static Intent openComments(String style, String phone) {
        Session.signIn(style, phone);
        MainActivity main = MyFragmentTest.openMyTab();
        main.findViewById(R.id.rl_my_comment).performClick();
        return Ui.nextStarted(main);
    }

    @Test
    public void privateCoachReadsReviewsNewestFirst() {
        Intent open = openComments("pcoach", "13800000001");
        assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("coachId", 0));
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        Ui.until(() -> rows(screen).size() == 3);
        assertEquals("丽丽: 准时到场，练车效果不错。", rows(screen).get(0));
        assertEquals("静静: 车况很好，推荐。", rows(screen).get(2));

        // A scroll that ends at the last row asks for page 2, which is empty: the list ends there.
        RecyclerView list = screen.findViewById(R.id.lv_refresh);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.until(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Ui.until(() -> footer(screen).equals("没有更多了"));
        assertEquals(3, rows(screen).size());
    }

    @Test
    public void schoolCoachReadsOwnReviews() {
        Intent open = openComments("scoach", "13900000002");
        assertEquals(CoachComentActivity.class.getName(), open.getComponent().getClassName());
        CoachComentActivity screen = Robolectric.buildActivity(CoachComentActivity.class, open).setup().get();
        Ui.until(() -> rows(screen).size() == 1);
        assertEquals("强哥: 张教练很专业。", rows(screen).get(0));
    }
}
