package com.valtania.app;

/**
 * 应用基础配置类
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valtania.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ixcc";
    public static final int VERSION_CODE = 37;
    public static final String VERSION_NAME = "3.0.7";

    /* 接口域名 */
    public static final String host = "https://api.example/";
    public static final String applicationId = "YOUR_AD_APP_ID";
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";

    /* ******************广告配置***************** */

    /**
     * 开屏广告
     */
    public static final String AD_SPLASH_CODEID = "YOUR_SPLASH_CODE_ID";
    /**
     * 信息流广告
     */
    public static final String AD_EXPRESS_CODEID = "00";
    /**
     * 激励广告
     */
    public static final String AD_REWARD_CODEID = "YOUR_REWARD_CODE_ID";
    /**
     * 阅读界面广告
     */
    public static final String AD_READ_CODEID = "00";
    /**
     * 听书页面广告
     */
    public static final String AD_LISTENER_BOOK_CODEID = "YOUR_LISTENER_BOOK_CODE_ID";
    /**
     * 横幅广告
     */
    public static final String AD_BANNER_CODEID = "YOUR_BANNER_CODE_ID";
}
