/*
 * Entry point that starts a request for a path that is appended to the base URL.
 */
package com.lorlator.iot.base.http;

public class IotRequestBuilder {

    public static IotRequest Create(String path) {
        return new _IotRequest(path);
    }
}
