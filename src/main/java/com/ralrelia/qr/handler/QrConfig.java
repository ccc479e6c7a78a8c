/*
 * Holds the settings for one QR code: the llId value, type code, user type, use count, validTime,
 * floor authorisation, SDK keys and an encryption string. The constructors chain from the shortest
 * to the ten-argument one, and each shorter one fills defaults for the values it leaves out. After
 * construction only userType and encryptStr can change, through their setters.
 */
package com.ralrelia.qr.handler;

import java.util.ArrayList;
import java.util.List;

public class QrConfig {
    //离线电梯码
    public final static int QR_TYPE_ELEVATOR_OFFLINE = 0x02;
    //离线门禁码
    public final static int QR_TYPE_DOOR_OFFLINE = 0x00;
    //联网电梯码
    public final static int QR_TYPE_ELEVATOR_ONLINE = 0x03;
    //联网门禁码,
    public final static int QR_TYPE_DOOR_ONLINE = 0x01;

    public final static int QR_TYPE_SIMPLE = 0x8;


    /**
     * Default user type that every constructor without a userType parameter passes down the chain.
     */
    public static final int USER_TYPE_OWNER = 0;

    private String llId;
    private int qrType;
    private int validCount;
    private int validTime;
    private int userType;
    private int projectId;
    private List<Integer> authFloorList;
    private int authFloor;
    private int baseFloor;
    private List<String> sdkKey;
    private String encryptStr;

    /**
     * Stores both lists by reference without copying them, so later changes the caller makes to
     * authFloorList or sdkKey show through the getters.
     */
    public QrConfig(String llId, int qrType, int userType, int validCount, int validTime, List<Integer> authFloorList, int authFloor, int baseFloor, List<String> sdkKey,String encryptStr) {
        this.llId = llId;
        this.qrType = qrType;
        this.validCount = validCount;
        this.validTime = validTime;
        this.authFloorList = authFloorList;
        this.authFloor = authFloor;
        this.baseFloor = baseFloor;
        this.sdkKey = sdkKey;
        this.userType = userType;
        this.encryptStr=encryptStr;
    }

    public QrConfig(String llId, int qrType, int userType, int validCount, int validTime, List<Integer> authFloorList, int authFloor, int baseFloor, List<String> sdkKey) {
        // Leaves out encryptStr and supplies a fixed default string instead.
        this(llId, qrType, userType, validCount, validTime, authFloorList, authFloor, baseFloor, sdkKey,"12341234");
    }

    public QrConfig(String llId, int qrType, int validCount, int validTime, List<Integer> authFloorList, int authFloor, int baseFloor, List<String> sdkKey) {
        // Leaves out userType and fills in USER_TYPE_OWNER, which is 0.
        this(llId, qrType, USER_TYPE_OWNER, validCount, validTime, authFloorList, authFloor, baseFloor, sdkKey);
    }

    public QrConfig(String llId, int qrType, int validCount, int validTime, List<String> sdkKey) {
        // Without floor data it gives an empty authFloorList and sets both authFloor and baseFloor
        // to 1.
        this(llId, qrType, USER_TYPE_OWNER, validCount, validTime, new ArrayList<Integer>(), 1, 1, sdkKey);
    }

    public QrConfig(String llId, int qrType, List<String> sdkKey) {
        // Builds on the five-argument form with validCount 1 and validTime 1000.
        this(llId, qrType, USER_TYPE_OWNER, 1, 1000, new ArrayList<Integer>(), 1, 1, sdkKey);
    }


    public int getAuthFloor() {
        return authFloor;
    }

    public List<Integer> getAuthFloorList() {
        return authFloorList;
    }

    public int getBaseFloor() {
        return baseFloor;
    }

    public String getEncryptStr() {
        return encryptStr;
    }

    public String getLlId() {
        return llId;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getQrType() {
        return qrType;
    }

    public List<String> getSdkKey() {
        return sdkKey;
    }

    public int getUserType() {
        return userType;
    }

    public int getValidCount() {
        return validCount;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setEncryptStr(String encryptStr) {
        this.encryptStr = encryptStr;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Leaves encryptStr out of the text while still listing sdkKey.
        return "QrConfig{llId='" +
                llId + '\'' +
                ", qrType=" + qrType +
                ", validCount=" + validCount +
                ", validTime=" + validTime +
                ", userType=" + userType +
                ", projectId=" + projectId +
                ", authFloorList=" + authFloorList +
                ", authFloor=" + authFloor +
                ", baseFloor=" + baseFloor +
                ", sdkKey=" + sdkKey +
                '}';
    }
}
