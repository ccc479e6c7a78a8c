/*
 * Holds the raw iBeacon fields for one advertisement: a 16-byte uuid, a 2-byte major and a 2-byte
 * minor. BeaconUtils.packBeaconData fills them, and the payload builders read them; getHexString
 * formats them for logs and toString.
 */
package com.talvelio.api.lling.bluetooth.BLE.beacon;

/**
 * <p>光帚门钥ibeacon数据封装类</p>
 */

public class BeaconData {

    private byte[] uidData;
    private byte[] majorData;
    private byte[] minorData;

    public String getHexString(byte[] b) {
        String result = "";
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = b;
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xF0 before the shift drops the sign extension of negative bytes, so
            // the index stays in 0..15. For example, 0xA5 (byte -91) gives 10 and then 5, written
            // as "A5".
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            // A '-' goes between pairs but not after the last one, so {0x07, 0xA5} becomes "(0x)
            // 07-A5" and an empty array gives "(0x) ".
            if (i !=  bs.length-1) {
                sb.append('-');
            }
        }
        result = sb.toString().trim();
        return "(0x) " + result;
    }


    public byte[] getMajorData() {
        return majorData;
    }


    public byte[] getMinorData() {
        return minorData;
    }


    public byte[] getUidData() {
        return uidData;
    }


    public void setMajorData(byte[] majorData) {
        this.majorData = majorData;
    }


    public void setMinorData(byte[] minorData) {
        this.minorData = minorData;
    }


    public void setUidData(byte[] uidData) {
        this.uidData = uidData;
    }


    @Override
    public String toString() {
        return "BeaconData{" +
                "uidData=" + getHexString(uidData) +
                ", majorData=" + getHexString(majorData) +
                ", minorData=" + getHexString(minorData) +
                '}';
    }

}
