package com.lorlator.smarthome.utils.lorlator_http;

import java.util.Map;

/**
 * onSuccess receives the backend code without any check, so each implementation decides what
 * counts as success.
 */
public abstract class LorlaTorCallback {

	/**
	 * 网络请求成功
	 * @param code code 后台返回的code
	 * @param msg msg 后台返回的提示语
	 * @param data data 返回的json数据
	 * @param signs 后台返回的签名信息
	 */
	public abstract void onSuccess(int code, String msg, String data, Map<String, Object> signs);

	/**
	 * Any 2xx code passes: 200 and 299 do, 300 does not.
	 */
	protected boolean isSuccessful(int code) {
		return code >= 200 && code < 300;
	}

	/**
	 * 网络请求失败
	 * @param throwable throwable 网络请求出现的异常
	 * @param msg msg 提示语
	 * @param signs 后台返回的签名信息
	 */
	public abstract void onFailure(Throwable throwable, String msg, Map<String, Object> signs);

}
