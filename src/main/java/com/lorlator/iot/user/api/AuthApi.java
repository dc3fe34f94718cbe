/*
 * Fire-and-forget user session requests to the IoT backend; each one is signed with SDK_SIGN and
 * its result is either dropped or passed on to Auth.
 */
package com.lorlator.iot.user.api;

import com.lorlator.iot.base.http.IotCallback;
import com.lorlator.iot.base.http.IotRequestBuilder;
import com.lorlator.iot.user.Auth;

import java.io.IOException;
import java.util.Map;

public class AuthApi {
    private static final String SDK_SIGN = "_sdk_tuo_si_";

    /**
     * Shared callback that discards both the error and the response, used where the caller needs
     * no result.
     */
    private static final IotCallback ignore = new IotCallback() {
        @Override
        public void response(IOException e, String content, Map<String, Object> signs) {
        }
    };

    public static void Logout() {
        // The logout outcome, including any IOException, is never reported.
        IotRequestBuilder.Create("/v1/user/logout")
                .Sign(SDK_SIGN, true)
                .Call(ignore);
    }

    public static void CheckTokenValid(String phone) {
        IotRequestBuilder.Create("/v1/user/checkToken")
                .Field("telphone", phone)
                .Sign(SDK_SIGN, true)
                .Call(new IotCallback() {
                    @Override
                    public void response(IOException e, String content, Map<String, Object> signs) {
                        // Only a response without an IOException reaches Auth.HandleCheckToken;
                        // network errors are dropped.
                        if (e == null) {
                            Auth.HandleCheckToken(content);
                        }
                    }
                });
    }

    /**
     * 单点登录检查：账号在别处登录时，服务器返回的 code 由 Auth.HandleSSO 处理
     */
    public static void CheckSSO(String phone) {
        // Passes the shared ignore callback, so nothing here reads the response.
        IotRequestBuilder.Create("/v1/user/checkSSO")
                .Field("telphone", phone)
                .Sign(SDK_SIGN, true)
                .Call(ignore);
    }
}
