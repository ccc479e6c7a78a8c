package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for Umeng share (not served).
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
