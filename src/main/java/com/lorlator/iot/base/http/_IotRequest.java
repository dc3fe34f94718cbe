/*
 * Builds one signed form POST per instance and reports at most one outcome for it. Field and Sign
 * values collect in two maps. Call checks connectivity, starts the loading callback and a timeout,
 * then buildCall merges the default headers, flattens the bodies into form pairs, adds the
 * signature and enqueues the request. The first of failure, response or timeout to set the shared
 * finished flag ends loading and hands its result to CallBack. CallBack runs the response filters
 * on the thread that reported and then posts the result to its handler's thread.
 */
package com.lorlator.iot.base.http;

import android.os.Handler;
import android.util.Log;

import com.lorlator.iot.base.http.utils.NetUtils;
import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.iot.devices.DevicePathDataFilter;
import com.lorlator.iot.user.Auth;
import com.lorlator.iot.user.UserPathDataFilter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

class _IotRequest implements IotRequest {


    private final String path;
    /**
     * Form values; a null value is left out of the form but still reaches the signature, where it
     * adds an empty string.
     */
    Map<String, Object> bodies = new HashMap<>();
    /**
     * Sign entries are never sent to the server; they only go back to the callback and are read by
     * CallBack.filter.
     */
    Map<String, Object> signs = new HashMap<>();

    _IotRequest(String path) {
        this.path = path;
    }

    @Override
    public IotRequest Field(String key, Object value) {
        bodies.put(key, value);
        return this;
    }

    @Override
    public IotRequest Field(Map<String, Object> parasMap) {
        // A null map is ignored, so chaining still works.
        if (parasMap == null) {
            return this;
        }
        bodies.putAll(parasMap);
        return this;
    }

    @Override
    public IotRequest Sign(String key, Object value) {
        signs.put(key, value);
        return this;
    }

    @Override
    public IotRequest Sign(Map<String, Object> signsMap) {
        if (signsMap == null) {
            return this;
        }
        signs.putAll(signsMap);
        return this;
    }


    @Override
    public IotRequest WithLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
        return this;
    }

    private LoadingCallback loadingCallback;
    private IotCallback iotCallback;

    /**
     * Adds to headers and mPairs, so it must run only once per instance, or the form pairs would
     * be duplicated. The default headers go in first because the signature reads the time header
     * from them.
     */
    private Call buildCall() {

        Hook<Map<String, String>> headerHook = IoTApiClient.GetHeaderHook();
        if (headerHook != null) {
            headers.putAll(headerHook.call());
        }

        for (String key : bodies.keySet()) {
            Object formValue = bodies.get(key);
            if (formValue == null) {
                continue;
            }
            // Each array element becomes its own pair under the key plus "[]"; for example, ids =
            // {3, 4} gives ids[]=3 and ids[]=4. Lists below are handled the same way.
            if (formValue.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(formValue); i++) {
                    mPairs.add(HttpPair.Create(key + "[]", Array.get(formValue, i)));
                }
                continue;
            }

            if (formValue instanceof List) {
                List dataList = (List) formValue;
                for (Object o : dataList) {
                    mPairs.add(HttpPair.Create(key + "[]", o));
                }
                continue;
            }

            mPairs.add(HttpPair.Create(key, formValue));
        }

        // The signature is computed over the raw bodies map, not the flattened pairs, and it adds
        // the sign header before the headers are copied into the request.
        IoTApiClient.SignatureOperator signatureOperator = IoTApiClient.GetSignatureOperator();
        if (signatureOperator != null) {
            signatureOperator.build(path, headers, bodies);
        }
        Request.Builder built = new Request.Builder();
        for (String key : headers.keySet()) {
            Object o = headers.get(key);
            built.addHeader(key, String.valueOf(o));
        }

        FormBody.Builder fd = new FormBody.Builder();
        for (HttpPair pair : mPairs) {
            fd.add(pair.key, String.valueOf(pair.value));
        }

        // The URL is HOST_BASE_URL followed by path, so path "/x" ends in "/api/x".
        built.url(IoTApiClient.GetHostBaseUrl() + path).post(fd.build());


        return IoTApiClient.getOkHttpClient().newCall(built.build());
    }

    private final List<HttpPair> mPairs = new ArrayList<>();
    private Map<String, String> headers = new HashMap<>();

    @Override
    public void Call(IotCallback iotCallback) {
        // The wrapper is set before any check, so every outcome below, including the offline one,
        // passes through CallBack.
        this.iotCallback = new CallBack(iotCallback, path, bodies);
        // When offline, it responds at once without starting loading or the timeout, and finished
        // is left unset on this path.
        if (!NetUtils.isConnected()) {
            this.iotCallback.response(new ConnectException("网络未连接"), null, signs);
            return;
        }
        if (loadingCallback != null) {
            loadingCallback.loadingStart();
        }
        // Whichever of this timer, onFailure or onResponse sets finished first reports the
        // outcome; the other two return with no effect.
        TimeUtil.setTimeout(checkTimeOut, TIME_OUT_LIMIT);
        this.buildCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (finished.getAndSet(true)) {
                    return;
                }
                if (loadingCallback != null) {
                    loadingCallback.loadingEnd();
                }
                _IotRequest.this.iotCallback.response(e, null, signs);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (finished.getAndSet(true)) {
                    // A late response is closed so that its connection is released.
                    response.close();
                    return;
                }
                if (loadingCallback != null) {
                    loadingCallback.loadingEnd();
                }
                // The body is read here on the OkHttp thread, before CallBack posts it.
                _IotRequest.this.iotCallback.response(null, response.body().string(), signs);
            }
        });
    }

    /**
     * Never reset, so after one outcome any later outcome on this instance is dropped.
     */
    private final AtomicBoolean finished = new AtomicBoolean();
    /**
     * 20 * 1000 = 20000, which is passed to TimeUtil.setTimeout as the delay.
     */
    private static final int TIME_OUT_LIMIT = 20 * 1000;
    private final Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {
            if (finished.getAndSet(true)) {
                return;
            }
            if (loadingCallback != null) {
                loadingCallback.loadingEnd();
            }
            iotCallback.response(new SocketTimeoutException("网络太久没响应"), null, signs);
        }
    };

    private static class CallBack implements IotCallback {

        /**
         * Created when CallBack is first loaded, so it is bound to the looper of the thread that
         * makes the first Call, and every result is posted there.
         */
        private static final Handler handler = new Handler();
        private IotCallback iotCallback;

        private final String path;
        private final Map<String, Object> bodies;

        private CallBack(IotCallback iotCallback, String path, Map<String, Object> bodies) {
            this.iotCallback = iotCallback;
            this.path = path;
            this.bodies = bodies;
        }

        @Override
        public void response(final IOException e, final String s, final Map<String, Object> signs) {
            //先过滤数据(保存登录信息等), 再交给回调
            if (e == null) {
                // Only successful results are filtered, and the filter runs on the reporting
                // thread before the result is posted.
                filter(s, signs);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    iotCallback.response(e, s, signs);
                    //清理掉callback
                    iotCallback = null;
                }
            });
        }

        /**
         * Only bodies that look like a JSON object after trimming are filtered; any other body is
         * left alone. Auth.HandleSSO sees every such body, while requests that carry the
         * _sdk_tuo_si_ sign skip the device and user path filters.
         */
        private void filter(String s, Map<String, Object> signs) {
            String trim = s.trim();
            if (trim.startsWith("{") && trim.endsWith("}")) {
                Log.d("xzx", "--path=" + path);
                Auth.HandleSSO(s);

                if (signs.get("_sdk_tuo_si_") != null) {
                    //带此标记的请求跳过数据过滤器
                    return;
                }

                DevicePathDataFilter.Check(path, s);


                Log.e("xzx", "_sdk_tuo_si_" + signs.get("_sdk_tuo_si_"));
                UserPathDataFilter.Check(path, s, bodies);

            }
        }
    }
}
