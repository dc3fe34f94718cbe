/*
 * Immutable event carrying a message string and optional data of type T.
 */
package com.lorlator.smarthome.common.bean;

/**
 * EventBus 消息
 */
public class MessageEvent<T> {
    private final String message;
    private final T data;

    public MessageEvent(String message) {
        // Events built with only a message have null data.
        this(message, null);
    }

    public MessageEvent(String message, T data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
