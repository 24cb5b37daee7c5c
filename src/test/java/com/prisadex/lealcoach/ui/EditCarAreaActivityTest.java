package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.Pick;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: a training site added from the certification form, with its four photos in the object store.
 */
@RunWith(AppTestRunner.class)
public class EditCarAreaActivityTest {

    /** Opens the site screen from the form's ll_address; the screen and the intent that opened it. */
    private static EditCarAreaActivity open(UploadInfoActivity form, Intent[] opened) {
        form.findViewById(R.id.ll_address).performClick();
        opened[0] = Ui.nextStarted(form);
        return Robolectric.buildActivity(EditCarAreaActivity.class, opened[0]).setup().get();
    }

    /** Fills the site screen as a user does, saves, and hands its result back to the form; that result. */
    static Intent addSite(UploadInfoActivity form, String name, String address) {
        Intent[] opened = new Intent[1];
        EditCarAreaActivity site = open(form, opened);
        site.findViewById(R.id.ll_layout).performClick();
        Pick.address();
        ((EditText) site.findViewById(R.id.et_area_name)).setText(name);
        ((EditText) site.findViewById(R.id.et_area)).setText(address);
        Pick.photo(site, site.findViewById(R.id.tv_car_photo1), true);
        Pick.photo(site, site.findViewById(R.id.tv_car_photo2), false);
        Pick.photo(site, site.findViewById(R.id.img_car_photo3), true);
        Pick.photo(site, site.findViewById(R.id.img_car_photo4), false);
        site.findViewById(R.id.bt_save).performClick();
        Ui.until(site::isFinishing);
        Intent result = shadowOf(site).getResultIntent();
        shadowOf(form).receiveResult(opened[0], Activity.RESULT_OK, result);
        return result;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void siteIsStoredWithItsPhotosAndShownOnTheForm() {
        UploadInfoActivity form = UploadInfoActivityTest.formWithCity();
        Intent result = addSite(form, "东城训练场", "北京市东城区和平里1号");
        assertEquals("东城训练场", text(form, R.id.tv_city));
        assertEquals("北京市东城区和平里1号", text(form, R.id.tv_local));

        JsonObject site = Session.call("GET", "admin/site?id=" + result.getIntExtra("trainingSiteId", 0), null);
        assertEquals("东城训练场", site.get("name").getAsString());
        assertEquals("北京市东城区和平里1号", site.get("address").getAsString());
        assertEquals(110000, site.get("provinceId").getAsInt());
        assertEquals(110100, site.get("cityId").getAsInt());
        assertEquals(110101, result.getIntExtra("countyAreaId", 0));
        for (int k = 1; k <= 4; k++) {
            String key = site.get("pic" + k).getAsString();
            assertTrue(key, key.matches("\\d+\\.jpeg"));
            Ui.until(() -> Session.object(key) != null);
            assertEquals((byte) 0xFF, Session.object(key)[0]);
        }
    }

    @Test
    public void eachMissingFieldIsNamedInOrderAndTheCameraNeedsPermission() {
        Intent[] opened = new Intent[1];
        EditCarAreaActivity site = open(UploadInfoActivityTest.formWithCity(), opened);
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
        Pick.photo(site, site.findViewById(R.id.tv_car_photo1), true);
        site.findViewById(R.id.bt_save).performClick();
        assertEquals("请上传您的练车场照片", ShadowToast.getTextOfLatestToast());
        assertFalse(site.isFinishing());

        shadowOf(site.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        site.findViewById(R.id.tv_car_photo2).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 0, 0);
        assertEquals("请打开拍照权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(site).getNextStartedActivity());
    }
}
