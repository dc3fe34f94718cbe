/*
 * A supplier with no arguments, used here to build the default request headers.
 */
package com.lorlator.iot.base.http;

public interface Hook<T> {
    T call();
}
