package com.lorlator.smarthome.utils;

import com.lorlator.iot.base.http.utils.SPUtils;

/**
 * 与 SDK 的 SPUtils 同一个存储("Lorlator")
 */
public class LocalStorage {

    public static <T> T get(String key, T defaultValue) {
        return SPUtils.get(key, defaultValue);
    }

    public static void put(String key, String value) {
        SPUtils.put(key, value);
    }

    //SPUtils 没有 boolean 的 put, 交给同一文件的 PreferencesUtils
    public static void put(String key, boolean value) {
        PreferencesUtils.getInstance().keepShared(key, value);
    }

    public static void remove(String key) {
        SPUtils.remove(key);
    }
}
