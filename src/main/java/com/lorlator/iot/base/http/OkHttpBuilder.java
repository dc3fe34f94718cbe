/*
 * Builds OkHttp clients that, unless setCache(false) was called first, use an on-disk response
 * cache in the app cache directory.
 */
package com.lorlator.iot.base.http;

import com.lorlator.iot.base.http.utils.AppUtil;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

class OkHttpBuilder {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private boolean cache = true;

    OkHttpBuilder setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Caching is on by default; the cache lives in the "http" subfolder of getCacheDir().
        if (cache) {
            builder.cache(new Cache(new File(AppUtil.getApp().getCacheDir(), "http"), CACHE_SIZE));
        }
        return builder.build();
    }
}
