package com.alibaba.sdk.android.man;

/**
 * Stand-in for Alibaba's MAN analytics service (not served).
 */
public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
