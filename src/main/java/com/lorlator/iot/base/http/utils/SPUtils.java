/*
 * Reads and writes one private SharedPreferences file of the current Application.
 */
package com.lorlator.iot.base.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与 app 的 PreferencesUtils 共用同一个文件
 */
public class SPUtils {
    private static final String FILE_NAME = "Lorlator";

    private static SharedPreferences preferences() {
        // Each call fetches the preferences again from the Application.
        return AppUtil.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply() writes asynchronously, so the call returns before the value reaches disk.
        preferences().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        // Reads from getAll() so a stored value of any type can be checked against the type of the
        // default.
        Object value = preferences().getAll().get(key);
        // The default is returned when the key is missing or the stored value is another class;
        // for example a stored Integer 5 with default 0L (a Long) gives 0L. With a null default,
        // whatever is stored comes back unchecked.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
