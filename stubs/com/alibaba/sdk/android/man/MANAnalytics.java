package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Alibaba's MAN analytics (not served).
 */
public class MANAnalytics {
    public void turnOnDebug() {
    }

    public void init(Application application, Context context) {
    }
}
