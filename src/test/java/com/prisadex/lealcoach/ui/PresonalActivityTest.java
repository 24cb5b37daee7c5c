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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28: personal info, and a private coach's new avatar through camera, crop, the object store and
 * the server.
 */
@RunWith(AppTestRunner.class)
public class PresonalActivityTest {

    /** The camera or crop app: writes a small JPEG where the intent says and answers RESULT_OK. */
    private static void answerWithImage(Activity activity, Intent request) throws IOException {
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream stream = new FileOutputStream(out.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    private static void tapSheetItem(String label) {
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

    @Test
    public void privateCoachTakesNewAvatar() throws IOException {
        Session.signIn("pcoach", "13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PresonalActivity.class)
                .putExtra("name", "李明").putExtra("phone", "13800000001").putExtra("age", 8)
                .putExtra("heading", "SiJiao/ZhaoPian/1_TX.jpg");
        PresonalActivity screen = Robolectric.buildActivity(PresonalActivity.class, open).setup().get();
        // A device with a camera and mounted storage.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        screen.findViewById(R.id.civ_personal_head).performClick();
        tapSheetItem("拍照");
        assertEquals("请打开拍照权限", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.civ_personal_head).performClick();
        tapSheetItem("拍照");
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answerWithImage(screen, camera);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answerWithImage(screen, crop);

        Ui.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = Session.call("GET", "api/v1/pCoach/getPCoachInfo/1", null).get("avatar").getAsString();
        System.out.println("avatar " + avatar);
        assertTrue(avatar.matches("SiJiao/ZhaoPian/1_\\d+_TX.jpg"));
    }
}
