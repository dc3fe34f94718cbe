/*
 * Update check that keeps the server's latest answer in memory and in preferences. CheckUpdate
 * sends the installed version to the server and, when the answer succeeds, stores its data part.
 * The query methods read that data through GetUpdate, which loads it from preferences when memory
 * is empty, so answers saved on an earlier launch still count. All state is static and shared.
 */
package com.lorlator.smarthome.common.config;

import com.lorlator.smarthome.utils.PreferencesUtils;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.utils.xHttpRequestParams;
import com.lorlator.smarthome.utils.xHttpResponse;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import org.xutils.x;

/**
 * 版本更新: 服务器最新一次的回答保存在本地, 下次启动也能判断
 * 回答: {code, msg, data: {versionCode, versionName, minVersionCode, url, content}}
 * 低于 minVersionCode 的版本须强制更新
 */
public class DisplayConfig {
    /**
     * Preferences key for the saved update data.
     */
    private static final String SaveKeyUpdate = "s__app_update";
    /**
     * In-memory copy of the latest data map; it is filled either by a successful response or by
     * the first GetUpdate call.
     */
    private static SmartMap update;

    /**
     * Sends os, versionCode and versionName with a GET request; the answer arrives later in
     * whenCheckUpdate.
     */
    public static void CheckUpdate() {
        x.http().get(xHttpRequestParams.By(ServerConfig.URL_APP_CHECK_UPDATE,
                SmartMap.Create()
                        .set("os", "android")
                        .set("versionCode", UIUtils.getVersionCode())
                        .set("versionName", UIUtils.getVersionName())),
                whenCheckUpdate);
    }

    /**
     * Handles the update response; it only changes stored state, and the UI reads it later through
     * the query methods.
     */
    private static final xHttpResponse whenCheckUpdate = new xHttpResponse() {
        @Override
        public void onResponse(Throwable error, String result) {
            // On a network error or an empty body the previously stored answer stays in place.
            if (error != null || result == null) return;
            SmartMap map = GsonHelper.toMap(result);
            // A response whose code isSuccessful rejects leaves the stored answer untouched.
            if (!isSuccessful(map.num("code"))) return;
            // The memory copy is replaced right away, so later queries in this run see the new
            // answer.
            update = map.map("data");
            // Saved as JSON so the next launch can judge the update before any new response
            // arrives.
            PreferencesUtils.getInstance().keepShared(SaveKeyUpdate, GsonHelper.toJson(update));
        }
    };

    /**
     * Loads from preferences only while the memory copy is null; after that the memory copy is
     * used.
     */
    private static SmartMap GetUpdate() {
        if (update == null) {
            update = GsonHelper.toMap(PreferencesUtils.getInstance().queryStringValue(SaveKeyUpdate));
        }
        return update;
    }

    //有新版本
    public static boolean isNeedUpdate() {
        // A missing versionCode counts as 0, so no update is reported; for example a saved 12
        // against an installed 10 gives true.
        return GetUpdate().num("versionCode", 0) > UIUtils.getVersionCode();
    }

    //当前版本已不可用
    public static boolean isForceUpdate() {
        // Same comparison against minVersionCode: a saved 11 with an installed 10 forces the
        // update, while a missing value counts as 0 and never does.
        return GetUpdate().num("minVersionCode", 0) > UIUtils.getVersionCode();
    }

    public static String GetUpdateUrl() {
        // Falls back to ServerConfig.URL_APP_DOWNLOAD when the answer has no url.
        return GetUpdate().str("url", ServerConfig.URL_APP_DOWNLOAD);
    }

    public static String GetUpdateVersionName() {
        return GetUpdate().str("versionName");
    }

    public static String GetUpdateContent() {
        return GetUpdate().str("content");
    }
}
