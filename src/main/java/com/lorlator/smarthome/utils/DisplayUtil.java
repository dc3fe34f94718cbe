/*
 * Converts dp to pixels and reads the screen and status bar sizes.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtil {
    //不依赖 Context, 静态初始化时也可用
    public static final int SCREEN_WIDTH_PX = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Both constants keep the values read when the class is first loaded.
     */
    public static final int SCREEN_HEIGHT_PX = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        // Uses the context's density, while dp2px uses the system resources instead.
        return dip2px(dp, context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(int dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension is not found.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
