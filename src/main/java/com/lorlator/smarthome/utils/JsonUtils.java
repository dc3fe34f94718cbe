/*
 * Wraps Gson and org.json so that serializing or parsing never throws to the caller: each method
 * catches any exception, prints its stack trace and returns a fixed fallback instead.
 */
package com.lorlator.smarthome.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils {

    public static String toJson(Object obj) {
        try {
            return new Gson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            // null means serialization threw.
            return null;
        }
    }

    public static <T> T getObjFromJsonStr(String jsonStr, Class<T> clazz) {
        try {
            return new Gson().fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a null here signals a parse failure.
        return null;
    }

    public static <T> T getObjFromJsonStr(String jsonStr, Type type) {
        try {
            return new Gson().fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getIntFromJsonStr(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 comes back for bad JSON, a missing key or a non-int value, and also for a stored -1.
        return -1;
    }

    public static boolean getBooleanFromJsonStr(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key, a non-boolean value and unparseable text all give false.
        return false;
    }

    public static String getStringFromJsonStr(String jsonStr, String key) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures leave result at "", and a value whose text is "null", such as a JSON null, is
        // also mapped to "".
        return result.equals("null") ? "" : result;
    }
}
