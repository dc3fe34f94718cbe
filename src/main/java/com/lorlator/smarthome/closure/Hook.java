package com.lorlator.smarthome.closure;

/**
 * 与 SDK 的 Hook 相同
 */
public interface Hook<T> extends com.lorlator.iot.base.http.Hook<T> {
}
