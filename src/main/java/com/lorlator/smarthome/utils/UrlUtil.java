/*
 * Hands a URL to whichever app handles ACTION_VIEW for it, such as a browser.
 */
package com.lorlator.smarthome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlUtil {
    /**
     * 用浏览器打开
     */
    public static void OpenByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity top = A.getTopActivity();
        Context context = top;
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only on this fallback path.
        if (top == null) {
            context = A.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
