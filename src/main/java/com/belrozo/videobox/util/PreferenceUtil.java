package com.belrozo.videobox.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flags the billing code records. Its callers have no Context, so the values are kept in memory
 * for the life of the process.
 */
public class PreferenceUtil {
    private static final Map<String, Boolean> VALUES = new ConcurrentHashMap<>();

    public static void saveBooleanValue(String key, boolean value) {
        VALUES.put(key, value);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        Boolean value = VALUES.get(key);
        return value == null ? defaultValue : value;
    }
}
