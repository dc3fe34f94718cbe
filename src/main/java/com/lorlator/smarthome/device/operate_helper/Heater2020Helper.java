package com.lorlator.smarthome.device.operate_helper;

/**
 * 电暖器2020
 */
public class Heater2020Helper extends LorlaTorDeviceManager {

	/**
	 * Boolean <br>
	 * 童锁 <br>
	 */
	public static final String KEY_LOCK = "lock";
	/**
	 * Documented as Boolean but sent as an int, so pass ON (1) or OFF (0).
	 */
	public static void SetLock(String iotId, int on_off){
		SetDeviceProperties(iotId, KEY_LOCK, on_off);
	}
	
	/**
	 * Double <br>
	 * 当前环境温度 <br>
	 */
	public static final String KEY_CURRENT_TEMPERATURE = "current_temperature";
	
	/**
	 * Double <br>
	 * 目标控制温度 <br>
	 */
	public static final String KEY_WISH_TEMPERATURE = "control_temperature";
	/**
	 * Writes the device key "control_temperature". The doc says Double but only whole degrees can
	 * be sent through this int.
	 */
	public static void SetWishTemperature(String iotId, int temperature){
		SetDeviceProperties(iotId, KEY_WISH_TEMPERATURE, temperature);
	}
	
	/**
	 * Boolean <br>
	 * 远程控制 <br>
	 */
	public static final String KEY_EOC = "eoc";
	public static void SetEOC(String iotId, int on_off){
		SetDeviceProperties(iotId, KEY_EOC, on_off);
	}
}
