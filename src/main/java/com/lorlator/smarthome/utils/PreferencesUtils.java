/*
 * Keeps simple app settings in one private SharedPreferences file named "Lorlator", reached
 * through a single lazily created instance. The constructor opens that file through
 * MyApplication.getInstance(). Reads return fixed defaults for missing keys, and each write is
 * applied as its own edit.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlator.smarthome.application.MyApplication;

public class PreferencesUtils {

    /**
     * Static field filled by the constructor; every accessor is reached through getInstance, which
     * creates the instance first.
     */
    private static SharedPreferences sharedPreferences;
    private static PreferencesUtils instance;

    private PreferencesUtils() {
        sharedPreferences = MyApplication.getInstance().getSharedPreferences("Lorlator", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance() {
        if (instance == null) {
            instance = new PreferencesUtils();
        }
        return instance;
    }

    /**
     * A missing key gives false here, and 0, 0.0f, 0L or "" in the query methods below.
     */
    public boolean queryBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public Integer queryIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public float queryFloatValue(String key) {
        return sharedPreferences.getFloat(key, 0.0f);
    }

    public long queryLongValue(String key) {
        return sharedPreferences.getLong(key, 0L);
    }

    public String queryStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, without
     * reporting failure.
     */
    public void keepShared(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void keepShared(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void keepShared(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public void keepShared(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void keepShared(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void deleteValue(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Clears every key in this file, not only the ones written through this class.
     */
    public void deleteAllValue() {
        sharedPreferences.edit().clear().apply();
    }
}
