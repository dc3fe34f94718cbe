/*
 * Turns a step index into a minute value for one of three timed dryer properties: warm_clothes,
 * oven_dry and uv_lamp. The labels in steps are built once from time_steps in the same order. So
 * index i in the list shown to a user maps to time_steps[i] when a setter sends it, and every
 * setter shares that one table.
 */
package com.lorlator.smarthome.device.operate_helper;

import com.lorlator.smarthome.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：烘衣机
 */
public class ClothesDryerHelper extends LorlaTorDeviceManager {
	/**
	 * Eighteen entries, so valid indexes run 0..17; the last step jumps by 10 to 250 where the
	 * others step by 15.
	 */
	private static final Integer[] time_steps = {0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 250};
	private static final List<String> steps = new ArrayList<>();
	static {
		for (Integer step : time_steps) {
			steps.add(step+"分钟");
		}
	}
	
	//获取档位
	public static List<String> GetSteps() { return steps; };
	
	/**
	 * 温衣(分钟) [0~250]
	 */
	public static final String KEY_WARM_CLOTHES = "warm_clothes";

	/**
	 * index 档位，参照 GetSteps()
	 * time_steps 下标
	 */
	public static void SetWarmClothes(String iotId, int index){
		// Indexes outside 0..17 are rejected before any request is sent. For example, index 3
		// sends 45, index 17 sends 250, and index 18 sends nothing.
		if (index < 0 || index >= time_steps.length) {
			L.e("invalid index = ", index);
			return;
		}
		SetDeviceProperties(iotId, KEY_WARM_CLOTHES, time_steps[index]);
	}
	
	/**
	 * 烘干(分钟) [0~250]
	 */
	public static final String KEY_OVEN_DRY = "oven_dry";

	/**
	 * 紫外灯(分钟)
	 */
	public static final String KEY_UV_LAMP = "uv_lamp";

	/**
	 * index 档位，参照 GetSteps()
	 * time_steps 下标
	 */
	public static void SetOvenDry(String iotId, int index){
		if (index < 0 || index >= time_steps.length) {
			L.e("invalid index = ", index);
			return;
		}
		SetDeviceProperties(iotId, KEY_OVEN_DRY, time_steps[index]);
	}

	public static void SetUVLamp(String iotId, int index){
		if (index < 0 || index >= time_steps.length) {
			L.e("invalid index = ", index);
			return;
		}
		SetDeviceProperties(iotId, KEY_UV_LAMP, time_steps[index]);
	}
}
