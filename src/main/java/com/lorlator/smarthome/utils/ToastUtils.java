/*
 * Forwards one string to Toast.msg, which shows it as a short toast.
 */
package com.lorlator.smarthome.utils;

public class ToastUtils {
    public static void showToast(String text) {
        Toast.msg(text);
    }
}
