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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Student reviews from the "my" tab, CommentActivity for a private coach and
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

        // Fewer than 20 reviews end the list: a scroll that ends at the last row loads nothing more.
        RecyclerView list = screen.findViewById(R.id.lv_refresh);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.until(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Ui.until(() -> footer(screen).equals("没有更多了"));
        assertEquals(3, rows(screen).size());
    }

    /** A scroll that ends at the last row asks for the next page. */
    private static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.until(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * With a full page 1 shown, page 2 fails on the server once: the failure is shown, and the
     * next scroll asks for page 2 again, so its reviews all come and the list ends after them.
     */
    private static void failedPageIsLoadedAgain(Activity screen, String path, int firstPage, int all, String last) {
        RecyclerView list = screen.findViewById(R.id.lv_refresh);
        Ui.until(() -> list.getAdapter().getItemCount() == firstPage + 2); // with the header and the footer
        Session.call("GET", "admin/fail?status=500&path=" + path, null);
        loadMore(list);
        Ui.until(() -> footer(screen).isEmpty());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        Session.call("GET", "admin/fail", null);
        loadMore(list);
        Ui.until(() -> list.getAdapter().getItemCount() == all + 2);
        list.scrollToPosition(all + 1);
        Ui.until(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView && footer(screen).equals("没有更多了"));
        List<String> rows = rows(screen);
        assertEquals(last, rows.get(rows.size() - 1));
    }

    @Test
    public void privateCoachLoadsAFailedPageAgain() {
        Session.call("GET", "admin/comments?coachId=1&n=20", null);
        Intent open = openComments("pcoach", "13800000001");
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        failedPageIsLoadedAgain(screen, "api/v1/evaluate/1", 20, 23, "小刘: 评价20");
    }

    @Test
    public void schoolCoachLoadsAFailedPageAgain() {
        Session.call("GET", "admin/comments?coachId=2&n=10&school=1", null);
        Intent open = openComments("scoach", "13900000002");
        CoachComentActivity screen = Robolectric.buildActivity(CoachComentActivity.class, open).setup().get();
        failedPageIsLoadedAgain(screen, "api/v1/comment/listCoachComment/2", 10, 11, "小刘: 评价10");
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
