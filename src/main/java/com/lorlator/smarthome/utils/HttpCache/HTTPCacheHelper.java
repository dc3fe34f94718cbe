/*
 * Exposes one shared instance through getProxy, and callers pass URLs through getProxyUrl.
 */
package com.lorlator.smarthome.utils.HttpCache;

/**
 * 视频边播边缓存的代理; 没有缓存库, 代理地址就是原地址
 */
public class HTTPCacheHelper {
    private static final HTTPCacheHelper proxy = new HTTPCacheHelper();

    public static HTTPCacheHelper getProxy() {
        return proxy;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
