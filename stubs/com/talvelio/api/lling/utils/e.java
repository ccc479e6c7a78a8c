package com.talvelio.api.lling.utils;

import android.content.Context;

import com.talvelio.api.lling.LLingOpenDoorConfig;
import com.ralrelia.b.b.a;
import com.ralrelia.b.b.b;
import com.ralrelia.b.b.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the door-access SDK's key checker (not served): a config is valid when it holds at
 * least one key and every key reads as "deviceId-doorConstant" (12 hex digits, a door 1..72);
 * each key becomes one beacon record.
 */
public class e {
    public e(Context context) {
    }

    public static boolean a(LLingOpenDoorConfig config) {
        if (config == null || config.getKeyAndLLingId() == null || config.getKeyAndLLingId().isEmpty()) {
            return false;
        }
        for (String key : config.getKeyAndLLingId()) {
            if (parse(key) == null) {
                return false;
            }
        }
        return true;
    }

    private static String[] parse(String key) {
        if (key == null) {
            return null;
        }
        String[] parts = key.split("-");
        if (parts.length != 2 || !parts[0].matches("[0-9a-fA-F]{12}") || !parts[1].matches("\\d{1,2}")) {
            return null;
        }
        int door = Integer.parseInt(parts[1]);
        return door >= 1 && door <= 72 ? parts : null;
    }

    public List<a> a(List<String> keyAndLLingId, boolean online) {
        List<a> list = new ArrayList<>();
        for (String key : keyAndLLingId) {
            String[] parts = parse(key);
            if (parts == null) {
                continue;
            }
            h record = new h();
            record.d(parts[0]);
            list.add(new b(key, record, System.currentTimeMillis(), 0, 0, parts[0], Integer.parseInt(parts[1])));
        }
        return list;
    }
}
