/*
 * Builds the BLE advertising pieces: settings, an iBeacon manufacturer payload and a five-byte
 * service-data scan response, each from a BeaconData or from plain UUID and short values.
 * packBeaconData turns a list of b records and the current time into a BeaconData. It concatenates
 * time digits, an id and a code derived from getAuthCode, passes the result through
 * LKeeloqUtils.encrypt, and converts it with hexToByteArray into the fields that the BeaconData
 * overloads copy into payloads.
 */
package com.talvelio.api.lling.bluetooth.BLE.beacon;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.ParcelUuid;

import com.talvelio.api.lling.utils.h;
import com.talvelio.ddkm.LKeeloq.LKeeloqUtils;
import com.ralrelia.b.b.b;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <p>构建Beacon工具类</p>
 */

public class BeaconUtils {

    /**
     * Create {@link AdvertiseSettings}
     *
     * @param mConnectable
     * @param mTimeoutMillis
     * @return AdvertiseSettings
     */
    public static AdvertiseSettings createAdvSettings(boolean mConnectable, int mTimeoutMillis) {
        // Uses low-latency mode with high tx power. mTimeoutMillis goes to setTimeout unchanged,
        // and 0 there means no limit.
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        //发散模式，能耗最高，高占空比，低时延，前台运行首选
        builder.setConnectable(mConnectable);
        builder.setTimeout(mTimeoutMillis);
        //发射功率级别：ADVERTISE_TX_POWER_HIGH 3
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        AdvertiseSettings mAdvertiseSettings = builder.build();
        if (mAdvertiseSettings == null) {
            h.c("mAdvertiseSettings == null");
        }
        return mAdvertiseSettings;
    }

    /**
     * Create {@link AdvertiseData} for iBeacon use.
     *
     * @param beaconData beacon data
     * @param txPower    tx_power
     * @return AdvertiseData
     */
    public static AdvertiseData createIBeaconAdvertiseData( BeaconData beaconData,byte txPower) {

        // iBeacon类型与长度
        byte[] version = new byte[]{0x02, 0x15};

        //uuid
        byte[] uuid = beaconData.getUidData();
        // major
        byte[] major = beaconData.getMajorData();
        // minor
        byte[] minor = beaconData.getMinorData();

        byte[] txP = new byte[1];
        txP[0] = txPower;

        // The 23 bytes are laid out as follows: 0-1 hold the 0x02 0x15 header, 2-17 the uuid,
        // 18-19 the major, 20-21 the minor and 22 the tx power. The uuid needs at least 16 bytes,
        // and major and minor need at least 2 each, or arraycopy throws.
        byte[] manufacturerSpecificData = new byte[23];

        int pos = 0;
        System.arraycopy(version, 0, manufacturerSpecificData, pos, 2);
        pos = pos + 2;
        System.arraycopy(uuid, 0, manufacturerSpecificData, pos, 16);
        pos = pos + 16;
        System.arraycopy(major, 0, manufacturerSpecificData, pos, 2);
        pos = pos + 2;
        System.arraycopy(minor, 0, manufacturerSpecificData, pos, 2);
        pos = pos + 2;
        System.arraycopy(txP, 0, manufacturerSpecificData, pos, 1);

        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

        // This overload uses manufacturer id 0x00e0, while the UUID overload uses 76.
        dataBuilder.addManufacturerData(0x00e0, manufacturerSpecificData);

        return dataBuilder.build();
    }

    /**
     * Create {@link AdvertiseData} for iBeacon use.
     *
     * @param proximityUuid proximity uuid
     * @param major         major data
     * @param minor         minor data
     * @param txPower       tx_power
     * @return AdvertiseData
     */
    public static AdvertiseData createIBeaconAdvertiseData(UUID proximityUuid, short major, short minor, byte txPower) {

        if (proximityUuid == null) {
            throw new IllegalArgumentException("proximityUuid null");
        }

        // Removing the dashes leaves 32 hex digits, which hexToByteArray turns into the 16 uuid
        // bytes.
        byte[] uuidData = hexToByteArray(proximityUuid.toString().replaceAll("-",""));

        // iBeacon类型与长度
        byte[] version = new byte[]{0x02, 0x15};

        //uuid
        byte[] uuid = uuidData;

        byte[] valueMajor = new byte[2];
        // The high byte goes first: major 0x1234 gives {0x12, 0x34}, and (short) -1 gives {0xFF,
        // 0xFF}.
        valueMajor[0] = (byte)(major >> 8);
        valueMajor[1] = (byte)(major & 0xff);

        byte[] valueMinor = new byte[2];
        valueMinor[0] = (byte)(minor >> 8);
        valueMinor[1] = (byte)(minor & 0xff);


        byte[] txP = new byte[1];
        txP[0] = (byte)txPower;

        byte[] manufacturerSpecificData = new byte[23];

        int pos = 0;
        System.arraycopy(version, 0, manufacturerSpecificData, pos, 2);
        pos = pos + 2;
        System.arraycopy(uuid, 0, manufacturerSpecificData, pos, 16);
        pos = pos + 16;
        System.arraycopy(valueMajor, 0, manufacturerSpecificData, pos, 2);
        pos = pos + 2;
        System.arraycopy(valueMinor, 0, manufacturerSpecificData, pos, 2);
        pos = pos + 2;
        System.arraycopy(txP, 0, manufacturerSpecificData, pos, 1);

        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

        dataBuilder.addManufacturerData(76, manufacturerSpecificData);

        return dataBuilder.build();
    }

    /**
     * <p>构建 {@link AdvertiseData} 供服务扫描响应使用</p>
     *
     * @param beaconData
     * @param txPower
     * @return AdvertiseData
     */
    public static AdvertiseData createScanAdvertiseData(BeaconData beaconData, byte txPower) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();

        //serviceUUid
        UUID mServiceUUID = UUID.fromString("fda50693-a4e2-4fb1-afcf-c6eb07647825");
        // major
        byte[] major = beaconData.getMajorData();
        // minor
        byte[] minor = beaconData.getMinorData();
        byte power = (byte) (txPower & 0xFF);

        // Holds five bytes: major, minor, then power. If major and minor together exceed 4 bytes,
        // put throws BufferOverflowException, and shorter arrays leave trailing zeros.
        byte[] serviceData = new byte[5];
        ByteBuffer serviceBuf = ByteBuffer.wrap(serviceData);
        //大端序
        serviceBuf.order(ByteOrder.BIG_ENDIAN);
        serviceBuf.put(major);
        serviceBuf.put(minor);
        serviceBuf.put(power);
        ParcelUuid pUuid = new ParcelUuid(UUID.fromString(mServiceUUID.toString()));
        builder.addServiceData(pUuid, serviceData);
        return builder.build();
    }


    /**
     * <p>构建 {@link AdvertiseData} 供服务扫描响应使用</p>
     *
     * @param major
     * @param minor
     * @param txPower
     * @return AdvertiseData
     */
    public static AdvertiseData createScanAdvertiseData(short major, short minor, byte txPower) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();

        //serviceUUid
        UUID mServiceUUID = UUID.fromString("fda50693-a4e2-4fb1-afcf-c6eb07647825");
        byte power = (byte) (txPower & 0xFF);

        byte[] serviceData = new byte[5];
        ByteBuffer serviceBuf = ByteBuffer.wrap(serviceData);
        // ByteBuffer writes shorts big-endian by default, so major 0x1234, minor 0x0001 and power
        // -59 give 12 34 00 01 C5.
        serviceBuf.putShort(major);
        serviceBuf.putShort(minor);
        serviceBuf.put(power);
        ParcelUuid pUuid = new ParcelUuid(UUID.fromString(mServiceUUID.toString()));
        builder.addServiceData(pUuid, serviceData);
        return builder.build();
    }

    /**
     * 广播内容编码
     *
     * @param beacons
     * @return BeaconData
     */
    public static BeaconData packBeaconData(List<b> beacons) {
        //将当前时间转换为16进制
        String timeHex = Long.toHexString(System.currentTimeMillis()/1000);

        b beacon = null;

        // Only the first non-null record with a non-null k() supplies the id, but every record
        // still feeds getAuthCode.
        for (b item : beacons) {
            if (item != null && item.k() != null) {
                beacon = item;
                break;
            }
        }

        // No record with a device id: nothing to advertise.
        if (beacon == null) {
            return null;
        }

        //获取uuid
        String uuid = beacon.k() ;

        //根据符合编码规则截取主UUID
        String mainUuid = uuid.substring(0, 4);
        //根据星型编码规则截取辅UUID
        String subUuid = uuid.substring(4);

        //生成授权编码
        String pannelCode = getAuthCode(beacons);

        //将时间戳分成4个部分
        List<String> timeList = new ArrayList<>();
        // Splits the first eight hex digits of the epoch seconds into four pairs, so timeHex must
        // have at least 8 digits. For example, "11223344" gives 11, 22, 33 and 44.
        for (int i = 0; i < 4; i++) {
            timeList.add(timeHex.substring(i*2,(i+1)*2));
        }

        // pannelCode is replaced by the result of com.ralrelia.qr.b.b.b before it is appended. The
        // id from k() must have at least 4 characters for the main/sub split above.
        pannelCode = com.ralrelia.qr.b.b.b(pannelCode);
        //时间戳第3段+主编码+辅编码+面板校验码
        String uuidHex = timeList.get(2) + mainUuid + subUuid + pannelCode;
        // With the example time, uuidHex starts with "33", majorHex becomes "11F0" and minorHex
        // becomes "2244".
        h.a("---------MF----------uidString:" + uuidHex);
        //时间戳第1段+F0
        String majorHex = timeList.get(0) + "F0";
        //时间戳第2段+时间戳第4段
        String minorHex = timeList.get(1) + timeList.get(3);

        // The output buffer is twice the length of uuidHex, and only its first 32 bytes are used
        // afterwards, read as hex characters. So uuidHex needs at least 16 characters, and the
        // output must be hex text or hexToByteArray throws.
        byte[] tmpByte1 = new byte[uuidHex.getBytes().length * 2];

        //使用KeeLoq算法加密
        LKeeloqUtils.encrypt(uuidHex.getBytes(),uuidHex.getBytes().length*2,(majorHex+minorHex).getBytes(),tmpByte1);
        // The third encrypt argument is the ASCII text of majorHex followed by minorHex, for
        // example "11F02244". These are the same digits later sent as major and minor.
        h.a("---------MF----------tmpByte1:" + new String(tmpByte1,0,32));

        BeaconData data = new BeaconData();

        // 配置数据
        data.setUidData(hexToByteArray(new String(tmpByte1,0,32)));
        h.a("---------MF----------uuid加密前:" + data.getHexString(uuidHex.getBytes())+" 加密后:"+data.getHexString(tmpByte1));
        // Each holds four hex digits, so major and minor become exactly 2 bytes, as the payload
        // builders expect.
        data.setMajorData(hexToByteArray(majorHex));
        h.a("---------MF----------major:" + data.getHexString(hexToByteArray(majorHex)));
        data.setMinorData(hexToByteArray(minorHex));
        h.a("---------MF----------minor:" + data.getHexString(hexToByteArray(minorHex)));

        return data;
    }


    /**
     * <p>根据9宫格布局算法计算出授权编码</p>
     *
     * @return String
     */
    public static String getAuthCode(List<b> beacons) {
        List<Integer> primaryConstants = new ArrayList<>();
        for (b item : beacons) {
            // Collects the j() of every record. Duplicates are harmless because only membership is
            // tested.
            primaryConstants.add(item.j());
        }
        StringBuilder code = new StringBuilder();
        // Builds 72 characters for positions 72 down to 1, so a value v sets the character at
        // index 72 - v. For example, j() values {1, 72} give "1", then 70 zeros, then "1". Values
        // outside 1..72 are ignored.
        for (int i = 72; i > 0; i--) {
            String bit = primaryConstants.contains(i) ? "1" : "0";
            code.append(bit);
        }
        return code.toString();
    }


    /**
     * convert byte array in hexadecimal form to byte array, example: 070DA54C -> new byte[] { 0x07, 0x0d, 0xa5, 0x4c };
     * @param hex hexAdecimal string
     * @return byte array
     */
    public static byte[] hexToByteArray(String hex) {
        // An odd-length string is read as if it had a leading zero.
        if (hex.length() % 2 != 0) {
            // For example, "ABC" becomes "0ABC" and then {0x0A, (byte) 0xBC}.
            hex = "0" + hex;
        }

        //hexString的长度对2取整，作为bytes的长度
        int len = hex.length()%2==0 ? hex.length()/2 : hex.length()/2+1;
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            // A two-digit pair parses to 0..255, and the cast wraps values above 127, so "FF"
            // becomes -1. A non-hex pair throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2*i, 2*(i+1)), 16);
        }
        return bytes;
    }

    /**
     * Runs packBeaconData on a single sample record and prints the result through
     * BeaconData.toString. The output changes with the current time.
     */
    public static void main(String[] args) {
        com.ralrelia.b.b.h record = new com.ralrelia.b.b.h();
        record.d("123456789012");
        record.a("123");
        record.c("123465789012");
        b beacon = new b("", record, 0L, 0, 0, "123456789012", 1);

        List<b> list = new ArrayList<>();
        list.add(beacon);
        BeaconData beaconData = packBeaconData(list);
        System.out.println(beaconData);
    }
}
