/*
 * Callback that takes one value of type T.
 */
package com.lorlator.smarthome.closure;

public interface Handle<T> {
    void handle(T t);
}
