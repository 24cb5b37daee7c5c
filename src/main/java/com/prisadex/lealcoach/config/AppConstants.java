/*
 * Shared static settings; BASE_URL and IMG_URL are read from system properties once when the class
 * loads and fall back to fixed defaults, and every field stays reassignable.
 */
package com.prisadex.lealcoach.config;

/**
 * 配置类
 */

public class AppConstants {

    public static int FLAGE = 0 ;

    // 服务端接口地址
    public static String BASE_URL = System.getProperty("lealcoach.base_url", "https://api.example/");

    // 调用服务端上传封装的图片访问地址（正式）
    public static String IMG_URL = System.getProperty("lealcoach.img_url", "https://images.example/");

    // 调用oss上bucket的名字（正式）
    public static String BUCKET_LEAL = "leal";

    // 调用服务端鉴权签名计算服务， 获取签名
    public static String PROCESS = "http://203.0.113.10/policy/";

    public static String APP_ID = "YOUR_WECHAT_APP_ID";


}
