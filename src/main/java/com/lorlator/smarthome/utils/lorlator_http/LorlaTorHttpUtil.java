/*
 * Sends requests through IotRequestBuilder and turns each raw reply into a LorlaTorCallback call,
 * optionally showing one shared, non-cancellable loading dialog. The static loadingCount and
 * dialog are shared by all requests: loadingStart raises the count and builds the dialog only for
 * the first request, and loadingEnd lowers it and dismisses the dialog when it reaches zero. A
 * lifecycle listener drains the count when the dialog's owner activity is destroyed. Network
 * errors become onFailure with a message, a brace-wrapped body becomes onSuccess with code, msg
 * and re-serialized data, and any other body shows a toast and fails.
 */
package com.lorlator.smarthome.utils.lorlator_http;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorlator.iot.base.http.IotCallback;
import com.lorlator.iot.base.http.IotRequestBuilder;
import com.lorlator.iot.base.http.LoadingCallback;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class LorlaTorHttpUtil {
	/**
	 * Counts loading requests that have started but not ended; the dialog field is non-null only
	 * while a dialog is shown.
	 */
	private static int loadingCount;
	private static Dialog dialog;

	static {
		// The listener reads loadingCallback only when an activity is destroyed, which happens
		// after class initialization has assigned that field, even though the field is declared
		// below this block.
		A.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				if (dialog != null) {
					if (dialog.getOwnerActivity() == activity) {
						// Each loadingEnd lowers the count, and the call that reaches zero
						// dismisses the dialog and resets it, so this loop always ends.
						while (loadingCount > 0) {
							loadingCallback.loadingEnd();
						}
					}
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}
		});
	}

	private static final LoadingCallback loadingCallback = new LoadingCallback() {
		@Override
		public void loadingStart() {
			if (loadingCount < 0) loadingCount = 0;
			if (loadingCount > 0) {
				// If the top activity is no longer the dialog's owner, the count is drained so
				// that the old dialog is dismissed and the code below builds a new one on the
				// current activity.
				if (dialog != null && A.getTopActivity() != dialog.getOwnerActivity()) {
					while (loadingCount > 0) {
						loadingEnd();
					}
				}
			}
			// The increment happens after the comparison: with three concurrent requests, the
			// first sees 0 and builds the dialog, while the other two see 1 and 2 and only raise
			// the count.
			if (loadingCount++ > 0) return;//保证多个网络请求，只会显示一个Loading弹窗
			// When this returns, the count stays raised with no dialog; the matching loadingEnd
			// lowers it back to 0 and stops at the null-dialog check.
			if (O.iE(A.getTopActivity())) return;
			dialog = new Dialog(A.getTopActivity(), R.style.custom_progress_dialog);//loading dialog
			// The owner is recorded so that the top-activity check above and the lifecycle
			// listener can compare against it.
			dialog.setOwnerActivity(A.getTopActivity());
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉dialog黑边
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉背景颜色
			dialog.setCancelable(false);//点击back键不能退出
			dialog.setCanceledOnTouchOutside(false);//不能点击弹窗外退出
			dialog.show();
			View inflate = LayoutInflater.from(A.getTopActivity()).inflate(R.layout.dialog_loading, null);
			// The content is a 200dp square centred in the full-screen, transparent window.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dp2px(200F), DisplayUtil.dp2px(200F));
			layoutParams.gravity = Gravity.CENTER;
			if (dialog != null) {
				dialog.setContentView(inflate, layoutParams);
				((ViewGroup) inflate.getParent()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//loading框外点击无效
					}
				});
			}
		}

		@Override
		public void loadingEnd() {
			// An extra loadingEnd with no dialog is ignored, but with a dialog present and a count
			// of 0 it still dismisses, and the reset below clears the resulting negative count.
			if (loadingCount <= 0 && dialog == null) return;
			if (--loadingCount > 0) return;//保证多个网络请求，只会显示一个Loading弹窗
			if (dialog == null) return;
			dialog.dismiss();
			dialog = null;
			loadingCount = 0;
		}
	};

	/**
	 * The shorter overloads pass null signs and no loading dialog.
	 */
	public static void request(String url, LorlaTorCallback callback) {
		request(url, null, null, callback, false);
	}

	public static void request(String url, Map<String, Object> fields, LorlaTorCallback callback) {
		request(url, fields, null, callback, false);
	}

	public static void request(String url, Map<String, Object> fields, LorlaTorCallback callback, boolean needLoading) {
		request(url, fields, null, callback, needLoading);
	}

	public static void request(String url, Map<String, Object> fields, Map<String, Object> signs, LorlaTorCallback callback) {
		request(url, fields, signs, callback, false);
	}

	public static void request(String url, Map<String, Object> fields, Map<String, Object> signs, LorlaTorCallback callback, boolean needLoading) {
		IotCallback iotCallback = new IotCallback() {
			@Override
			public void response(IOException networkError, String result, Map<String, Object> signs) {
				// Only exception types that match none of the listed checks reach the else branch,
				// keeping the default message.
				if (networkError != null) {
					String msg = "未知错误";
					if (networkError instanceof SocketTimeoutException) {
						msg = "网络连接超时，请检查您的网络状态，稍后重试！";
					} else if (networkError instanceof ConnectException) {
						msg = "网络连接异常，请检查您的网络状态，稍后重试！";
					} else if (networkError instanceof ConnectTimeoutException) {
						msg = "网络连接超时，请检查您的网络状态，稍后重试！";
					} else if (networkError instanceof UnknownHostException || networkError instanceof NoRouteToHostException) {
						msg = "网络连接异常，请检查您的网络状态，稍后重试！";
					} else if (networkError instanceof javax.net.ssl.SSLHandshakeException) {
						msg = "证书验证失败";
					} else if (networkError instanceof javax.net.ssl.SSLPeerUnverifiedException) {
						msg = "证书验证失败";
					} else if (networkError instanceof NotSerializableException) {
						msg = "解析错误";
					} else {
						L.w(networkError);
					}
					if (callback != null) callback.onFailure(networkError, msg, signs);
					return;
				}
				// The same brace check as GsonHelper.parseJson keeps a malformed body from turning
				// into a silently empty map; toMap trims the untrimmed result itself.
				String data = result.trim();
				if (data.startsWith("{") && data.endsWith("}")) {
					SmartMap map = GsonHelper.toMap(result);
					// GsonHelper stores {"code":200} as the string "200", which num parses to 200;
					// a missing code gives -1.
					int code = map.num("code");
					// These codes are only logged, and onSuccess is still called below with the
					// same code.
					if (code == 1001 || code == 1002 || code == 1008) {
						L.w("invalid code = ", code);
					}
					L.i(
							"\ncode=", code,
							"\nmsg=", map.str("msg"),
							"\nurl=", url,
							"\nresult=", map.get("data")
					);
					if (callback != null) {
						// The data value is re-serialized from the string-only tree, so {"n":5}
						// reaches the callback as {"n":"5"}, and missing data arrives as "null";
						// the callback receives every code, whether or not isSuccessful would
						// accept it.
						callback.onSuccess(code, map.str("msg"), GsonHelper.toJson(map.get("data")), signs);
					}
				} else {
					L.e("invalid data >>>",
							"\nurl=", url,
							"\nnetworkError=", networkError,
							"\nresult=", result);
					Toast.msg("数据格式错误");
					// A bad format is reported through onFailure, just like a network error, but
					// only this case also shows a toast.
					if (callback != null) callback.onFailure(new NotSerializableException("数据格式错误"), "数据格式错误", signs);
				}
			}
		};
		// The loading callback is attached only when needLoading is true, so only those requests
		// affect loadingCount.
		IotRequestBuilder.Create(url).Field(fields).Sign(signs).WithLoadingCallback(needLoading ? loadingCallback : null).Call(iotCallback);
	}
}
