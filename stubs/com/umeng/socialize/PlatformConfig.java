package com.umeng.socialize;

/**
 * Stand-in for Umeng share's platform keys (not served): remembers the WeChat app id for ShareAction.
 */
public class PlatformConfig {
    private static volatile String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    /** The app id last given to {@link #setWeixin}, or null. */
    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
