/*
 * Either an exception with null content, or a null exception with the body text, plus the
 * request's sign entries.
 */
package com.lorlator.iot.base.http;

import java.io.IOException;
import java.util.Map;

public interface IotCallback {
    void response(IOException e, String content, Map<String, Object> signs);
}
