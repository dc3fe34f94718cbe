package com.lorlator.smarthome.device.operate_helper;

public class ChilliBlanketHelper extends LorlaTorDeviceManager {
	/**
	 * Integer 预约设定
	 * 0：开
	 * 1：关
	 */
	public static final String KEY_RESERVATION = "reservation";
	/**
	 * Per the field doc 0 is on and 1 is off, the reverse of the inherited ON and OFF constants,
	 * so those constants do not map here. The value is sent unchecked.
	 */
	public static void SetReservation(String iotId, int reservation){
		SetDeviceProperties(iotId, KEY_RESERVATION, reservation);
	}
	
	/**
	 * Integer 温度控制 <br>
	 * 控制值：0~49  <br>
	 */
	public static final String KEY_WISH_TEMPERATURE = "wish_temperature";
	/**
	 * Sent as given with no clamp, so the caller keeps it within the documented 0 to 49.
	 */
	public static void WishTemperature(String iotId, int wishTemperature){
		SetDeviceProperties(iotId, KEY_WISH_TEMPERATURE, wishTemperature);
	}
	
	/**
	 * Integer 睡眠设定 <br>
	 * 0：开 <br>
	 * 1：关 <br>
	 */
	public static final String KEY_SLEEP = "sleep";
	public static void SetSleep(String iotId, int sleep){
		SetDeviceProperties(iotId, KEY_SLEEP, sleep);
	}
	
	/**
	 * String 获取水位信号 <br>
	 * 1：有水 0：无水 <br>
	 */
	public static final String KEY_WATER_LEVEL = "water_level";
	
	/**
	 * String 发热模块 <br>
	 * 0：关  1：开 <br>
	 */
	public static final String KEY_HEATING = "heating";
	
	/**
	 * Float 获取水温度 <br>
	 * 暖毯内部水温度 <br>
	 */
	public static final String KEY_WATER_TEMPERATURE = "water_temperature";
}
