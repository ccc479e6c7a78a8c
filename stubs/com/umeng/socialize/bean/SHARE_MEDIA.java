package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform list (not served): only the WeChat targets the app uses.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
