package com.ralrelia.qr.handler;

/**
 * Stand-in for the door-access SDK's QR-code maker (not served): the text a door or lift reader
 * takes from one pass, its config's fields and the time it was made, joined by '|'.
 */
public class QrHandler {
    public static String content(QrConfig config, long timeMillis) {
        StringBuilder floors = new StringBuilder();
        for (Integer floor : config.getAuthFloorList()) {
            if (floors.length() > 0) {
                floors.append(',');
            }
            floors.append(floor);
        }
        return config.getLlId() + '|' + config.getQrType() + '|' + config.getUserType() + '|' + config.getValidCount()
                + '|' + config.getValidTime() + '|' + floors + '|' + config.getAuthFloor() + '|' + config.getBaseFloor()
                + '|' + timeMillis / 1000;
    }
}
