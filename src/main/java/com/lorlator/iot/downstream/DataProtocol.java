/*
 * Converts between compact text frames made of fixed-width character fields and JSON property
 * messages for two product types. parseData checks an incoming frame's head, command and product
 * key, cuts the remaining characters at fixed offsets into a WaterFanParam or ClothesDryerParam,
 * and serialises a PropertiesBean through JsonUtil. buildData goes the other way: it maps a
 * property name to a four-character property code, appends the value and wraps it with buildFrame.
 * Both directions use METHOD_PROPERTY as the method name, and no state is kept between calls.
 */
package com.lorlator.iot.downstream;

import android.text.TextUtils;

import com.lorlator.iot.base.http.utils.JsonUtil;
import com.lorlator.iot.bean.ClothesDryerParam;
import com.lorlator.iot.bean.PropertiesBean;
import com.lorlator.iot.bean.WaterFanParam;

/**
 * All offsets below count characters of the frame string, not bytes, and every field has a fixed
 * width, so the frame carries no separators or length fields.
 */
class DataProtocol {
    public static final String METHOD_PROPERTY = "thing.properties";

    /**
     * Frames built here start with HEAD_DOWN, and parseData accepts only frames that start with
     * HEAD_UP.
     */
    private static final String HEAD_DOWN = "18";
    private static final String HEAD_UP = "10";
    /**
     * The set and status commands share one two-character code; the frame head tells them apart.
     */
    private static final String CMD_SET_PROPERTY = "01";
    private static final String CMD_UP_STATUS = "01";

    private static final String PRODUCT_KEY_WATER_FAN = "b16be093716359d3";
    private static final String PRODUCT_KEY_CLOTHES_DRYER = "0f4927ef968e3cee";
    /**
     * Property codes that buildData prefixes to the value; each pairs with the KEY_ constant of
     * the same suffix.
     */
    private static final String PROPERTY_POWER = "0000";
    private static final String PROPERTY_WIND_SPEED = "0001";
    private static final String PROPERTY_OSCILLATE = "0002";
    private static final String PROPERTY_REFRIGERATION = "0003";
    private static final String PROPERTY_RESERVATION = "0004";
    private static final String PROPERTY_ANION = "0005";
    private static final String PROPERTY_WARM_CLOTHES = "0006";
    private static final String PROPERTY_OVEN_DRY = "0007";
    private static final String PROPERTY_UV_LAMP = "0008";
    private static final String KEY_POWER = "PowerSwitch";
    private static final String KEY_WIND_SPEED = "WindSpeed";
    private static final String KEY_OSCILLATE = "OscillateSwitch";
    private static final String KEY_REFRIGERATION = "Refrigeration";
    private static final String KEY_RESERVATION = "ReservationTimer";
    private static final String KEY_ANION = "AnionSwitch";
    private static final String KEY_WARM_CLOTHES = "WarmClothesSwitch";
    private static final String KEY_OVEN_DRY = "OvenDrySwitch";
    private static final String KEY_UV_LAMP = "UVLampSwitch";

    /**
     * 解析下行数据
     *
     * @param downData 下行数据
     * @return 解析后的json数据
     */
    static String parseData(String downData) {
        // 16 characters cover the head (2), device name (12) and command (2); shorter input
        // returns before any substring call could throw.
        if (TextUtils.isEmpty(downData) || downData.length() < 16)
            return null;
        String head = downData.substring(0, 2);
        if (!HEAD_UP.equals(head))
            return null;
        String deviceName = downData.substring(2, 14);
        String cmd = downData.substring(14, 16);
        if (!CMD_UP_STATUS.equals(cmd))
            return null;

        // The product key spans characters 16 to 31, so at least 32 are needed to read it.
        if (downData.length() < 32)
            return null;
        String productKey = downData.substring(16, 32);
        // The exact total length selects the layout: the 32 header characters plus six fan fields
        // (five of one digit, reservation of two) give 39. Example: a frame ending in 1201051
        // yields power 1, wind speed 2, oscillate 0, pump 1, reservation "05" as 5 and anion 1.
        if (PRODUCT_KEY_WATER_FAN.equals(productKey) && 39 == downData.length()) {     // 风扇
            String power = downData.substring(32, 33);
            String windSpeed = downData.substring(33, 34);
            String oscillate = downData.substring(34, 35);
            String pump = downData.substring(35, 36);
            String reservation = downData.substring(36, 38);
            String anion = downData.substring(38, 39);
            // Integer.valueOf parses each slice as decimal; a non-digit character raises
            // NumberFormatException, which this method does not catch.
            WaterFanParam param = new WaterFanParam(Integer.valueOf(power), Integer.valueOf(windSpeed),
                    Integer.valueOf(oscillate), Integer.valueOf(pump),
                    Integer.valueOf(reservation), Integer.valueOf(anion));
            PropertiesBean bean = new PropertiesBean();
            bean.setMethod(METHOD_PROPERTY);
            bean.setDevice_name(deviceName);
            bean.setProduct_key(productKey);
            bean.setParam(param);
            return JsonUtil.toJson(bean);
        } else if (PRODUCT_KEY_CLOTHES_DRYER.equals(productKey) && 36 == downData.length()) {     // 干衣机
            String power = downData.substring(32, 33);
            String warmClothes = downData.substring(33, 34);
            String ovenDry = downData.substring(34, 35);
            String uvLamp = downData.substring(35, 36);
            ClothesDryerParam param = new ClothesDryerParam(Integer.valueOf(power), Integer.valueOf(warmClothes),
                    Integer.valueOf(ovenDry), Integer.valueOf(uvLamp));
            PropertiesBean bean = new PropertiesBean();
            bean.setMethod(METHOD_PROPERTY);
            bean.setDevice_name(deviceName);
            bean.setProduct_key(productKey);
            bean.setParam(param);
            return JsonUtil.toJson(bean);
        }
        // Reached for an unknown product key, or for a known key whose length fits neither layout.
        return null;
    }

    /**
     * 构建app上行数据-设置
     *
     * @param method   指令Key
     * @param key      参数
     * @param deviceId 设备id
     * @param value    数值
     * @return 设置指令
     */
    static String buildData(String deviceId, String method, String key, int value) {
        // Only the property method is handled; any other method returns null.
        if (METHOD_PROPERTY.equals(method)) {
            String downData = null;
            if (KEY_POWER.equals(key)) {
                downData = PROPERTY_POWER + value;
            } else if (KEY_WIND_SPEED.equals(key)) {
                // The value is appended as unpadded decimal text: wind speed 3 gives 00013 and 12
                // gives 000112, so the payload length depends on the value.
                downData = PROPERTY_WIND_SPEED + value;
            } else if (KEY_OSCILLATE.equals(key)) {
                downData = PROPERTY_OSCILLATE + value;
            } else if (KEY_REFRIGERATION.equals(key)) {
                downData = PROPERTY_REFRIGERATION + value;
            } else if (KEY_RESERVATION.equals(key)) {
                downData = PROPERTY_RESERVATION + value;
            } else if (KEY_ANION.equals(key)) {
                downData = PROPERTY_ANION + value;
            } else if (KEY_WARM_CLOTHES.equals(key)) {
                downData = PROPERTY_WARM_CLOTHES + value;
            } else if (KEY_OVEN_DRY.equals(key)) {
                downData = PROPERTY_OVEN_DRY + value;
            } else if (KEY_UV_LAMP.equals(key)) {
                downData = PROPERTY_UV_LAMP + value;
            }
            // downData is still null when the key matches none of the names, so an unknown key
            // returns null.
            if (TextUtils.isEmpty(downData))
                return null;
            // Example: device id D and power 1 give 18 + D + 01 + 00001.
            return buildFrame(deviceId, CMD_SET_PROPERTY, downData);
        }
        return null;
    }

    /**
     * 构建数据帧，返回app下行数据
     *
     * @param deviceId 设备id
     * @param cmd      命令
     * @param data     数据
     * @return 数据帧
     */
    private static String buildFrame(String deviceId, String cmd, String data) {
        // The deviceId is inserted as given, without a length check, so the receiver's fixed
        // offsets depend on the caller passing an id of the expected width.
        return HEAD_DOWN + deviceId + cmd + data;
    }
}
