/*
 * Sends water fan controls through the inherited SetDeviceProperties, using literal property names
 * such as WindSpeed and PowerSwitch rather than KEY_ constants. Values pass through unchanged, and
 * the constants only give callers the expected values.
 */
package com.lorlator.smarthome.device.operate_helper;

public class WaterFanHelper extends LorlaTorDeviceManager {
	/**
	 * 风速：低、中、高
	 * Integer
	 */
	public static final int SPEED_LOW = 1;
	public static final int SPEED_MIDDLE = 2;
	public static final int SPEED_HIGH = 3;
	/**
	 * speed is not checked against SPEED_LOW..SPEED_HIGH.
	 */
	public static void SetSpeed(String iotId, int speed){
		SetDeviceProperties(iotId, "WindSpeed", speed);
	}
	
	/**
	 * 预约定时
	 * MIN_RESERVATION~MAX_RESERVATION
	 * Integer
	 */
	public static final int MIN_RESERVATION = 0;
	public static final int MAX_RESERVATION = 12;
	
	/**
	 * The 0..12 range is not enforced here.
	 */
	public static void SetReservation(String iotId, int reservation){
		SetDeviceProperties(iotId, "ReservationTimer", reservation);
	}
	
	//制冷模式
	public static final int REFRIGERATION_CLOSE = 0;
	public static final int REFRIGERATION_OPEN = 1;
	/**
	 * Three refrigeration states, 0 to 2, all sent as given on the Refrigeration key.
	 */
	public static final int REFRIGERATION_GAP = 2;
	
	public static void SetRefrigeration(String iotId, int refrigeration){
		SetDeviceProperties(iotId, "Refrigeration", refrigeration);
	}
	
	/**
	 * Integer
	 * 负离子控制开关
	 * @see #OFF
	 * @see #ON
	 */
	public static void SetAnion(String iotId, int on_off){
		//负离子开关发送
		SetDeviceProperties(iotId, "AnionSwitch", on_off);
	}

	/**
	 * Integer
	 * 摇头功能
	 * @see #OFF
	 * @see #ON
	 */
	public static void SetOscillate(String iotId, int on_off){
		SetDeviceProperties(iotId, "OscillateSwitch", on_off);
	}
	
	/**
	 * This static method hides the base SetPower. Called as WaterFanHelper.SetPower it writes
	 * PowerSwitch, while LorlaTorDeviceManager.SetPower writes power.
	 */
	public static void SetPower(String iotId, int on_off){
		SetDeviceProperties(iotId, "PowerSwitch", on_off);
	}
}
