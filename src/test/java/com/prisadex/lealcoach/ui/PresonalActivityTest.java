/*
 * Tests the personal info screen for both coach kinds, building it from the intent MainActivity's
 * My tab starts. For a private coach it walks the whole avatar change: the photo sheet, the camera
 * permission toast, and the camera and crop requests answered by answerWithImage. It then follows
 * the upload, the new avatar path saved on the server, and a byte-for-byte comparison of the
 * stored image through fetch. Finally, after the main screen resumes, it checks that the profile
 * passes the new path on. For a school coach the same fields show, but the avatar cannot be
 * tapped.
 */
package com.prisadex.lealcoach.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.ui.fragment.MyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static com.prisadex.lealcoach.ui.fragment.MyFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personal info, and a private coach's new avatar through camera, crop, the object store and
 * the server.
 */
@RunWith(AppTestRunner.class)
public class PresonalActivityTest {

    /** The camera or crop app: writes a small JPEG where the intent says and answers RESULT_OK. */
    private static byte[] answerWithImage(Activity activity, Intent request) throws IOException {
        // out.getPath() is opened as a file, so the request must carry a file URI. The 8x8 bitmap
        // is saved as JPEG at quality 90 and read back so the caller holds the exact bytes
        // written.
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream stream = new FileOutputStream(out.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        byte[] image = Files.readAllBytes(new File(out.getPath()).toPath());
        // Delivering RESULT_OK through the shadow is what moves the screen on, from camera to crop
        // and from crop to upload.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        return image;
    }

    private static void tapSheetItem(String label) {
        // Looks in the latest dialog's item container for an item whose text equals the label, and
        // fails the test if none does.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.ll_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && label.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** PresonalActivity as the "my" tab's rl_layout02 opens it. */
    private static PresonalActivity openPersonal(MainActivity main) {
        main.findViewById(R.id.rl_layout02).performClick();
        return Robolectric.buildActivity(PresonalActivity.class, Ui.nextStarted(main)).setup().get();
    }

    @Test
    public void privateCoachTakesNewAvatar() throws IOException {
        Session.signIn("pcoach", "13800000001");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.radioButton_my).performClick();
        // Waiting for the profile name means the personal screen opens with loaded data.
        Ui.until(() -> text(main, R.id.tv_mine_name).length() > 0);
        PresonalActivity screen = openPersonal(main);
        assertEquals("李明", text(screen, R.id.tv_personal_name));
        assertEquals("13800000001", text(screen, R.id.tv_personal_phone));
        assertEquals("8", text(screen, R.id.tv_personal_age));
        // A device with a camera and mounted storage.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        screen.findViewById(R.id.civ_personal_head).performClick();
        tapSheetItem("拍照");
        // With the permission not yet granted, choosing the camera only shows this toast.
        assertEquals("请打开拍照权限", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.civ_personal_head).performClick();
        tapSheetItem("拍照");
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answerWithImage(screen, camera);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop request also carries an aspectX of 1.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        byte[] image = answerWithImage(screen, crop);

        Ui.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The object store's callback has handed the address to the main thread: no worker thread
        // is left inside this screen's code.
        Ui.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(PresonalActivity.class.getName() + "$"))));
        // The stored path must match the pattern with coach id 1 and a numeric part, and the bytes
        // at IMG_URL plus that path must equal what the crop step wrote.
        String avatar = Session.call("GET", "api/v1/pCoach/getPCoachInfo/1", null).get("avatar").getAsString();
        assertTrue(avatar, avatar.matches("SiJiao/ZhaoPian/1_\\d+_TX\\.jpg"));
        assertArrayEquals(image, fetch(AppConstants.IMG_URL + avatar));

        // Back on the profile: it reloads and carries the new avatar.
        screen.finish();
        // Pausing and resuming the main screen makes the profile reload.
        mainController.pause().resume();
        // Because the reload is asynchronous, the row is tapped repeatedly until the started
        // intent's "heading" extra carries the new path.
        Ui.until(() -> {
            main.findViewById(R.id.rl_layout02).performClick();
            return avatar.equals(shadowOf(main).getNextStartedActivity().getStringExtra("heading"));
        });
    }

    @Test
    public void schoolCoachOnlyViews() {
        Session.signIn("scoach", "13900000002");
        PresonalActivity screen = openPersonal(MyFragmentTest.openMyTab());
        assertEquals("张伟", text(screen, R.id.tv_personal_name));
        assertEquals("13900000002", text(screen, R.id.tv_personal_phone));
        assertEquals("5", text(screen, R.id.tv_personal_age));
        // The head view is disabled, and clicking it opens no new dialog: the latest dialog is
        // still the same object.
        assertFalse(screen.findViewById(R.id.civ_personal_head).isEnabled());
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.civ_personal_head).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());  // no photo sheet
    }

    /**
     * Reads the whole response body into memory in 4 KB chunks.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
