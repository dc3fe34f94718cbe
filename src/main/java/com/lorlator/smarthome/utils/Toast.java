/*
 * Shows a short toast whose text is the arguments joined as L.join does, with no separators.
 */
package com.lorlator.smarthome.utils;

/**
 * 短提示, 参数依次拼接
 */
public class Toast {
    public static void msg(Object... items) {
        android.widget.Toast.makeText(A.getApp(), L.join(items), android.widget.Toast.LENGTH_SHORT).show();
    }
}
