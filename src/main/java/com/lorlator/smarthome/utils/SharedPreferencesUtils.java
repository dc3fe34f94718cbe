/*
 * Eagerly created singleton that holds no state of its own and forwards string reads and writes to
 * SPUtils, so it sees the same values as any other SPUtils caller.
 */
package com.lorlator.smarthome.utils;

import com.lorlator.iot.base.http.utils.SPUtils;

/**
 * 与 PreferencesUtils / SPUtils 同一个存储("Lorlator")
 */
public class SharedPreferencesUtils {
    private static final SharedPreferencesUtils instance = new SharedPreferencesUtils();

    public static SharedPreferencesUtils getInstance() {
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return SPUtils.get(key, defaultValue);
    }

    public void saveData(String key, String value) {
        SPUtils.put(key, value);
    }
}
