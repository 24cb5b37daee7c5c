/*
 * Simulates push messages by building a UMessage with extras and handing it to the message handler
 * the app registered with PushAgent, then checks what MainActivity does. For order alerts,
 * MainActivity shows NoticeDialog on its two-second poll, and noticeDialog moves the main looper
 * by that period to trigger it. A Sounds instance is made before the activity starts because it
 * installs Robolectric's media player hooks, recording every player created afterwards and mapping
 * asset offsets back to file names. Pushes of type 6-2 and 10 reload the work tab's order list
 * instead.
 */
package com.prisadex.lealcoach.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.ui.fragment.WorkFragmentTest;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A push message, delivered through the handler the app
 * registers with PushAgent, makes MainActivity show NoticeDialog or refresh the work tab.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainActivityTest {

    /** Records which of the app's asset sounds are started from now on. */
    public static class Sounds {
        /**
         * These are the asset sounds the app may play; each is opened once to learn its offset.
         */
        private static final String[] NAMES = {"neworder.wav", "newdispatchorder.wav", "roborder.wav", "newappoint.wav"};
        private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());

        /**
         * The constructor installs static shadow hooks, so a later Sounds instance replaces those
         * of an earlier one.
         */
        public Sounds() {
            Context app = RuntimeEnvironment.getApplication();
            final HashMap<Long, String> byOffset = new HashMap<>();
            for (String n : NAMES) {
                // The start offset of each asset's descriptor differs from file to file, so it
                // serves as a key back to the asset's name.
                try (AssetFileDescriptor fd = app.getAssets().openFd(n)) {
                    byOffset.put(fd.getStartOffset(), n);
                } catch (IOException e) {
                    // A missing asset stops the test during setup instead of letting the sound
                    // checks silently fail.
                    throw new IllegalStateException(e);
                }
            }
            // Robolectric names a descriptor data source with this transform, so a player set up
            // from one of these assets gets the file name as its data source.
            DataSource.setFileDescriptorTransform((fd, offset) -> byOffset.get(offset));
            // Every source reports a 60000 ms duration and no preparation delay, so a started
            // sound stays in STARTED long enough to be checked.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            // Each new player's shadow is collected in the synchronized list.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        }

        /** The sounds now playing. */
        public List<String> playing() {
            List<String> r = new ArrayList<>();
            // Iterating a synchronizedList requires holding its lock, which also keeps players
            // added meanwhile out of this pass.
            synchronized (players) {
                for (ShadowMediaPlayer p : players) {
                    for (String n : NAMES) {
                        // A player counts only while STARTED and set to one of the named assets,
                        // so stopped or finished players are left out.
                        if (p.getState() == ShadowMediaPlayer.State.STARTED && DataSource.toDataSource(n).equals(p.getDataSource())) {
                            r.add(n);
                        }
                    }
                }
            }
            return r;
        }
    }

    /**
     * The arguments alternate key and value; an odd count would throw at kv[k + 1].
     */
    public static void push(String... kv) {
        UMessage m = new UMessage();
        m.extra = new HashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.extra.put(kv[k], kv[k + 1]);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The message goes straight to the handler's getNotification, the same entry the push
        // service would call.
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, m);
    }

    private static void pushOrder(String type, String orderId) {
        // A trainingTime of 18,19 lists booked hours; the dialog shows it as 18:00-20:00, the end
        // being the last hour plus one.
        push("notificationType", type, "orderId", orderId, "studentName", "敏敏", "address", "北京市丰台区丽泽路16号",
                "trainingSiteName", "朝阳北苑训练场", "carTypeName", "C1丰田卡罗拉", "trainingDate", "2026-12-18", "trainingTime", "18,19");
    }

    /** MainActivity's poll (every 2 s) picks the message up and shows NoticeDialog. */
    private static Dialog noticeDialog() {
        // Two seconds of looper time is one poll period, enough for the dialog to appear.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void grabAnOrderFromARobAlert() {
        Sounds sounds = new Sounds();
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pushOrder("1-1", "108");
        Dialog notice = noticeDialog();
        assertEquals("敏敏", WorkFragmentTest.text(notice.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("2026-12-18  18:00-20:00", WorkFragmentTest.text(notice.getWindow().getDecorView(), R.id.tv_time));
        // A rob alert (1-1) hides bt_rob and leaves img_rob to grab; the dispatch alert (1-2) does
        // the reverse.
        assertEquals(View.GONE, notice.findViewById(R.id.bt_rob).getVisibility());
        Ui.until(() -> sounds.playing().contains("neworder.wav"));
        notice.findViewById(R.id.img_rob).performClick();
        Ui.until(() -> !notice.isShowing());
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        // A successful grab restarts MainActivity.
        assertEquals(MainActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        Ui.until(() -> sounds.playing().contains("roborder.wav"));
        // The server's list for coach 1 now holds order 108.
        assertTrue(Session.call("GET", "api/v1/pcoachOrder/pcoachListOrder/1?mark=1&page=1", null).toString().contains("\"id\":108"));

        // the same alert again: the order is taken, the server says so and the dialog closes
        pushOrder("1-1", "108");
        // The same order pushed again is refused by the server because it is already taken.
        Dialog again = noticeDialog();
        again.findViewById(R.id.img_rob).performClick();
        Ui.until(() -> !again.isShowing());
        assertEquals("订单已被抢走", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollPausesWithTheScreenAndResumesWithIt() {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // While the screen is paused, the push is only recorded; the bundle flag in preferences
        // stays set until the screen resumes.
        c.pause();
        pushOrder("1-1", "108");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(SharePreferencesHelper.getInstance(c.get()).getBoolean("bundle", false));
        c.resume();
        // Resuming restarts the poll, which then shows the stored message.
        assertEquals("敏敏", WorkFragmentTest.text(noticeDialog().getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void dispatchAlertOnlyAcknowledgesAndRefreshPushesReloadTheWorkTab() {
        Sounds sounds = new Sounds();
        Session.signIn("pcoach", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pushOrder("1-2", "102");
        Dialog notice = noticeDialog();
        assertEquals(View.GONE, notice.findViewById(R.id.img_rob).getVisibility());
        Ui.until(() -> sounds.playing().contains("newdispatchorder.wav"));
        notice.findViewById(R.id.bt_rob).performClick();
        // Acknowledging a dispatch closes the dialog within the click, with no server call to wait
        // for.
        assertEquals(false, notice.isShowing());
        assertEquals(MainActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());

        // types 6-2 and 10 reload the list at once
        RecyclerView list = WorkFragmentTest.work(main).getView().findViewById(R.id.refresh);
        // The list starts with two orders, so each later push can be seen to shrink it.
        Ui.until(() -> WorkFragmentTest.names(list).size() == 2);
        // Each cancel is made on the server first, so the push that follows is what makes the list
        // reload at the shorter size.
        Session.call("POST", "api/v1/pcoachOrder/cancelOrder", "id=101&cancelType=1");
        push("notificationType", "6-2");
        Ui.until(() -> WorkFragmentTest.names(list).size() == 1);
        Session.call("POST", "api/v1/pcoachOrder/cancelOrder", "id=102&cancelType=1");
        push("notificationType", "10");
        Ui.until(() -> WorkFragmentTest.names(list).isEmpty());
    }
}
