package com.lorlator.iot;

import com.lorlator.iot.listener.IotAuthTokenInvalidListener;
import com.lorlator.iot.listener.IotDeviceStatusChangeListener;
import com.lorlator.iot.listener.IotDownStreamMessageListener;
import com.lorlator.iot.listener.IotDownStreamStatusListener;
import com.lorlator.iot.user.UserInfo;

/**
 * Callers reach the single shared instance through LorlaTorIotManager.sharedLorlaTorIot(), so
 * every listener added here is registered on that one object. Add and remove calls come in pairs,
 * and code that adds a listener should remove the same object. setDeviceAttribute accepts int
 * values only. The get methods other than getUserInfo return nothing.
 */
public interface LorlaTorIot {

    /**
     * 检查授权
     */
    void checkIfAuth();

    /**
     * 清空当前授权信息
     */
    void clearAuthInfo();


    /**
     * 获取用户相关信息
     */
    UserInfo getUserInfo();


    /**
     * 获取设备详细属性
     *
     * @param deviceId
     */
    void getDeviceAttribute(String deviceId);

    /**
     * 设置 设备属性
     *
     * @param deviceId devicesId
     * @param key      属性名
     * @param value    属性值
     */
    void setDeviceAttribute(String deviceId, String key, int value);

    /**
     * app 在尝试解绑设备请求服务器的情况下发送
     *
     * @param deviceId
     */
    void sendTryUnbindDevice(final String deviceId);

    /**
     * app 在尝试解绑设备失败的情况下发送
     *
     * @param deviceId
     */
    void sendUnbindDeviceFail(String deviceId);

    /**
     * 增加下发状态回调
     *
     * @param iotDownStreamStatusListener
     */
    void addDownStreamStatusListener(IotDownStreamStatusListener iotDownStreamStatusListener);

    /**
     * 移除下发状态回调
     *
     * @param iotDownStreamStatusListener
     */
    void removeDownStreamStatusListener(IotDownStreamStatusListener iotDownStreamStatusListener);

    /**
     * 增加下发消息回调
     *
     * @param iotDownStreamMessageListener
     */
    void addDownStreamMessageListener(IotDownStreamMessageListener iotDownStreamMessageListener);


    /**
     * 移除下发消息回调
     *
     * @param iotDownStreamMessageListener
     */
    void removeDownStreamMessageListener(IotDownStreamMessageListener iotDownStreamMessageListener);

    /**
     * 增加设备状态回调
     *
     * @param iotDeviceStatusChangeListener
     */
    void addDeviceStatusListener(IotDeviceStatusChangeListener iotDeviceStatusChangeListener);


    /**
     * 移除设备状态回调
     *
     * @param iotDeviceStatusChangeListener
     */
    void removeDeviceStatusListener(IotDeviceStatusChangeListener iotDeviceStatusChangeListener);


    /**
     * 增加 AuthToken不可用回调
     *
     * @param authTokenInvalidListener
     */
    void addAuthTokenInvalidListener(IotAuthTokenInvalidListener authTokenInvalidListener);

    /**
     * 移除 AuthToken不可用回调
     *
     * @param authTokenInvalidListener
     */
    void removeAuthTokenInvalidListener(IotAuthTokenInvalidListener authTokenInvalidListener);


}
