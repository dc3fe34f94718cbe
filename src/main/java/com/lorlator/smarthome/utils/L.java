/*
 * Static logging helpers. Each level method joins its arguments with join and writes the result to
 * android.util.Log under one fixed tag, so callers can pass pieces instead of building a string.
 */
package com.lorlator.smarthome.utils;

import android.util.Log;

/**
 * 日志, 参数依次拼接
 */
public class L {
    private static final String TAG = "Lorlator";

    /**
     * Appends each item through StringBuilder.append(Object) with no separator, so ("id=", 5)
     * gives "id=5" and a null item becomes "null"; Toast.msg reuses it.
     */
    static String join(Object... items) {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            builder.append(item);
        }
        return builder.toString();
    }

    public static void v(Object... items) {
        Log.v(TAG, join(items));
    }

    public static void d(Object... items) {
        Log.d(TAG, join(items));
    }

    public static void i(Object... items) {
        Log.i(TAG, join(items));
    }

    public static void w(Object... items) {
        Log.w(TAG, join(items));
    }

    public static void e(Object... items) {
        Log.e(TAG, join(items));
    }
}
