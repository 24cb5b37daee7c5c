/*
 * Drives EditCarAreaActivity as a user would, from the form's address row through the area, the
 * name, the address and four photos to save, then checks what reaches the stub server and the
 * object store. addSite chains open, the Pick helpers and the save, then feeds the site's result
 * intent back to the form so the form handles it as it would on a device. ossDown and oss swap the
 * application's private OSS client by reflection, and the upload failure test puts the earlier
 * client back itself. toCrop walks the album choice up to the crop intent, with activity
 * resolution switched to decide whether a crop app exists.
 */
package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.google.gson.JsonObject;
import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.LealCoachAppliaction;
import com.prisadex.lealcoach.Pick;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A training site added from the certification form, with its four photos in the object store.
 */
@RunWith(AppTestRunner.class)
public class EditCarAreaActivityTest {

    /** Opens the site screen from the form's ll_address; the screen and the intent that opened it. */
    private static EditCarAreaActivity open(UploadInfoActivity form, Intent[] opened) {
        // The form's address row launches the site screen. The starting intent is kept in opened
        // so the result can later be handed back under the same request.
        form.findViewById(R.id.ll_address).performClick();
        opened[0] = Ui.nextStarted(form);
        return Robolectric.buildActivity(EditCarAreaActivity.class, opened[0]).setup().get();
    }

    /** Fills the site screen as a user does, saves, and hands its result back to the form; that result. */
    static Intent addSite(UploadInfoActivity form, String name, String address) {
        // A one-element array lets open hand back the intent that started the screen, besides the
        // screen it returns.
        Intent[] opened = new Intent[1];
        EditCarAreaActivity site = open(form, opened);
        site.findViewById(R.id.ll_layout).performClick();
        // ll_layout opens the area chooser and Pick.address answers it. The save check asks for
        // the city before any other field, as the missing-field test shows.
        Pick.address();
        ((EditText) site.findViewById(R.id.et_area_name)).setText(name);
        ((EditText) site.findViewById(R.id.et_area)).setText(address);
        // All four photo slots are filled, because save refuses while photos are missing; the
        // missing-field test shows one photo alone is refused.
        Pick.photo(site, site.findViewById(R.id.tv_car_photo1), true);
        Pick.photo(site, site.findViewById(R.id.tv_car_photo2), false);
        Pick.photo(site, site.findViewById(R.id.img_car_photo3), true);
        Pick.photo(site, site.findViewById(R.id.img_car_photo4), false);
        site.findViewById(R.id.bt_save).performClick();
        // Save finishes the screen only after work that does not complete inside the click, so the
        // helper polls until the screen is finishing.
        Ui.until(site::isFinishing);
        Intent result = shadowOf(site).getResultIntent();
        // Robolectric does not pass results between activities by itself, so the site's result
        // intent is delivered to the form by hand, with RESULT_OK and the original request intent.
        shadowOf(form).receiveResult(opened[0], Activity.RESULT_OK, result);
        return result;
    }

    /** Uploads go to an object store that cannot be reached, as when the network is down; the app's store. */
    static OSS ossDown() throws Exception {
        String at = CarTypeActivityTest.nowhere().replaceAll("^http://|/$", "");
        ClientConfiguration conf = new ClientConfiguration();
        // With zero retries, the failed upload is reported after one attempt instead of after
        // repeated ones.
        conf.setMaxErrorRetry(0);
        conf.setIpWithHeader(at);
        return oss(new OSSClient(LealCoachAppliaction.getInstance(), "http://" + at,
                new OSSPlainTextAKSKCredentialProvider("id", "secret"), conf));
    }

    /** The app uploads with this client from now on; the one before. */
    static OSS oss(OSS client) throws Exception {
        // The application keeps its client in a private field named oss, so the test reaches it by
        // reflection; setAccessible must come before get and set.
        Field oss = LealCoachAppliaction.class.getDeclaredField("oss");
        oss.setAccessible(true);
        // The earlier client is returned so the caller can restore it. The swap affects every
        // later upload in the application until it is undone.
        OSS before = (OSS) oss.get(LealCoachAppliaction.getInstance());
        oss.set(LealCoachAppliaction.getInstance(), client);
        return before;
    }

    /** Taps slot and picks a gallery image for the crop app, if the device has one; the crop app's intent. */
    private static Intent toCrop(EditCarAreaActivity site, int slot, boolean cropApp) {
        // Tapping a slot opens a chooser dialog. Item 1 of lv_select is the album choice used
        // here, while the permission test uses item 0 for the camera.
        site.findViewById(slot).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 1, 1);
        Intent album = Ui.nextStarted(site);
        // checkActivities(true) makes starting an intent that no activity resolves fail, so
        // passing !cropApp gives a device without a crop app.
        shadowOf(site.getApplication()).checkActivities(!cropApp);
        // The album result carries a content URI as its data. The screen answers by starting the
        // crop intent, which the next line reads, or starts nothing, in which case that read is
        // null.
        shadowOf(site).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return shadowOf(site).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void siteIsStoredWithItsPhotosAndShownOnTheForm() {
        // The form already has a city chosen, as UploadInfoActivityTest.formWithCity sets it up.
        UploadInfoActivity form = UploadInfoActivityTest.formWithCity();
        Intent result = addSite(form, "东城训练场", "北京市东城区和平里1号");
        assertEquals("东城训练场", text(form, R.id.tv_city));
        assertEquals("北京市东城区和平里1号", text(form, R.id.tv_local));

        // The site id from the result intent looks up the server's record, so the checks cover
        // what was stored and not only the form's labels.
        JsonObject site = Session.call("GET", "admin/site?id=" + result.getIntExtra("trainingSiteId", 0), null);
        assertEquals("东城训练场", site.get("name").getAsString());
        assertEquals("北京市东城区和平里1号", site.get("address").getAsString());
        // Province and city ids are checked on the stored record; the county id is checked on the
        // result intent instead.
        assertEquals(110000, site.get("provinceId").getAsInt());
        assertEquals(110100, site.get("cityId").getAsInt());
        assertEquals(110101, result.getIntExtra("countyAreaId", 0));
        // Each of the four pic keys must be digits followed by .jpeg, and its object must begin
        // with 0xFF, the first byte of a JPEG file.
        for (int k = 1; k <= 4; k++) {
            String key = site.get("pic" + k).getAsString();
            assertTrue(key, key.matches("\\d+\\.jpeg"));
            // Uploads may still be running after the save, so each object is polled for until it
            // appears.
            Ui.until(() -> Session.object(key) != null);
            assertEquals((byte) 0xFF, Session.object(key)[0]);
        }
    }

    @Test
    public void eachMissingFieldIsNamedInOrderAndTheCameraNeedsPermission() {
        Intent[] opened = new Intent[1];
        EditCarAreaActivity site = open(UploadInfoActivityTest.formWithCity(), opened);
        // The toasts follow the save check's field order: city, site name, detailed address,
        // photos. Each pass fills only the field just named, so the next save reports the next
        // one.
        String[] toasts = {"请输入您所在城市", "请输入您的练车场名称", "请输入您的详细地址", "请上传您的练车场照片"};
        for (int i = 0; i < toasts.length; i++) {
            site.findViewById(R.id.bt_save).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                site.findViewById(R.id.ll_layout).performClick();
                Pick.address();
            } else if (i == 1) {
                ((EditText) site.findViewById(R.id.et_area_name)).setText("东城训练场");
            } else if (i == 2) {
                ((EditText) site.findViewById(R.id.et_area)).setText("和平里1号");
            }
        }
        // One photo out of four still fails the photo check, and the screen stays open.
        Pick.photo(site, site.findViewById(R.id.tv_car_photo1), true);
        site.findViewById(R.id.bt_save).performClick();
        assertEquals("请上传您的练车场照片", ShadowToast.getTextOfLatestToast());
        assertFalse(site.isFinishing());

        // With the camera permission denied, choosing item 0 (the camera) shows a toast and starts
        // no activity.
        shadowOf(site.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        site.findViewById(R.id.tv_car_photo2).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 0, 0);
        assertEquals("请打开拍照权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void cropThatReturnsNoDataStillFillsTheSlot() throws Exception {
        EditCarAreaActivity site = open(UploadInfoActivityTest.formWithCity(), new Intent[1]);
        Intent crop = toCrop(site, R.id.tv_car_photo1, true);
        // The crop intent's EXTRA_OUTPUT names the file the crop app would write. The test writes
        // a JPEG start marker and end marker there itself.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(out.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Null result data is the case of a crop app that answers only through the output file;
        // the slot's text view must still be hidden.
        shadowOf(site).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(View.GONE, site.findViewById(R.id.tv_car_photo1).getVisibility());
    }

    @Test
    public void noCropAppIsTold() {
        EditCarAreaActivity site = open(UploadInfoActivityTest.formWithCity(), new Intent[1]);
        // toCrop returns null because resolution fails and no activity is started.
        assertNull(toCrop(site, R.id.tv_car_photo1, false));
        assertEquals("图片裁剪失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadIsToldAndTheSaveAsksForThatPhotoAgain() throws Exception {
        EditCarAreaActivity site = open(UploadInfoActivityTest.formWithCity(), new Intent[1]);
        site.findViewById(R.id.ll_layout).performClick();
        Pick.address();
        ((EditText) site.findViewById(R.id.et_area_name)).setText("东城训练场");
        ((EditText) site.findViewById(R.id.et_area)).setText("和平里1号");
        // The earlier client is kept, so the store can be restored after the one failing upload.
        OSS store = ossDown();
        Pick.photo(site, site.findViewById(R.id.tv_car_photo1), true);
        // The failure toast comes after the upload attempt ends, so it is polled for.
        Ui.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the store before the other three photos lets those uploads succeed.
        oss(store);
        Pick.photo(site, site.findViewById(R.id.tv_car_photo2), false);
        Pick.photo(site, site.findViewById(R.id.tv_car_photo3), true);
        Pick.photo(site, site.findViewById(R.id.tv_car_photo4), false);
        site.findViewById(R.id.bt_save).performClick();
        // Save still asks for photos, because the first slot's failed upload does not count as a
        // photo.
        assertEquals("请上传您的练车场照片", ShadowToast.getTextOfLatestToast());
    }
}
