/*
 * Maps a productKey to a display name, a small icon and an operate screen. Each of the three
 * methods is a switch over the same private keys, with only the water fan key public. A null or
 * unknown key gives an empty name, icon 0 or no navigation, so a key added to one switch must also
 * be added to the others by hand.
 */
package com.lorlator.smarthome.common.config;

import android.app.Activity;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.device.operate_controller.OperateChilliBlanketActivity;
import com.lorlator.smarthome.device.operate_controller.OperateClothesDryerActivity;
import com.lorlator.smarthome.device.operate_controller.OperateFanLaboton2021Activity;
import com.lorlator.smarthome.device.operate_controller.OperateFanPortableLithiumActivity;
import com.lorlator.smarthome.device.operate_controller.OperateHeater2020Activity;
import com.lorlator.smarthome.device.operate_controller.OperateOvkosHeater2020Activity;
import com.lorlator.smarthome.device.operate_controller.OperateWarmWaterBlanketActivity;
import com.lorlator.smarthome.device.operate_controller.OperateWaterFanActivity;

/**
 * 产品配置: productKey -> 名称、图标、操作界面
 */
public class DeviceConfig {
    /**
     * Keys are compared with String.equals in the switch statements below, so they must match the
     * device's productKey exactly.
     */
    private static final String PRODUCT_KEY_CLOTHES_DRYER = "0f4927ef968e3cee";
    private static final String PRODUCT_KEY_WARM_WATER_BLANKET = "d920091dde671160";
    private static final String PRODUCT_KEY_HEATER_2020 = "8095e4dce38018b6";
    private static final String PRODUCT_KEY_CHILLI_BLANKET = "bc967443409ff0f7";
    private static final String PRODUCT_KEY_HEATER_OVKOS_2020 = "51dc98d80ca85a68";
    private static final String PRODUCT_KEY_FAN_LABOTON_2021 = "c885a3f68fe117e4";
    private static final String PRODUCT_KEY_PORTABLE_LITHIUM = "65bf5c56c6803666";
    /**
     * The only public key, so other classes can compare against it.
     */
    public static final String PRODUCT_KEY_WATER_FAN = "b16be093716359d3";

    public static String GetLorlaTorProductName(String productKey) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (productKey == null) return "";
        switch (productKey) {
            case PRODUCT_KEY_CLOTHES_DRYER:
                return "干衣机";
            case PRODUCT_KEY_WARM_WATER_BLANKET:
                return "水暖毯";
            case PRODUCT_KEY_HEATER_2020:
                return "暖风机";
            case PRODUCT_KEY_CHILLI_BLANKET:
                return "电热毯";
            case PRODUCT_KEY_HEATER_OVKOS_2020:
                return "OVKOS暖风机";
            case PRODUCT_KEY_FAN_LABOTON_2021:
                return "云台风扇";
            case PRODUCT_KEY_PORTABLE_LITHIUM:
                return "便携锂电风扇";
            case PRODUCT_KEY_WATER_FAN:
                return "水冷风扇";
            default:
                // An unknown key gives an empty name, not null.
                return "";
        }
    }

    //没有图标时为 0
    public static int GetLorlaTorProductIcon(String productKey) {
        // Null is checked before the switch, as in GetLorlaTorProductName.
        if (productKey == null) return 0;
        // Several keys share an icon through fall-through cases; for example the portable lithium
        // fan key falls through to the fan icon. The dryer and the blanket keys have no case and
        // get 0.
        switch (productKey) {
            case PRODUCT_KEY_HEATER_2020:
            case PRODUCT_KEY_HEATER_OVKOS_2020:
                // Both heater keys show the heater icon.
                return R.mipmap.icon_product_heater_little;
            case PRODUCT_KEY_FAN_LABOTON_2021:
            case PRODUCT_KEY_PORTABLE_LITHIUM:
            case PRODUCT_KEY_WATER_FAN:
                // All three fan keys show the fan icon.
                return R.mipmap.icon_product_fan_little;
            default:
                // An unknown key gets no icon either.
                return 0;
        }
    }

    /**
     * Opens the operate screen that matches the productKey and passes iotId and name through to
     * it.
     */
    public static void JumpLorlaTorOperateActivity(Activity activity, String productKey, String iotId, String name) {
        // Null is checked before the switch, as in GetLorlaTorProductName.
        if (productKey == null) return;
        // There is no default case: an unknown key starts no screen and gives the caller no
        // signal.
        switch (productKey) {
            case PRODUCT_KEY_CLOTHES_DRYER:
                OperateClothesDryerActivity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_WARM_WATER_BLANKET:
                OperateWarmWaterBlanketActivity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_HEATER_2020:
                OperateHeater2020Activity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_CHILLI_BLANKET:
                OperateChilliBlanketActivity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_HEATER_OVKOS_2020:
                OperateOvkosHeater2020Activity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_FAN_LABOTON_2021:
                OperateFanLaboton2021Activity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_PORTABLE_LITHIUM:
                OperateFanPortableLithiumActivity.StartBy(activity, iotId, name);
                break;
            case PRODUCT_KEY_WATER_FAN:
                OperateWaterFanActivity.StartBy(activity, iotId, name);
                break;
        }
    }
}
