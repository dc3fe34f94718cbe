package com.lorlator.smarthome.device.operate_helper;

/**
 * 便携锂电风扇
 * power: 0 关机, 1~4 档位
 */
public class PortableLithiumFanHelper extends LorlaTorDeviceManager {
	/**
	 * Integer 定时关机 <br>
	 * 0~4 小时 <br>
	 */
	public static final String KEY_RESERVATION = "reservation";
	public static void SetReservation(String iotId, int reservation){
		SetDeviceProperties(iotId, KEY_RESERVATION, reservation);
	}
}
