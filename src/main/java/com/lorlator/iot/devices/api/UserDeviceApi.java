/*
 * Requests the user's device list from the HTTP API and routes the reply. A network error is
 * turned into a log message, while a body that looks like a JSON object is handed to
 * UserDevices.HandleList.
 */
package com.lorlator.iot.devices.api;

import android.util.Log;

import com.lorlator.iot.base.http.IotCallback;
import com.lorlator.iot.base.http.IotRequestBuilder;
import com.lorlator.iot.devices.UserDevices;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class UserDeviceApi {
    private static final IotCallback whenListAllDevice = new IotCallback() {
        @Override
        public void response(IOException networkError, String result, Map<String, Object> signs) {
            Log.i("IotSdk", "networkError=" + networkError + "\nresult=" + result + "\nsigns=" + signs);
            // Picks a message by exception type, and the message is only logged. The two timeout
            // types share one message, while connect, unknown-host and no-route failures share
            // another. A TLS handshake failure and NotSerializableException each have their own,
            // and anything else keeps the default.
            if (networkError != null) {
                String mess = "未知错误";
                if (networkError instanceof SocketTimeoutException)
                    mess = "网络连接超时，请检查您的网络状态，稍后重试！";
                else if (networkError instanceof ConnectException)
                    mess = "网络连接异常，请检查您的网络状态，稍后重试！";
                else if (networkError instanceof ConnectTimeoutException)
                    mess = "网络连接超时，请检查您的网络状态，稍后重试！";
                else if (networkError instanceof UnknownHostException)
                    mess = "网络连接异常，请检查您的网络状态，稍后重试！";
                else if (networkError instanceof NoRouteToHostException)
                    mess = "网络连接异常，请检查您的网络状态，稍后重试！";
                else if (networkError instanceof SSLHandshakeException)
                    mess = "证书验证失败";
                else if (networkError instanceof NotSerializableException)
                    mess = "解析错误";
                Log.e("IotSdk", mess);
            } else {
                // The trimmed body must start with "{" and end with "}", yet the untrimmed string
                // is what gets passed on. Any other body is dropped after the log line above.
                String normal = result.trim();
                if (normal.startsWith("{") && normal.endsWith("}")) {
                    Log.i("IotSdk", "HandleList");
                    UserDevices.HandleList(result);
                }
            }
        }
    };

    public static void ListAllDevice() {
        Log.i("IotSdk", "ListAllDevice");
        // Asks for page 1 with a page size of 50000 so the whole list arrives in one page; the
        // response goes to whenListAllDevice.
        IotRequestBuilder.Create("/v1/enrollee/listDevice")
                .Field("pageNo", 1)
                .Field("pageSize", 50000)
                .Sign("_sdk_tuo_si_", true)
                .Call(whenListAllDevice);
    }
}
