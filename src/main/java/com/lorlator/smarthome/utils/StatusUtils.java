/*
 * Sets up an activity's status bar. setStatusBar makes the bar transparent, draws the content
 * beneath it and uses dark icons. setStatusViewColor colors either a given view or the bar itself,
 * picks the icon shade and decides whether the root content view reserves the bar's height.
 */
package com.lorlator.smarthome.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 沉浸式状态栏
 */
public class StatusUtils {

    /**
     * 透明状态栏, 内容画到状态栏下面, 深色文字
     */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Passing false lets the content extend under the system bars, so the transparent bar
        // shows the content beneath it.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(true);
    }

    /**
     * @param statusView        充当状态栏背景的 View, 为 null 时给窗口的状态栏上色
     * @param darkText          状态栏文字是否深色
     * @param fitsSystemWindows 内容是否让出状态栏的高度
     */
    public static void setStatusViewColor(Activity activity, @Nullable View statusView, boolean darkText,
                                          @ColorInt int color, boolean fitsSystemWindows) {
        Window window = activity.getWindow();
        if (statusView != null) {
            statusView.setBackgroundColor(color);
        } else {
            window.setStatusBarColor(color);
        }
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(darkText);
        // Takes the first child of android.R.id.content, which is the root view set by
        // setContentView, so this must run after a content view exists.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.setFitsSystemWindows(fitsSystemWindows);
        // Asks for a new insets pass so the changed fitsSystemWindows takes effect on a view that
        // is already laid out.
        ViewCompat.requestApplyInsets(content);
    }
}
