/*
 * Starts and stops a BLE iBeacon broadcast for an LLingOpenDoorConfig. startAdvertising is gated
 * by the boolean from the static e.a. It turns the records returned by an e instance into
 * BeaconData through BeaconUtils, builds the settings, the advertise data and the scan response,
 * and hands them to BLEAdmin. Results reach the caller's LLingAdvCallback either at once as
 * numeric codes or later through the shared mAdCallback.
 */
package com.talvelio.api.lling.bluetooth.BLE.beacon;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.talvelio.api.lling.LLingAdvCallback;
import com.talvelio.api.lling.LLingOpenDoorConfig;
import com.talvelio.api.lling.bluetooth.BLE.BLEAdmin;
import com.talvelio.api.lling.utils.e;
import com.talvelio.api.lling.utils.h;
import com.ralrelia.b.b.a;
import com.ralrelia.b.b.b;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>光帚门钥Beacon处理类</p>
 */

public class BeaconProxy {

    private static BeaconProxy INSTANCE;

    private Context mContext;

    /**
     * Receives the results of the latest start or stop call. mAdCallback reads this field when the
     * system reports back later, so overwriting it redirects any pending outcome.
     */
    LLingAdvCallback mAdvCallback;

    private e mDeviceVerifyUtils;

    private BeaconProxy(Context context) {
        mContext = context;
    }

    /**
     * Returns one shared instance bound to the application context. Passing a different
     * application context replaces the instance and drops its stored callback.
     */
    public static BeaconProxy getINSTANCE(Context context) {
        Context app = context.getApplicationContext();
        if (INSTANCE == null || INSTANCE.mContext != app) {
            synchronized (BeaconProxy.class) {
                if (INSTANCE == null || INSTANCE.mContext != app) {
                    INSTANCE = new BeaconProxy(app);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 开始广播
     *
     * @param openDoorConfig 开门配置参数类
     * @param advCallback    启动回调
     */
    public void startAdvertising(
            LLingOpenDoorConfig openDoorConfig,
            LLingAdvCallback advCallback) {
        mAdvCallback = advCallback;
        // Evaluated before anything is built. A false result skips all building and ends in
        // onStartFail(105).
        boolean verify = e.a(openDoorConfig);
        mDeviceVerifyUtils = new e(mContext);

        if (verify) {
            List<b> beacons = new ArrayList<>();
            // Each returned element is cast to b, so the list must hold only b instances. An empty
            // list leads to the 105 failure below.
            List<a> data = mDeviceVerifyUtils.a(openDoorConfig.getKeyAndLLingId(),false);
            for (a beaconInfo : data) {
                beacons.add((b) beaconInfo);
            }

            BeaconData beaconData = beacons.isEmpty() ? null : BeaconUtils.packBeaconData(beacons);
            if (beaconData != null) {

                AdvertiseSettings settings = getAdvSettings();
                AdvertiseData advbeaconData = getBeaconData(beaconData);
                // 扫描响应数据
                AdvertiseData advScanData = getScanResponData(beaconData);

                // A return of 100 is not reported here, and the final result then arrives through
                // mAdCallback. Any other code goes straight to onStartFail.
                int ret = BLEAdmin.getINSTANCE(mContext)
                        .startAdvertising(settings, advbeaconData, advScanData, mAdCallback);

                if(ret!=100 && mAdvCallback != null){
                    mAdvCallback.onStartFail(ret);
                }
                return;
            }
        }
        // Reached when e.a returns false, when no records come back, or when packBeaconData
        // returns null because no record has a non-null k().
        if (mAdvCallback != null)
            mAdvCallback.onStartFail(105);
    }

    /**
     * 停止广播
     *
     * @param advCallback 停止回调
     */
    public void stopAdvertising(LLingAdvCallback advCallback) {
        mAdvCallback = advCallback;
        // The platform identifies an advertisement by its callback object, so stopping must pass
        // the same mAdCallback instance that was used to start.
        if (BLEAdmin.getINSTANCE(mContext).stopAdvertising(mAdCallback)) {
            if (mAdvCallback != null)
                mAdvCallback.onStopSuccess();
        } else {
            if (mAdvCallback != null)
                mAdvCallback.onStopFail();
        }
    }


    // ===========================private methods ===================================

    private AdvertiseCallback mAdCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            // Maps platform error codes to the codes passed to LLingAdvCallback: data too large
            // gives 101, internal error and too many advertisers both give 102, already started
            // gives 103, and unsupported feature gives 104. Any other code produces no callback.
            switch (errorCode) {
                case ADVERTISE_FAILED_DATA_TOO_LARGE:
                    if (mAdvCallback != null)
                        mAdvCallback.onStartFail(101);
                    h.c("Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.");
                    break;
                case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                    if (mAdvCallback != null)
                        mAdvCallback.onStartFail(104);
                    h.c("This feature is not supported on this platform");
                    break;
                case ADVERTISE_FAILED_INTERNAL_ERROR:
                    if (mAdvCallback != null)
                        mAdvCallback.onStartFail(102);
                    h.c("Operation failed due to an internal error");
                    break;
                case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                    h.c("Failed to start advertising because no advertising instance is available.");
                    if (mAdvCallback != null)
                        mAdvCallback.onStartFail(102);
                    h.c("Operation failed due to an internal error");
                    break;
                case ADVERTISE_FAILED_ALREADY_STARTED:
                    if (mAdvCallback != null)
                        mAdvCallback.onStartFail(103);
                    h.c("Failed to start advertising as the advertising is already started");
                    break;
            }
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingInEffect) {
            super.onStartSuccess(settingInEffect);
            if (settingInEffect != null) {
                h.a("onStartSuccess TxPowerLv=" + settingInEffect.getTxPowerLevel() +
                        " mode=" + settingInEffect.getMode() +
                        " timeout=" + settingInEffect.getTimeout());
            } else {
                h.a("onStartSuccess, settingInEffect is null");
            }
            if (mAdvCallback != null)
                mAdvCallback.onStartSuccess();
        }
    };


    /**
     * beacon数据
     */
    private AdvertiseData getBeaconData(BeaconData beaconData) {
        // The value -59 becomes the last byte of the 23-byte payload, and the scan response below
        // receives the same value.
        return BeaconUtils.createIBeaconAdvertiseData(beaconData, (byte) -59);
    }

    /**
     * 创建广播信息
     */
    private AdvertiseSettings getAdvSettings() {
        // Connectable, with a timeout of 0, which the platform treats as advertising with no time
        // limit.
        return BeaconUtils.createAdvSettings(true, 0);
    }

    /**
     * 扫描响应数据
     */
    private AdvertiseData getScanResponData(BeaconData beaconData) {
        return BeaconUtils.createScanAdvertiseData(beaconData, (byte) -59);
    }

}
