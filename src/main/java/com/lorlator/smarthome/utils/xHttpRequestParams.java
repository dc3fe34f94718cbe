/*
 * Builds xUtils RequestParams in two ways, through the By and ForPost factories that call the
 * private constructors. By puts every map entry into the query string. ForPost copies the header
 * map into request headers and puts params into the body, with null values sent as empty strings.
 * When the caller supplied no "sign" header, ForPost adds one: a string built from the key-sorted
 * parameter values, the URL path and the header's time value, hashed by GetSHA256 and hex-encoded
 * by byte2Hex.
 */
package com.lorlator.smarthome.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class xHttpRequestParams extends RequestParams {
    private xHttpRequestParams(String uri, Map<String, Object> params) {
        super(uri);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Headers are added first. A signature is computed only when the header map is non-empty, has
     * no sign key and params is non-null; an empty params map still gets one.
     */
    private xHttpRequestParams(String uri, Map<String, Object> header, Map<String, Object> params) {
        super(uri);
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                addHeader(entry.getKey(), String.valueOf(entry.getValue()));
            }
            if (!header.containsKey("sign")) {
                if (params != null) {
                    // Sorting the keys makes the same params always sign the same way, whatever
                    // the map's iteration order. Example: params {b=2, a=1}, URL path /api/x and
                    // time 123 give "mqtt12/api/x123".
                    List<String> parmsKeys = new ArrayList<String>(params.keySet());
                    Collections.sort(parmsKeys);
                    StringBuilder signStr = new StringBuilder("mqtt");
                    for (String key : parmsKeys) {
                        // Only the values are joined, with no keys or separators, and a null value
                        // adds nothing.
                        signStr.append((params.get(key) != null ? params.get(key) : ""));
                    }
                    try {
                        URL url = new URL(uri);
                        signStr.append(url.getPath());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // The time header value is appended last; if the map has no time entry,
                    // StringBuilder appends the text null.
                    signStr.append(header.get("time"));
                    addHeader("sign", GetSHA256(signStr.toString()));
                }
            }
        }
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addBodyParameter(entry.getKey(), entry.getValue() != null ? String.valueOf(entry.getValue()) : "");
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes and hex-encodes the 32-byte digest as 64 characters. If either
     * exception occurs it returns "", and that value becomes the sign header.
     */
    private static String GetSHA256(String signStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(signStr.getBytes("UTF-8"));
            return byte2Hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (byte aByte : bytes) {
            // & 0xFF maps a negative byte into 0..255, so -1 becomes ff rather than ffffffff.
            temp = Integer.toHexString(aByte & 0xFF);
            if (temp.length() == 1) {
                //1得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * Builds a request with headers, an optional computed sign header and body parameters.
     */
    public static xHttpRequestParams ForPost(String uri, Map<String, Object> header, Map<String, Object> params) {
        return new xHttpRequestParams(uri, header, params);
    }

    /**
     * Builds a request whose params all go into the query string.
     */
    public static xHttpRequestParams By(String uri, Map<String, Object> params) {
        return new xHttpRequestParams(uri, params);
    }
}
