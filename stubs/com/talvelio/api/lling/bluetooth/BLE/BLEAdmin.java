package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

/**
 * Stand-in for the door-access SDK's BLE admin (not served): starts and stops BLE advertising on
 * the device's adapter. Answers 100 when advertising was asked for, 104 without a usable adapter.
 */
public class BLEAdmin {
    private static BLEAdmin INSTANCE;
    private final Context context;

    private BLEAdmin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BLEAdmin getINSTANCE(Context context) {
        if (INSTANCE == null || INSTANCE.context != context.getApplicationContext()) {
            INSTANCE = new BLEAdmin(context);
        }
        return INSTANCE;
    }

    private BluetoothLeAdvertiser advertiser() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeAdvertiser();
    }

    public int startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseData scanResponse, AdvertiseCallback callback) {
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser == null) {
            return 104;
        }
        try {
            advertiser.startAdvertising(settings, data, scanResponse, callback);
            return 100;
        } catch (RuntimeException e) {
            return 102;
        }
    }

    public boolean stopAdvertising(AdvertiseCallback callback) {
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser == null) {
            return false;
        }
        try {
            advertiser.stopAdvertising(callback);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
