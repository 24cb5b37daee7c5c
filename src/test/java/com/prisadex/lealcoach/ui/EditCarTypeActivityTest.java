/*
 * Walks the unlisted-model path. From CarTypeActivity's tv_all_no the test opens
 * EditCarTypeActivity, checks that a blank brand is refused, then submits a brand with a class
 * picked from the spinner. The edit screen's result is handed back to the car type screen by hand,
 * and that screen must show the new model and return its new id. A second car type screen for the
 * same city then finds the model in its pickers, which shows the server stored it.
 */
package com.prisadex.lealcoach.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prisadex.lealcoach.AppTestRunner;
import com.prisadex.lealcoach.Pick;
import com.prisadex.lealcoach.R;
import com.prisadex.lealcoach.Session;
import com.prisadex.lealcoach.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.prisadex.lealcoach.ui.CarTypeActivityTest.open;
import static com.prisadex.lealcoach.ui.CarTypeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A car model that is not listed, added from the car type screen, is stored by the server and
 * chosen with its new id.
 */
@RunWith(AppTestRunner.class)
public class EditCarTypeActivityTest {

    @Test
    public void unlistedModelIsStoredAndChosen() {
        Session.signIn("pcoach", "13800000002");
        // Both car type screens open with the same city and area extras, so the second lists the
        // same models as the first.
        Intent forCity = new Intent().putExtra("cityAreaId", 1101).putExtra("areaId", 0);
        CarTypeActivity cars = open(forCity);
        cars.findViewById(R.id.tv_all_no).performClick();
        Intent opened = Ui.nextStarted(cars);
        EditCarTypeActivity edit = Robolectric.buildActivity(EditCarTypeActivity.class, opened).setup().get();
        EditText brand = edit.findViewById(R.id.et_car_type);
        // A brand of spaces counts as empty, and the screen stays open.
        brand.setText("  ");
        edit.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入您的车型品牌", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        brand.setText("比亚迪秦");
        edit.findViewById(R.id.spinner).performClick();
        // Popup item 1 is the class that the car type screen then shows as C2.
        Pick.popup(1);
        edit.findViewById(R.id.bt_sure).performClick();
        // The submission goes to the server, so the test waits until the screen finishes.
        Ui.until(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        shadowOf(cars).receiveResult(opened, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("C2", text(cars, R.id.tv_cartype));
        assertEquals("比亚迪秦", text(cars, R.id.tv_car));
        cars.findViewById(R.id.bt_sure).performClick();
        int id = shadowOf(cars).getResultIntent().getIntExtra("carTypeId", 0);
        // The new id is checked against the value the stub server is expected to assign, then
        // reused to compare with the second screen's choice.
        assertEquals(6, id);

        CarTypeActivity again = open(forCity);
        again.findViewById(R.id.tv_cartype).performClick();
        // The same popup positions are picked again on a fresh screen, so finding the model there
        // depends on the server's stored list and not on the earlier result.
        Pick.popup(1);
        again.findViewById(R.id.tv_car).performClick();
        Pick.popup(1);
        again.findViewById(R.id.bt_sure).performClick();
        assertEquals("比亚迪秦", shadowOf(again).getResultIntent().getStringExtra("type"));
        assertEquals(id, shadowOf(again).getResultIntent().getIntExtra("carTypeId", 0));
    }
}
