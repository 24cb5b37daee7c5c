/*
 * Holds one shared AMap location client and its options in static fields, plus two helpers that
 * format a double to two decimals. initLocation creates and starts the client and stopLocation
 * tears it down, so initLocation must run first or stopLocation dereferences null.
 */
package com.prisadex.lealcoach.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Util {
    public static AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    public static AMapLocationClient mLocationClient = null;

    /**
     * Each call builds a new client that replaces the static one. The options request a single
     * battery-saving fix with address data and no cached results, delivered to listener.
     */
    public static void initLocation(Context context, AMapLocationListener listener) {
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(listener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        mLocationOption.setOnceLocationLatest(true);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否当前网络状态和外部wifi验证信息
        mLocationOption.setWifiActiveScan(false);
        //设置http连接超时时间
        mLocationOption.setHttpTimeOut(20000);
        //设置最小扫描时间
        mLocationOption.setInterval(2000);
        //设置是否缓存历史定位结果
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位功能
        mLocationClient.startLocation();

        mLocationOption.setInterval(1000);
    }

    /**
     * Stops and destroys the client but leaves the static field pointing at it, so a new
     * initLocation call is needed before locating again.
     */
    public static void stopLocation(){
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * new BigDecimal(d) takes the exact binary value, so 2.675 rounds to 2.67. doubleValue then
     * drops trailing zeros, so 1.5 yields 1.5 and 3 yields 3.0.
     */
    public static String formatDouble(double d) {
        BigDecimal bg = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(bg.doubleValue());
    }

    public static String formatNum(double d) {
        // Zero is returned directly. The "##0.00" pattern keeps one integer digit, so 0.5 gives
        // "0.50".
        if(d==0) {
            return "0.00";
        }else{
            DecimalFormat df = new DecimalFormat("##0.00");
            return df.format(d);
        }
    }
}
