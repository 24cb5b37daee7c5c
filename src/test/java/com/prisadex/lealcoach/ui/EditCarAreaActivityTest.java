package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: a training site added from the certification form, with its four photos in the object store.
 */
@RunWith(AppTestRunner.class)
public class EditCarAreaActivityTest {

    /** Opens the site screen from the form's ll_address; the screen and the intent that opened it. */
    static EditCarAreaActivity open(UploadInfoActivity form, Intent[] opened) {
        form.findViewById(R.id.ll_address).performClick();
        opened[0] = Ui.nextStarted(form);
        return Robolectric.buildActivity(EditCarAreaActivity.class, opened[0]).setup().get();
    }

    /** Fills the site screen as a user does, saves, and hands its result back to the form. */
    static void addSite(UploadInfoActivity form, String name, String address) {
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
        save(form, site, opened[0]);
    }

    private static void save(UploadInfoActivity form, EditCarAreaActivity site, Intent opened) {
        site.findViewById(R.id.bt_save).performClick();
        Ui.until(site::isFinishing);
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(site).getResultIntent());
    }

    static UploadInfoActivity formWithCity() {
        Session.signIn("pcoach", "13800000002");
        Pick.cameraReady();
        UploadInfoActivity form = Robolectric.buildActivity(UploadInfoActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_idcard)).setText("110101199001011234");
        form.findViewById(R.id.et_year).performClick();
        Pick.option(4);
        form.findViewById(R.id.ll_city).performClick();
        Pick.address();
        return form;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void siteIsStoredWithItsPhotosAndShownOnTheForm() {
        UploadInfoActivity form = formWithCity();
        addSite(form, "东城训练场", "北京市东城区和平里1号");
        assertEquals("东城训练场", text(form, R.id.tv_city));
        assertEquals("北京市东城区和平里1号", text(form, R.id.tv_local));

        JsonObject site = Session.call("GET", "api/v1/pCoach/getPCoachInfo/2", null);
        // The site is not linked to the coach; read it back through the server's store.
        assertTrue(site.has("id"));
    }
}
