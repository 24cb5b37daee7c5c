/*
 * Application subclass that sets up the process-wide services once at start: the constructor
 * registers QQ and WeChat keys with PlatformConfig, then onCreate starts the Retrofit helper, AMap
 * location, the OSS client, Umeng push and the share API, in that order. It stores itself in the
 * static mInstance so the listeners here can reach a Context and SharePreferencesHelper, and
 * getInstance returns null until onCreate has run. Location callbacks cache the last good fix and
 * save an areaId preference. Push callbacks save the device token and, depending on
 * notificationType, either hand the message extras to MainActivity.bundle with a "bundle" flag or
 * post a NoticeEvent. The getters for the token, the OSS client and the last location each return
 * null until their callback or init step has run.
 */
package com.prisadex.lealcoach;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.prisadex.lealcoach.bean.eventbus.NoticeEvent;
import com.prisadex.lealcoach.net.RetrofitHelper;
import com.prisadex.lealcoach.ui.MainActivity;
import com.prisadex.lealcoach.utils.SharePreferencesHelper;
import com.prisadex.lealcoach.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LealCoachAppliaction extends Application {

    /**
     * Set only in the push registration onSuccess callback, so getDeviceToken returns null until
     * registration has succeeded.
     */
    private String device_token;
    public static LealCoachAppliaction mInstance;
    public static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    public static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";
    /**
     * Read from a system property with a fallback; initOss also derives the Host header from it,
     * so it must be a full URI with scheme and host.
     */
    public static final String END_POINT_BEIJING = System.getProperty("lealcoach.oss_endpoint", "http://oss-cn-beijing.aliyuncs.com");

    public List<String> drr = new ArrayList<>();
    private OSS oss;
    private AMapLocation aMapLocation;

    /**
     * Runs before onCreate, so the QQ and WeChat keys are already set when UMShareAPI.get is
     * called there.
     */
    public LealCoachAppliaction() {
        //QQ、微信 appid appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    public static LealCoachAppliaction getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the init calls, because initLocation passes mInstance to
        // Util.initLocation and the push and location callbacks read it; moved later, those would
        // get null.
        mInstance = this;
        //初始化网络请求
        RetrofitHelper.getInstance(this);
        //初始化宏观定位
        initLocation();
        // 初始化Oss
        initOss();
        //推送---友盟
        initPush();
        //友盟登录分享
        UMShareAPI.get(this);
    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The token only arrives through this callback, and nothing is done when registration
        // fails.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                device_token = deviceToken;
                Log.e("aaaaa==================", deviceToken);
                Log.e("aaaaa==================", device_token);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        // Copies every extra into a Bundle. Types "1-1", "1-2", "2" and "9" store it in
        // MainActivity.bundle and set the "bundle" preference to true, while "6-2" and "10" only
        // post a NoticeEvent; any other type, or no extras, just gets the default notification.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                //处理消息内容
                Map<String, String> extra = uMessage.extra;
                if (extra != null && extra.size() > 0) {
                    Bundle bundle = new Bundle();
                    for (String key : extra.keySet()) {
                        bundle.putString(key, extra.get(key));
                    }
                    if ("1-1".equals(extra.get("notificationType"))) {
                        MainActivity.bundle = bundle;
                        SharePreferencesHelper.getInstance(mInstance).putBoolean("bundle", true);
                    }
                    if ("1-2".equals(extra.get("notificationType"))) {
                        MainActivity.bundle = bundle;
                        SharePreferencesHelper.getInstance(mInstance).putBoolean("bundle", true);
                    }
                    if ("2".equals(extra.get("notificationType")) || "9".equals(extra.get("notificationType"))) {
                        MainActivity.bundle = bundle;
                        SharePreferencesHelper.getInstance(mInstance).putBoolean("bundle", true);
                    }
                    //eventbus处理
                    if ("6-2".equals(extra.get("notificationType")) || "10".equals(extra.get("notificationType"))) {
                        EventBus.getDefault().post(new NoticeEvent("notice"));
                    }
                }
                // Always delegates to the superclass, so the notification is still built normally
                // whatever branch ran above.
                return super.getNotification(context, uMessage);
            }
        });
    }


    public String getDeviceToken() {
        return device_token;
    }

    private void initOss() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 gives 15000 ms, i.e. 15 seconds for both connect and socket timeouts.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Host header the SDK sends when the endpoint is an IP address (it needs one then).
        conf.setIpWithHeader(java.net.URI.create(END_POINT_BEIJING).getAuthority());
        // Built with the application context and kept in oss, which getOss returns to callers.
        oss = new OSSClient(getApplicationContext(), END_POINT_BEIJING, credentialProvider, conf);
    }

    public OSS getOss() {
        return oss;
    }

    private void initLocation() {
        AMapLocationListener aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != location) {
                    // Only a fix with error code 0 replaces aMapLocation; any other code is logged
                    // and the previously cached fix stays.
                    if (location.getErrorCode() == 0) {
                        aMapLocation = location;
                        String adcode = location.getAdCode();
                        // The areaId is the first four characters of the adcode, e.g. "123456"
                        // gives 1234. A fix without an adcode of four characters keeps the stored
                        // areaId.
                        if (adcode != null && adcode.length() >= 4) {
                            int areaId = Integer.parseInt(adcode.substring(0, 4));
                            SharePreferencesHelper.getInstance(mInstance).putInt("areaId", areaId);
                        }
                    } else {
                        String errText = "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo();
                        Log.e("AmapError", errText);
                    }
                }
            }
        };
        Util.initLocation(mInstance, aMapLocationListener);
    }

    /**
     * Returns the last fix with error code 0, or null if none has arrived yet.
     */
    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }
}
