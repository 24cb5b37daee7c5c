/*
 * Fills in and sends the coach certification form the way a user does, then reads the result back
 * from the server through Session. A new coach reaches the form from the guide, picks a seniority
 * and a city, gets a car type back from CarTypeActivity as an activity result, adds a training
 * site and fills six photo slots. A rejected coach reaches the form from the launch screen with
 * the old answers already filled in. Other tests press submit or gated fields early to check which
 * missing field each toast names, and cover a refused camera permission and a failed upload.
 */
package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.Pick;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.bean.CoachInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The certification form, filled and sent as a new coach does it (with a car type and a training
 * site), and resubmitted after a rejection; the form's own checks.
 */
@RunWith(AppTestRunner.class)
public class UploadInfoActivityTest {

    /**
     * SLOTS and PICS are aligned by index, in the order the submit check names missing photos:
     * SLOTS[0] pairs with idCardPic1 and SLOTS[5] with personalPhoto.
     */
    private static final int[] SLOTS = {R.id.tv_idCard_positive, R.id.tv_idCard_negative, R.id.tv_driver_card,
            R.id.img_driver1_card, R.id.img_coach_positive, R.id.tv_persion_photo};
    private static final String[] PICS = {"idCardPic1", "idCardPic2", "drivingLicensePic", "vehicleLicensePic",
            "carPic", "personalPhoto"};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the coach's certification state, using the id and token of the signed-in record.
     */
    private static JsonObject state(CoachInfo me) {
        return Session.call("GET", "api/v1/pCoach/getState/" + me.getId() + "?token=" + me.getToken(), null);
    }

    /** The form of a new coach with ID number, seniority and city filled in. */
    static UploadInfoActivity formWithCity() {
        // Phone 2 is the coach who has not yet certified. Seniority option 4 and the city picker
        // are used just as in the full submission test.
        Session.signIn("pcoach", "13800000002");
        Pick.cameraReady();
        // Pick.cameraReady is called before the form is built, unlike in the permission test,
        // which builds the form without it.
        UploadInfoActivity form = Robolectric.buildActivity(UploadInfoActivity.class).setup().get();
        type(form, R.id.et_idcard, "110101199001011234");
        form.findViewById(R.id.et_year).performClick();
        Pick.option(4);
        form.findViewById(R.id.ll_city).performClick();
        Pick.address();
        return form;
    }

    @Test
    public void newCoachSubmitsAndIsUnderReview() {
        CoachInfo me = Session.signIn("pcoach", "13800000002");
        Pick.cameraReady();
        CoachGuideActivity guide = Robolectric.buildActivity(CoachGuideActivity.class).setup().get();
        guide.findViewById(R.id.bt_join).performClick();
        UploadInfoActivity form = Robolectric.buildActivity(UploadInfoActivity.class, Ui.nextStarted(guide)).setup().get();
        type(form, R.id.et_name, "王强");
        type(form, R.id.et_idcard, "110101199001011234");
        form.findViewById(R.id.et_year).performClick();
        Pick.option(4);
        form.findViewById(R.id.ll_city).performClick();
        Pick.address();
        assertEquals("北京市北京市东城区", text(form, R.id.tv_city));

        form.findViewById(R.id.ll_car).performClick();
        Intent opened = Ui.nextStarted(form);
        CarTypeActivity cars = CarTypeActivityTest.open(opened);
        cars.findViewById(R.id.tv_car).performClick();
        Pick.popup(1);
        cars.findViewById(R.id.bt_sure).performClick();
        // The car screen's result Intent is fed back by hand, because the two activities are built
        // separately and no result passes between them on its own.
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(cars).getResultIntent());
        // The car label joins the licence class and the model with a hyphen.
        assertEquals("C1-丰田卡罗拉", text(form, R.id.tv_car_select));

        EditCarAreaActivityTest.addSite(form, "东城训练场", "北京市东城区和平里1号");
        type(form, R.id.et_car_number, "京B54321");
        for (int i = 0; i < SLOTS.length; i++) {
            Pick.photo(form, form.findViewById(SLOTS[i]), i % 2 == 0);
        }
        form.findViewById(R.id.bt_submit).performClick();
        Intent joined = Ui.nextStarted(form);
        // Submission shows a success toast, opens CoachJoinActivity and finishes the form.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        CoachJoinActivity done = Robolectric.buildActivity(CoachJoinActivity.class, joined).setup().get();
        done.findViewById(R.id.bt_join).performClick();
        CoachGuideActivity after = Robolectric.buildActivity(CoachGuideActivity.class, Ui.nextStarted(done)).setup().get();
        Button join = after.findViewById(R.id.bt_join);
        // After submission the guide's join button shows the under-review text and is disabled.
        assertEquals("审核中,请耐心等待", join.getText().toString());
        assertFalse(join.isEnabled());

        JsonObject st = state(me), info = st.getAsJsonObject("pCoachInfo");
        // On the server the state is 2. Seniority option 4 comes back as 5, and the car type name
        // is stored separately from the combined label the form showed.
        assertEquals(2, st.get("state").getAsInt());
        assertEquals("王强", info.get("name").getAsString());
        assertEquals("110101199001011234", info.get("idCard").getAsString());
        assertEquals(5, info.get("seniority").getAsInt());
        assertEquals(110101, info.get("cityId").getAsInt());
        assertEquals("京B54321", info.get("carNum").getAsString());
        assertEquals("丰田卡罗拉", st.getAsJsonObject("carType").get("carType").getAsString());
        for (String k : PICS) {
            String key = info.get(k).getAsString();
            // Each upload key must be a .jpg object under the SiJiao/ZhaoPian/ prefix.
            assertTrue(key, key.startsWith("SiJiao/ZhaoPian/") && key.endsWith(".jpg"));
            Ui.until(() -> Session.object(key) != null);
            // The stored object's first byte must be 0xFF, which is how the JPEG start-of-image
            // marker begins.
            assertEquals((byte) 0xFF, Session.object(key)[0]);
        }
    }

    @Test
    public void firstMissingFieldIsNamedInCodeOrder() {
        Session.signIn("pcoach", "13800000002");
        Pick.cameraReady();
        UploadInfoActivity form = Robolectric.buildActivity(UploadInfoActivity.class).setup().get();
        // Each gated field refuses to open while an earlier field is empty, and names that field:
        // seniority needs the ID number, city needs seniority, and both car and site need the
        // city. None of these clicks starts an activity.
        int[] gated = {R.id.et_year, R.id.ll_city, R.id.ll_car, R.id.ll_address};
        String[] gates = {"请输入您的身份证号", "请输入您的教龄", "请选择您的城市", "请选择您的城市"};
        for (int i = 0; i < gated.length; i++) {
            form.findViewById(gated[i]).performClick();
            assertEquals(gates[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(form).getNextStartedActivity());

        String[] toasts = {"请输入您的姓名", "请输入您的教龄", "请选择您的城市", "请输入您的车型", "请上传身份证正面照片",
                "请上传身份证反面照片", "请上传驾驶证照片", "请上传行驶证照片", "请上传教练车(正面)照片", "请上传个人照片"};
        // Each submit names the first empty field, and then only that field is filled, so the next
        // submit moves one step on. Name and ID number are filled together, so the ID number never
        // gets its own toast.
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.bt_submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                type(form, R.id.et_name, "王强");
                type(form, R.id.et_idcard, "110101199001011234");
            } else if (i == 1) {
                form.findViewById(R.id.et_year).performClick();
                Pick.option(0);
            } else if (i == 2) {
                form.findViewById(R.id.ll_city).performClick();
                Pick.address();
            } else if (i == 3) {
                form.findViewById(R.id.ll_car).performClick();
                Intent opened = Ui.nextStarted(form);
                CarTypeActivity cars = CarTypeActivityTest.open(opened);
                cars.findViewById(R.id.bt_sure).performClick();
                shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(cars).getResultIntent());
            } else if (i < toasts.length - 1) {
                Pick.photo(form, form.findViewById(SLOTS[i - 4]), false);
            }
        }
        assertFalse(form.isFinishing());
    }

    @Test
    public void cameraRefusedIsExplained() {
        Session.signIn("pcoach", "13800000002");
        // There is no Pick.cameraReady here, so choosing the first option of the photo dialog asks
        // for permissions, which the test then answers.
        UploadInfoActivity form = Robolectric.buildActivity(UploadInfoActivity.class).setup().get();
        form.findViewById(R.id.tv_idCard_positive).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 0, 0);
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        // Both results are denials, which leads to the toast explaining that camera and file
        // access are needed.
        form.onRequestPermissionsResult(shadowOf(form).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("该功能需要相机和读写文件权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedCoachSeesOldDataAndReasonAndResubmits() {
        CoachInfo me = Session.signIn("pcoach", "13800000004");
        Pick.cameraReady();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main looper is advanced by four seconds so that the launch screen has started its
        // next screen before that screen is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        CoachGuideActivity guide = Robolectric.buildActivity(CoachGuideActivity.class, Ui.nextStarted(launch)).setup().get();
        guide.findViewById(R.id.bt_join).performClick();
        UploadInfoActivity form = Robolectric.buildActivity(UploadInfoActivity.class, Ui.nextStarted(guide)).setup().get();
        // The form opens with the rejection reason and every earlier answer already filled in.
        assertEquals("驾驶证照片不清晰，请重新上传", text(form, R.id.tv_maybe_reason));
        assertEquals("赵刚", text(form, R.id.et_name));
        assertEquals("130102198507210017", text(form, R.id.et_idcard));
        assertEquals("10", text(form, R.id.et_year));
        assertEquals("河北省石家庄市长安区", text(form, R.id.tv_city));
        assertEquals("大众桑塔纳", text(form, R.id.tv_car_select));
        assertEquals("冀A34567", text(form, R.id.et_car_number));

        // Only the driving-licence photo is replaced; all other fields and photos keep their
        // earlier values.
        Pick.photo(form, form.findViewById(R.id.img_driver_card), true);
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(CoachJoinActivity.class.getName(), Ui.nextStarted(form).getComponent().getClassName());
        JsonObject st = state(me), info = st.getAsJsonObject("pCoachInfo");
        assertEquals(2, st.get("state").getAsInt());
        // Resubmission clears the rejection reason and sets the state back to 2. The city id, the
        // car type id and the untouched ID photo key keep their seeded values.
        assertEquals("", info.get("rejectReason").getAsString());
        assertEquals(130102, info.get("cityId").getAsInt());
        assertEquals(4, info.get("carTypeId").getAsInt());
        assertEquals("SiJiao/ZhaoPian/seed_4_1.jpg", info.get("idCardPic1").getAsString());
        String licence = info.get("drivingLicensePic").getAsString();
        // The replaced licence gets a fresh key rather than a seeded one, and its object must then
        // exist.
        assertTrue(licence, !licence.startsWith("SiJiao/ZhaoPian/seed_"));
        Ui.until(() -> Session.object(licence) != null);
    }

    @Test
    public void failedUploadLeavesItsSlotToBeFilled() throws Exception {
        UploadInfoActivity form = formWithCity();
        type(form, R.id.et_name, "王强");
        form.findViewById(R.id.ll_car).performClick();
        Intent opened = Ui.nextStarted(form);
        CarTypeActivity cars = CarTypeActivityTest.open(opened);
        cars.findViewById(R.id.bt_sure).performClick();
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(cars).getResultIntent());
        // With uploads forced down, the photo attempt ends in the failure toast.
        EditCarAreaActivityTest.ossDown();
        Pick.photo(form, form.findViewById(SLOTS[0]), false);
        Ui.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        form.findViewById(R.id.bt_submit).performClick();
        // Every other required field is already filled, so the slot whose upload failed is the
        // first thing submit reports as missing.
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
    }
}
