/*
 * Stateless static helpers, each working only on its arguments, for trimming, URL decoding,
 * copying a scene's action list and naming share platforms.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;

import com.lorlator.smarthome.main.bean.SceneInfoBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static String Utf8URLdecode(String text) {
        try {
            // UTF-8 is always available on the platform, so the checked exception is rethrown
            // unchecked; '+' decodes to a space, and a malformed % sequence throws
            // IllegalArgumentException.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 场景要执行的动作
     */
    public static List<SceneInfoBean.Action> getActions(List<SceneInfoBean.Action> list) {
        // Returns a new list holding the same action objects, so the caller can add or remove
        // entries without changing the bean's list; a null list throws.
        return new ArrayList<>(list);
    }

    /**
     * 分享平台的名称
     */
    public static String getPlatName(Context context, SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.SINA) {
            return "新浪微博";
        } else if (media == SHARE_MEDIA.QQ) {
            return "QQ";
        } else if (media == SHARE_MEDIA.QZONE) {
            return "QQ空间";
        } else if (media == SHARE_MEDIA.WEIXIN) {
            return "微信";
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return "微信朋友圈";
        }
        // Any other platform, including null, gives an empty string.
        return "";
    }
}
