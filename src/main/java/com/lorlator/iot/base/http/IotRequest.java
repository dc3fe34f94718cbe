/*
 * Fluent request: collect form fields, local sign entries and an optional loading callback, then
 * send once with Call.
 */
package com.lorlator.iot.base.http;

import java.util.Map;

public interface IotRequest {

    IotRequest Field(String key, Object value);

    IotRequest Field(Map<String, Object> parasMap);

    IotRequest Sign(String key, Object value);

    IotRequest Sign(Map<String, Object> signsMap);


    IotRequest WithLoadingCallback(LoadingCallback loadingCallback);

    void Call(IotCallback iotCallback);
}
