/*
 * Each method sends the fixed value 1 to one heater key (height_heat, low_heat, reservation), so
 * it can only switch that feature on; nothing here sends 0.
 */
package com.lorlator.smarthome.device.operate_helper;

/**
 * 电暖器2020
 */
public class OvkosHeater2020Helper extends LorlaTorDeviceManager {

	/**
	 * 高温模式
	 */
	public static final String KEY_HEIGHT_HEAT = "height_heat";
	public static void HeightHeat(String iotId){
		SetDeviceProperties(iotId, KEY_HEIGHT_HEAT, 1);
	}
	
	/**
	 * 低温模式
	 */
	public static final String KEY_LOW_HEAT = "low_heat";
	public static void LowHeat(String iotId){
		SetDeviceProperties(iotId, KEY_LOW_HEAT, 1);
	}
	
	/**
	 * Boolean <br>
	 * 定时切断 <br>
	 */
	public static final String KEY_RESERVATION = "reservation";
	public static void SetReservation(String iotId){
		SetDeviceProperties(iotId, KEY_RESERVATION, 1);
	}
}
