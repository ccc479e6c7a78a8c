package com.talvelio.api.lling;

import java.util.List;

/**
 * Stand-in for the door-access SDK's open-door config (not served): the door keys of one pass,
 * each "deviceId-doorConstant" (a 12-hex-digit device id and a door number 1..72).
 */
public class LLingOpenDoorConfig {
    private final List<String> keyAndLLingId;

    public LLingOpenDoorConfig(List<String> keyAndLLingId) {
        this.keyAndLLingId = keyAndLLingId;
    }

    public List<String> getKeyAndLLingId() {
        return keyAndLLingId;
    }
}
