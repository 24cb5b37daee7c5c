package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's client. There is no AMap service here: startLocation reports
 * the platform's last known location (providers gps, network, passive, in that order) with error
 * code 0, the adcode coming from the location's extras ("adcode"). Without a location it reports a
 * non-zero error code. Results are delivered on the main looper.
 */
public class AMapLocationClient {
    /** Same values as the real SDK's codes for "missing permission" and "no location". */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 13;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : PROVIDERS) {
                last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            AMapLocation result = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
            result.setErrorCode(ERROR_NO_PERMISSION);
            result.setErrorInfo("缺少定位权限");
            return result;
        }
        if (last == null) {
            AMapLocation result = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
            result.setErrorCode(ERROR_NO_LOCATION);
            result.setErrorInfo("未获取到位置信息");
            return result;
        }
        AMapLocation result = new AMapLocation(last);
        Bundle extras = last.getExtras();
        result.setAdCode(extras == null ? null : extras.getString("adcode"));
        return result;
    }
}
