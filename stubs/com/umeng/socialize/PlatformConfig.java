package com.umeng.socialize;

/**
 * Stand-in for Umeng share's platform keys (not served).
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
