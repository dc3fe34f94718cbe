/*
 * Maps each fan control onto one property key and writes it through the inherited
 * SetDeviceProperties. Each int is passed through unchanged, with no range check. The constants
 * only name the values callers are expected to use. The angle key takes a position code rather
 * than degrees, and left and right turns are sent on that same key.
 */
package com.lorlator.smarthome.device.operate_helper;

/**
 * 拉图恩云台风扇
 */

public class FanLaboton2021Helper extends LorlaTorDeviceManager {
	/**
	 * 工作模式：正常、睡眠、自然
	 */
	public static final int WORK_MODE_NORMAL = 0;
	public static final int WORK_MODE_SLEEP = 1;
	public static final int WORK_MODE_NATURAL = 2;
	
	/**
	 * 风速
	 * MIN_SPEED~MAX_SPEED
	 * Integer
	 */
	public static final String KEY_WIND_SPEED = "wind_speed";
	/**
	 * SetWindSpeed does not apply MIN_SPEED or MAX_SPEED; callers must keep the value within 1..99
	 * themselves.
	 */
	public static final int MIN_SPEED = 1;
	public static final int MAX_SPEED = 99;
	
	/**
	 * 定时预约
	 * 0~MAX_RESERVATION
	 * Integer
	 */
	public static final String KEY_RESERVATION = "reservation";
	/**
	 * SetReservation does not clamp to this maximum either; index is sent as given.
	 */
	public static final int MAX_RESERVATION = 9;
	
	/**
	 * 风扇转动角度
	 * 0~180
	 * Integer
	 * 设置角度时的参数
	 */
	public static final String KEY_ANGLE = "angle";
	/**
	 * 设置角度时的参数
	 */
	public static final int ANGLE_0 = 0;
	/**
	 * These are codes, not degrees: ANGLE_90 sends 3 on the angle key, not 90.
	 */
	public static final int ANGLE_30 = 1;
	public static final int ANGLE_60 = 2;
	public static final int ANGLE_90 = 3;
	public static final int ANGLE_120 = 4;
	/**
	 * Left and right are sent on the same angle key as the fixed positions, as codes 5 and 6.
	 */
	public static final int ANGLE_LEFT = 5;
	public static final int ANGLE_RIGHT = 6;

	/**
	 * 风扇转动角度
	 * 0 1 2 3 4 5 6
	 * Integer
	 * 设置角度时的参数
	 */
	public static void SetFanAngle(String iotId, int angle){
		SetDeviceProperties(iotId, KEY_ANGLE, angle);
	}
	
	/**
	 * 向左转动
	 */
	public static void TurnLeft(String iotId){
		SetDeviceProperties(iotId, KEY_ANGLE, ANGLE_LEFT);
	}
	/**
	 * 向右转动
	 */
	public static void TurnRight(String iotId){
		SetDeviceProperties(iotId, KEY_ANGLE, ANGLE_RIGHT);
	}
	
	
	/**
	 * 切换工作模式
	 * int
	 * @see #WORK_MODE_NORMAL
	 * @see #WORK_MODE_SLEEP
	 * @see #WORK_MODE_NATURAL
	 */
	public static final String KEY_MODE = "mode";
	/**
	 * index is sent as is; WORK_MODE_NORMAL, WORK_MODE_SLEEP and WORK_MODE_NATURAL give its values
	 * 0, 1 and 2.
	 */
	public static void SetFanMode(String iotId, int index){
		SetDeviceProperties(iotId, KEY_MODE, index);
	}
	
	/**
	 * 电机控制风速
	 * MIN_SPEED~MAX_SPEED
	 * Integer
	 */
	public static void SetWindSpeed(String iotId, int wind_speed){
		SetDeviceProperties(iotId, KEY_WIND_SPEED, wind_speed);
	}
	
	/**
	 * 0~MAX_RESERVATION
	 * Integer
	 * @param iotId iotId
	 * @param index 0~9  索引
	 */
	public static void SetReservation(String iotId, int index){
		SetDeviceProperties(iotId, KEY_RESERVATION, index);
	}

	/**
	 * 预约
	 * int
	 */
	public static final String KEY_APPOINTMENT= "appointment";
	/**
	 * appointment is a separate key from reservation, and both take an int passed unchanged.
	 */
	public static void SetAppointment(String iotId, int index){
		SetDeviceProperties(iotId, KEY_APPOINTMENT, index);
	}
	
	/**
	 * 开启禁止按键功能
	 * index
	 * @see #ON
	 * @see #OFF
	 */
	public static final String KEY_CHILD_ROCK = "lock";
	/**
	 * The key string is "lock", the same one Heater2020Helper uses for its child lock; ON and OFF
	 * are inherited as 1 and 0.
	 */
	public static void SetChildLock(String iotId, int index){
		SetDeviceProperties(iotId, KEY_CHILD_ROCK, index);
	}

	/**
	 * 蜂鸣器
	 * @see #ON
	 * @see #OFF
	 */
	public static final String KEY_BUZZER = "buzzer";
	/**
	 * Takes the inherited ON (1) or OFF (0), unchecked.
	 */
	public static void SetBuzzer(String iotId, int index){
		SetDeviceProperties(iotId, KEY_BUZZER, index);
	}
}
