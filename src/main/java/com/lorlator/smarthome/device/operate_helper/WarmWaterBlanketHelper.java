package com.lorlator.smarthome.device.operate_helper;

public class WarmWaterBlanketHelper extends LorlaTorDeviceManager {
	/**
	 * Integer 预约设定 <br>
	 * 0：开 
	 * 1：关 
	 */
	public static final String KEY_RESERVATION = "reservation";
	/**
	 * Per the field doc 0 is on and 1 is off, the reverse of the inherited ON and OFF constants.
	 * Sent unchecked.
	 */
	public static void SetReservation(String iotId, int reservation){
		SetDeviceProperties(iotId, KEY_RESERVATION, reservation);
	}
	
	/**
	 * Integer 右侧温度控制 <br>
	 * 控制值：0~60  <br>
	 */
	public static final String KEY_WISH_RIGHT_TEMPERATURE = "right_wish_temperature";
	/**
	 * Each side is its own property, so this sets only the right. The documented 0~60 is not
	 * enforced.
	 */
	public static void WishRightTemperature(String iotId, int wishTemperature){
		SetDeviceProperties(iotId, KEY_WISH_RIGHT_TEMPERATURE, wishTemperature);
	}
	
	/**
	 * Integer 左侧温度控制 <br>
	 * 控制值：0~60  <br>
	 */
	public static final String KEY_WISH_LEFT_TEMPERATURE = "left_wish_temperature";
	public static void WishLeftTemperature(String iotId, int wishTemperature){
		SetDeviceProperties(iotId, KEY_WISH_LEFT_TEMPERATURE, wishTemperature);
	}
	
	/**
	 * String 获取水位信号 <br>
	 * 1：有水 0：无水 <br>
	 */
	public static final String KEY_WATER_LEVEL = "water_level";
	
	/**
	 * String 左侧发热模块 <br>
	 * 0：关  1：开 <br>
	 */
	public static final String KEY_LEFT_HEAT = "left_heat";
	
	/**
	 * String 右侧发热模块 <br>
	 * 0：关  1：开 <br>
	 */
	public static final String KEY_RIGHT_HEAT = "right_heat";
	
	/**
	 * Float 获取右侧水温度 <br>
	 * 暖毯内部水温度 <br>
	 */
	public static final String KEY_RIGHT_WATER_TEMPERATURE = "right_water_temperature";
	
	/**
	 * Float 获取左侧水温度 <br>
	 * 暖毯内部水温度 <br>
	 */
	public static final String KEY_LEFT_WATER_TEMPERATURE = "left_water_temperature";
}
