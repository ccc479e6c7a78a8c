package com.ralrelia.b.b;

/**
 * Stand-in for the door-access SDK's beacon info (not served): its device id (k, 12 hex digits)
 * and its door constant (j).
 */
public class b extends a {
    private final String key;
    private final h record;
    private final long time;
    private final int type;
    private final int floor;
    private final String uuid;
    private final int door;

    public b(String key, h record, long time, int type, int floor, String uuid, int door) {
        this.key = key;
        this.record = record;
        this.time = time;
        this.type = type;
        this.floor = floor;
        this.uuid = uuid;
        this.door = door;
    }

    public String k() {
        return uuid;
    }

    public int j() {
        return door;
    }
}
