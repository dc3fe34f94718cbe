/*
 * Callback set through which provisioning reports each stage: a failed pre-check code, a connected
 * device ready to provision, progress and device state, and the final success flag with the
 * enrollee info and a code.
 */
package com.lorlator.enrollee;

public interface EnrolleeListener {

    /**
     * 入网信息检查未通过
     */
    void onPreCheck(int code);

    /**
     * 设备已连接，可以开始配网
     */
    void onProvisionPrepare(int prepareType);

    /**
     * 配网中
     */
    void onProvisioning();

    /**
     * 设备配网状态
     */
    void onProvisionStatus(int deviceState);

    /**
     * 配网结果
     */
    void onProvisionedResult(boolean success, EnrolleeInfo enrolleeInfo, int code);
}
