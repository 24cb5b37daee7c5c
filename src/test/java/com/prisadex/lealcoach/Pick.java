package com.prisadex.lealcoach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's picks in the app's pickers (drop-down lists, wheel pickers, the address picker) and
 * the camera, gallery and crop apps that the photo slots start: each of those answers its intent
 * with RESULT_OK and writes a JPEG where the intent says.
 */
public final class Pick {

    private Pick() {
    }

    /** Taps row {@code position} of the drop-down list just shown. */
    public static void popup(int position) {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pw.getContentView().findViewById(R.id.lv_pop);
        list.performItemClick(null, position, position);
        idle();
    }

    /** Turns the option wheel just shown to row {@code index} and confirms. */
    public static void option(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.np_option)).setValue(index);
        d.findViewById(R.id.tv_option_submit).performClick();
        idle();
    }

    /** Waits for the address picker (city.json loads off the main thread) and confirms its selection. */
    public static void address() {
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_address_submit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_address_submit).performClick();
        idle();
    }

    /**
     * A device with a camera, mounted storage, and camera and storage permission granted. Each test
     * has new storage folders, so FileProvider's static cache of the last test's roots is dropped.
     */
    public static void cameraReady() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps a photo slot, chooses 拍照 (camera) or 相册 (gallery) in the dialog, then plays that app and
     * the crop app. Waits until the next second, so the next photo's crop file and key differ, as
     * they do for a user.
     */
    public static void photo(Activity activity, View slot, boolean camera) {
        slot.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        list.performItemClick(null, camera ? 0 : 1, camera ? 0 : 1);
        Intent source = Ui.nextStarted(activity);
        Intent picked = null;
        if (camera) {
            jpeg(new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        } else {
            File album = new File(activity.getCacheDir(), "album.jpg");
            jpeg(album, Color.GREEN);
            picked = new Intent().setData(Uri.fromFile(album));
        }
        shadowOf(activity).receiveResult(source, Activity.RESULT_OK, picked);
        Intent crop = Ui.nextStarted(activity);
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        long second = System.currentTimeMillis() / 1000;
        Ui.until(() -> System.currentTimeMillis() / 1000 > second);
    }

    private static void jpeg(File file, int color) {
        Bitmap b = Bitmap.createBitmap(30, 19, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
