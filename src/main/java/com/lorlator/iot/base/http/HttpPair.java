/*
 * Immutable key/value pair that can only be built through the static Create factory.
 */
package com.lorlator.iot.base.http;

class HttpPair {
    final String key;
    final Object value;

    private HttpPair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    static HttpPair Create(String key, Object value) {
        return new HttpPair(key, value);
    }
}
