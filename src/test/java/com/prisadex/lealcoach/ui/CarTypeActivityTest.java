/*
 * Covers the car-type pickers: CarTypeActivity opened from the upload form or directly with a city
 * id, and CoachCarTypeActivity for a signed-in coach. Each test picks a class from the drop-down,
 * confirms, and reads the carTypeId, carType or type extras of the result intent. The failure
 * cases point RetrofitHelper's static base URL at a dead port or at the stub server's down/ path,
 * then restore it in finally so later tests in the same JVM reach the server again.
 */
package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.Pick;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;
import com.prisadex.lealcoach.config.AppConstants;
import com.prisadex.lealcoach.net.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class and model picked from the server's car types for the form's city go back to the
 * form with the model's id.
 */
@RunWith(AppTestRunner.class)
public class CarTypeActivityTest {

    static CarTypeActivity open(Intent intent) {
        CarTypeActivity cars = Robolectric.buildActivity(CarTypeActivity.class, intent).setup().get();
        // A click listener on bt_sure is used as the signal that the screen has finished loading.
        Ui.until(() -> cars.findViewById(R.id.bt_sure) != null && cars.findViewById(R.id.bt_sure).hasOnClickListeners());
        return cars;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sends the app's requests to address from now on (after its start-up check); the address before. */
    static String api(String address) throws Exception {
        // Waits for the start-up check first, so the swapped address is written after the app has
        // set its own.
        Ui.started();
        Field baseUrl = RetrofitHelper.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        String before = (String) baseUrl.get(null);
        // The field is static, so the change holds for every later request until the caller
        // restores the returned value.
        baseUrl.set(null, address);
        return before;
    }

    /** An address where nothing listens, as when the network is down. */
    static String nowhere() throws Exception {
        // Port 0 lets the system choose a free port, and closing the socket right away leaves
        // nothing listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    private static CoachCarTypeActivity coachCars() {
        Session.signIn("pcoach", "13800000002");
        Ui.started();
        // Ui.started makes sure the screen's requests in onCreate have a base URL; 1101 is the
        // city id passed in.
        return Robolectric.buildActivity(CoachCarTypeActivity.class, new Intent().putExtra("cityAreaId", 1101)).setup().get();
    }

    @Test
    public void otherClassGoesBackWithItsOwnModelId() {
        UploadInfoActivity form = UploadInfoActivityTest.formWithCity();
        form.findViewById(R.id.ll_car).performClick();
        Intent opened = Ui.nextStarted(form);
        CarTypeActivity cars = open(opened);
        // Before any pick, the first class and its first model are shown.
        assertEquals("C1", text(cars, R.id.tv_cartype));
        assertEquals("大众捷达", text(cars, R.id.tv_car));

        cars.findViewById(R.id.tv_cartype).performClick();
        // Row 1 of the class list is C2, whose first model, 大众朗逸自动挡 with id 3, replaces the
        // default; the form later shows them joined as C2-大众朗逸自动挡.
        Pick.popup(1);
        assertEquals("大众朗逸自动挡", text(cars, R.id.tv_car));
        cars.findViewById(R.id.bt_sure).performClick();
        Intent chosen = shadowOf(cars).getResultIntent();
        assertEquals(3, chosen.getIntExtra("carTypeId", 0));
        // Hands the picker's result to the form as though the picker had finished with RESULT_OK.
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, chosen);
        assertEquals("C2-大众朗逸自动挡", text(form, R.id.tv_car_select));
    }

    @Test
    public void cityWithoutModelsOffersOnlyNoneOfThese() {
        Session.signIn("pcoach", "13800000002");
        // City 4401 has no models on the stub server, so the only model offered is 以上都没有, which
        // maps to id 2017.
        CarTypeActivity cars = open(new Intent().putExtra("cityAreaId", 4401).putExtra("areaId", 0));
        assertEquals("以上都没有", text(cars, R.id.tv_car));
        cars.findViewById(R.id.tv_cartype).performClick();
        Pick.popup(1);
        cars.findViewById(R.id.bt_sure).performClick();
        assertEquals(2017, shadowOf(cars).getResultIntent().getIntExtra("carTypeId", 0));
    }

    @Test
    public void failedRequestIsToldAndClosesTheScreen() throws Exception {
        Session.signIn("pcoach", "13800000002");
        String before = api(nowhere());
        try {
            CarTypeActivity cars = Robolectric.buildActivity(CarTypeActivity.class,
                    new Intent().putExtra("cityAreaId", 1101)).setup().get();
            // The request to the dead port fails, which shows the toast and finishes the screen.
            Ui.until(cars::isFinishing);
            assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            api(before);
        }
    }

    @Test
    public void coachCarTypeClassPickKeepsTheShownModelsId() {
        CoachCarTypeActivity cars = coachCars();
        // Unlike CarTypeActivity, picking C2 here changes only the class: the result keeps the
        // shown model 大众捷达 and its id 1.
        Ui.until(() -> text(cars, R.id.tv_car).equals("大众捷达"));
        cars.findViewById(R.id.tv_cartype).performClick();
        Pick.popup(1);
        cars.findViewById(R.id.bt_sure).performClick();
        Intent chosen = shadowOf(cars).getResultIntent();
        assertEquals("C2", chosen.getStringExtra("carType"));
        assertEquals("大众捷达", chosen.getStringExtra("type"));
        assertEquals(1, chosen.getIntExtra("carTypeId", 0));
    }

    @Test
    public void coachCarTypeServerErrorOffersNoneOfThese() throws Exception {
        // Requests under down/ fail on the stub server, which exercises the screen's error branch.
        String before = api(AppConstants.BASE_URL + "down/");
        try {
            CoachCarTypeActivity cars = coachCars();
            cars.findViewById(R.id.tv_car).performClick();
            // The model drop-down opens before its rows arrive, so its adapter is polled until the
            // fallback row appears.
            ListView list = shadowOf(cars.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
            Ui.until(() -> list.getAdapter().getCount() > 0);
            // With the request failed, row 0 is the fallback 以上都没有, whose id is 2017.
            Pick.popup(0);
            cars.findViewById(R.id.bt_sure).performClick();
            Intent chosen = shadowOf(cars).getResultIntent();
            assertEquals("以上都没有", chosen.getStringExtra("type"));
            assertEquals(2017, chosen.getIntExtra("carTypeId", 0));
        } finally {
            api(before);
        }
    }
}
