/*
 * Manages the login session. On login it saves the phone and token to preferences, opens the
 * downstream connection and starts periodic SSO polling, and on logout it tears all of that down.
 * It also reacts to server replies from token and SSO checks. Checks treat an empty stored token
 * as logged out.
 */
package com.lorlator.iot.user;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorlator.iot.base.http.utils.SPUtils;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.iot.init.IotInit;
import com.lorlator.iot.user.api.AuthApi;

public class Auth {

    private static final String SaveKeyToken = "s_token";
    private static final String SaveKeyPhone = "s_phone";

    /**
     * Main-looper handler, so token-invalid listeners run on the UI thread whichever thread
     * delivered the SSO reply.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void BindIotAccount(
            final String phone,
            final String token,
            final String downstream_username,
            final String downstream_password
    ) {
        SPUtils.put(SaveKeyPhone, phone);
        SPUtils.put(SaveKeyToken, token);
        Log.i("xzx", "[Auth::BindIotAccount]:phone=" + phone);
        Log.w("xzx", "[Auth::BindIotAccount]:token=***");
        Log.e("xzx", "[Auth::BindIotAccount]:downstream_username=" + downstream_username);
        Log.v("xzx", "[Auth::BindIotAccount]:downstream_password=***");
        IotDownStream.Connect(downstream_username, downstream_password);
        SSO.StartCheck();
    }
    static void UnBindIotAccount() {
        // Polling stops first so no further SSO request is queued while the session is torn down;
        // the saved phone key is kept.
        SSO.StopCheck();
        // 请求服务器，登出账号
        AuthApi.Logout();

        SPUtils.remove(SaveKeyToken);

        IotDownStream.Close();

        // Blank name and phone make UserInfo.Read return null from now on.
        UserInfo.Write("", "", "", "", 0);
    }

    public static void ClearData() {
        Auth.UnBindIotAccount();
    }
    public static UserInfo GetUserInfo() {
        return UserInfo.Read();
    }

    public static void CheckToken() {
        Log.i("xzx", "CheckToken");
        if (!"".equals(Auth.GetToken())) {
            Log.w("xzx", "CheckTokenValid " + SPUtils.get(Auth.SaveKeyPhone, ""));
            AuthApi.CheckTokenValid(SPUtils.get(Auth.SaveKeyPhone, ""));
        }
    }

    public static String GetToken() { return SPUtils.get(SaveKeyToken, ""); }
    static String GetUserAccount() { return SPUtils.get(SaveKeyPhone, ""); }

    public static void HandleSSO(String result) {
        final MapBean map = GsonUtil.toMap(result);
        final int code = map.num("code");
        // Only these three codes end the session; any other code, including -1 for a missing or
        // non-integer code, is ignored.
        if (code != 1001
                && code != 1002
                && code != 1008
        ) {
            return;
        }

        SSO.StopCheck();
        // Unbinds only if a token is still stored, so a repeated invalid reply does not log out
        // twice.
        if (false == "".equals(Auth.GetToken())) {
            Auth.UnBindIotAccount();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                IotInit.HandleAuthTokenInvalid(code);
            }
        });
    }

    public static void HandleCheckToken(String result) {
        MapBean resultObject = GsonUtil.toMap(result);
        Log.w("xzx", result);
        int code = resultObject.num("code");
        // Any 2xx code reconnects the downstream link and restarts SSO polling; other codes change
        // nothing.
        if (code >= 200 && code < 300) {
            IotDownStream.ConnectForce();
            SSO.StartCheck();
        }
    }

}
