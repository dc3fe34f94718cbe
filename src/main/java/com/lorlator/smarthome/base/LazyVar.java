/*
 * Holds a value that the creator Hook makes on the first get() and that later calls reuse.
 */
package com.lorlator.smarthome.base;

import com.lorlator.smarthome.closure.Hook;

/**
 * 首次 get() 时才创建
 */
public class LazyVar<T> {
    private final Hook<T> creator;
    private T value;

    public LazyVar(Hook<T> creator) {
        this.creator = creator;
    }

    public T get() {
        // A null result is not kept, so the creator runs again on the next get().
        if (value == null) {
            value = creator.call();
        }
        return value;
    }
}
