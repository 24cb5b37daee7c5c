package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.Pick;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: the class and model picked from the server's car types for the form's city go back to the
 * form with the model's id.
 */
@RunWith(AppTestRunner.class)
public class CarTypeActivityTest {

    static CarTypeActivity open(Intent intent) {
        CarTypeActivity cars = Robolectric.buildActivity(CarTypeActivity.class, intent).setup().get();
        Ui.until(() -> cars.findViewById(R.id.bt_sure) != null && cars.findViewById(R.id.bt_sure).hasOnClickListeners());
        return cars;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void otherClassGoesBackWithItsOwnModelId() {
        UploadInfoActivity form = UploadInfoActivityTest.formWithCity();
        form.findViewById(R.id.ll_car).performClick();
        Intent opened = Ui.nextStarted(form);
        CarTypeActivity cars = open(opened);
        assertEquals("C1", text(cars, R.id.tv_cartype));
        assertEquals("大众捷达", text(cars, R.id.tv_car));

        cars.findViewById(R.id.tv_cartype).performClick();
        Pick.popup(1);
        assertEquals("大众朗逸自动挡", text(cars, R.id.tv_car));
        cars.findViewById(R.id.bt_sure).performClick();
        Intent chosen = shadowOf(cars).getResultIntent();
        assertEquals(3, chosen.getIntExtra("carTypeId", 0));
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, chosen);
        assertEquals("C2-大众朗逸自动挡", text(form, R.id.tv_car_select));
    }

    @Test
    public void cityWithoutModelsOffersOnlyNoneOfThese() {
        Session.signIn("pcoach", "13800000002");
        CarTypeActivity cars = open(new Intent().putExtra("cityAreaId", 4401).putExtra("areaId", 0));
        assertEquals("以上都没有", text(cars, R.id.tv_car));
        cars.findViewById(R.id.tv_cartype).performClick();
        Pick.popup(1);
        cars.findViewById(R.id.bt_sure).performClick();
        assertEquals(2017, shadowOf(cars).getResultIntent().getIntExtra("carTypeId", 0));
    }
}
