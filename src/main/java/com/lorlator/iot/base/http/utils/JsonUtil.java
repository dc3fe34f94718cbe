/*
 * JSON serialization through one shared Gson instance with HTML escaping turned off.
 */
package com.lorlator.iot.base.http.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
