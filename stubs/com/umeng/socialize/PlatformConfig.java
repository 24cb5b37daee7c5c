package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform keys. Nothing shares here, so the keys are ignored.
 */
public class PlatformConfig {

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
