/*
 * Holds the shared HTTP setup that every request reads through static getters: one OkHttpClient
 * with cache off, the base URL, a hook that builds the default headers, and the signature step. A
 * request first takes the default headers, which carry a timestamp in seconds. The signature
 * operator then hashes the body values in sorted key order together with the path and that
 * timestamp, and stores the result as the sign header.
 */
package com.lorlator.iot.base.http;

import com.lorlator.iot.base.http.utils.AppUtil;
import com.lorlator.iot.base.http.utils.Md5;
import com.lorlator.iot.base.http.utils.NetUtils;
import com.lorlator.iot.base.http.utils.Sha256;
import com.lorlator.iot.user.Auth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

class IoTApiClient {
    interface SignatureOperator {
        void build(String path, Map<String, String> headers, Map<String, Object> parasMap);
    }

    //-----------------------------主机地址----------------------------------
    private static String HOST = System.getProperty("lorlator.api.host", "https://api.vendor.example");

    private static String PATH_PREFIX = "/api";
    /**
     * Must stay below HOST and PATH_PREFIX, because static fields initialize in declaration order.
     */
    private static String HOST_BASE_URL = HOST + PATH_PREFIX;

    private static final SignatureOperator SignatureOperator = new SignatureOperator() {
        @Override
        public void build(String path, Map<String, String> headers, Map<String, Object> notNullFieldsMap) {

            //sign算法需与服务器验签一致
            //获取所有的 key
            List<String> keys = new ArrayList<>(notNullFieldsMap.keySet());
            //对 key 进行排序
            Collections.sort(keys);

            StringBuilder sb = new StringBuilder("mqtt");

            //对于值进行拼接
            for (String key : keys) {
                // Values are joined in sorted key order with no separator, and a null value adds
                // an empty string; for example, bodies {b=2, a=1} with path /x and time 100 give
                // "mqtt12/api/x100" before hashing.
                sb.append(notNullFieldsMap.get(key) != null ? notNullFieldsMap.get(key) : "");
            }
            // Reads the time header, so the default headers must already be in the map when build
            // runs.
            sb.append(PATH_PREFIX).append(path).append(headers.get("time"));
            headers.put("sign", Sha256.GetSHA256(sb.toString()));
        }

    };


    private static OkHttpClient okHttpClient = new OkHttpBuilder().setCache(false).build();

    static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    static String GetHostBaseUrl() {
        return HOST_BASE_URL;
    }

    static Hook<Map<String, String>> GetHeaderHook() {
        return headerHook;
    }

    static SignatureOperator GetSignatureOperator() {
        return SignatureOperator;
    }

    //默认的header
    private static final Hook<Map<String, String>> headerHook = new Hook<Map<String, String>>() {
        @Override
        public Map<String, String> call() {
            Map<String, String> headers = new HashMap<>();
            headers.put("version", AppUtil.getVersionName());
            headers.put("udid", Md5.GetMd5(AppUtil.GetUdid()));
            headers.put("os", "1");
            headers.put("token", Auth.GetToken());//用户token
            // Sends "2" when Wi-Fi is enabled and "0" otherwise.
            headers.put("isWifi", NetUtils.getWifiEnabled() ? "2" : "0");
            // Integer division drops the milliseconds, so 1234567 ms becomes "1234".
            headers.put("time", String.valueOf(System.currentTimeMillis() / 1000));//秒级时间戳
            return headers;
        }
    };
}
