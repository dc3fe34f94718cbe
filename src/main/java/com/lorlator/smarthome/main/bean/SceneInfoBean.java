/*
 * Holds parts of a scene's details. Its Action type describes one step that sets a device
 * property, and SceneActionListAdapter shows each step as the device name plus property and value.
 */
package com.lorlator.smarthome.main.bean;

/**
 * 场景详情
 */
public class SceneInfoBean {

    /**
     * 场景里要执行的一个设备动作: 把设备的某个属性设成某个值
     */
    public static class Action {
        private String iotId;
        private String productKey;
        private String deviceName;
        private String propertyName;
        /**
         * Stored as an int, so a property takes whole-number values here.
         */
        private int propertyValue;

        public String getIotId() {
            return iotId;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public int getPropertyValue() {
            return propertyValue;
        }
    }
}
