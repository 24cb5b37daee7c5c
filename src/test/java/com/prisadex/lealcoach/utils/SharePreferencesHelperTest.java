package com.prisadex.lealcoach.utils;

import android.content.Context;

import com.prisadex.lealcoach.bean.CoachInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.prisadex.lealcoach.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The session store that every job reads its coach from.
 */
@RunWith(AppTestRunner.class)
public class SharePreferencesHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void coachInfoRoundTripsAndIsNullWhenAbsentOrUnreadable() {
        SharePreferencesHelper helper = SharePreferencesHelper.getInstance(context);
        assertNull(helper.getObject(context, "coachInfo"));

        CoachInfo info = new CoachInfo();
        info.setId(7);
        info.setToken("t-1");
        info.setPhone("13800000001");
        info.setCoachStyle("pcoach");
        info.setAuthen(3);
        helper.saveObject(context, "coachInfo", info);
        CoachInfo back = (CoachInfo) helper.getObject(context, "coachInfo");
        assertEquals(7, back.getId());
        assertEquals("t-1", back.getToken());
        assertEquals("13800000001", back.getPhone());
        assertEquals("pcoach", back.getCoachStyle());
        assertEquals(3, back.getAuthen());

        helper.putString("coachInfo", "not a stored object");
        assertNull(helper.getObject(context, "coachInfo"));
        assertEquals(0, helper.getInt("areaId"));
    }
}
