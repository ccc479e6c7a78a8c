package com.alibaba.sdk.android.man;

/**
 * Stand-in for Alibaba's MAN analytics (not served): it takes the set-up and sends nothing.
 */
public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
