/*
 * Result codes handed to the listener: 0 means success, and failures run from 10000 to 10010.
 */
package com.lorlator.enrollee;

/**
 * Interface fields are implicitly public static final, so callers read them as ErrorCode
 * constants.
 */
public interface ErrorCode {

    /**
     * 添加成功
     */
    int CODE_SUCCESS=0;
    /**
     * 入网信息不存在
     */
    int CODE_ENROLLEE_INFO_EMPTY=10000;

    /**
     * 联网方式错误
     */
    int CODE_LINK_TYPE_ERROR=10001;

    /**
     * SSID为空
     */
    int CODE_SSID_EMPTY=10002;
    /**
     * 下发命令错误
     */
    int CODE_CONFIG_ERROR=10003;
    /**
     * 超时
     */
    int CODE_TIME_OUT=10004;
    /**
     * 系统错误
     */
    int CODE_SYSTEM_ERROR=10005;
    /**
     * 蓝牙分发参数错误
     */
    int CODE_POST_CONFIG_ERROR=10006;
    /**
     * 激活失败
     */
    int CODE_ACTIVE_ERROR=10007;
    /**
     * 未扫描到设备
     */
    int CODE_DEVICE_MISS=10008;
    /**
     * 蓝牙状态错误
     */
    int CODE_STATUS_ERROR=10009;
    /**
     * 连接失败
     */
    int CODE_CONNECT_ERROR=10010;

}
