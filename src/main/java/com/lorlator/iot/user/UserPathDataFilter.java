/*
 * Inspects each API reply by its request path and, when the reply code is 2xx, mirrors the result
 * into local session state. Logout unbinds, login saves the profile and binds the account, and
 * name or gender edits patch the stored profile. Replies with other codes, or with no code in the
 * JSON, change nothing.
 */
package com.lorlator.iot.user;

import android.util.Log;

import java.util.Map;

public class UserPathDataFilter {

    static public void Check(final String path, String result, final Map<String, Object> bodies) {
        MapBean mainBean = GsonUtil.toMap(result);
        // num returns -1 when the code is absent or non-integer, which falls outside the 2xx check
        // below.
        int code = mainBean.num("code");

        Log.w("xzx", "[UserPathDataFilter::Check]:"
                + "\npath=" + path
        );

        Log.i("xzx", "[UserPathDataFilter::Check]: " + "/v2/user/login".equals(path));

        if (code >= 200 && code < 300) { // OK
            if ("/v1/user/logout".equals(path)) { // 退出登录
                Auth.UnBindIotAccount();
            }
            else if (
                "/v1/user/login".equals(path)
                || "/v2/user/login".equals(path)
            ) { // 登录
                Log.i("xzx", "[UserPathDataFilter::Check]: " + path);
                Log.e("xzx", "miss??");
                // The phone comes from the request body the caller sent, while the profile, token
                // and downstream credentials come from the reply's data object.
                String phone = MapBean.By(bodies).str("telphone");
                Log.w("xzx", "[UserPathDataFilter::Check]: " + path);
                // A missing data object yields an empty MapBean, so every field below becomes an
                // empty string and gender becomes 0.
                MapBean main_data = mainBean.map("data");
                Log.e("xzx", "[UserPathDataFilter::Check]: " + path);
                Log.d("xzx", "[UserPathDataFilter::Check]: " + path);
                Log.v("xzx", "[UserPathDataFilter::Check]:login-UserInfo.Write");
                // The profile is written before binding, so it is already stored when the
                // downstream connection and SSO polling start.
                UserInfo.Write(
                    main_data.str("nick_name")
                    , main_data.str("telphone")
                    , main_data.str("avatar")
                    , main_data.str("mobile_location_code")
                    , main_data.num("gender", 0)
                );
                Auth.BindIotAccount(
                    phone
                        , main_data.str("token")
                        , main_data.str("username")
                        , main_data.str("password")
                );
            }
            else if ("/v1/user/editNickName".equals(path)) {
                UserInfo userInfo = Auth.GetUserInfo();
                // Edits are applied only on top of a stored profile; with none, nothing is
                // written.
                if (null == userInfo) { return; }
                Log.v("xzx", "[UserPathDataFilter::Check]:editNickName-UserInfo.Write");
                UserInfo.Write(
                    (String) bodies.get("nickname")
                    , userInfo.telphone
                    , userInfo.avatar
                    , userInfo.mobile_location_code
                    , userInfo.gender
                );
            }
            else if ("/v1/user/editGender".equals(path)) {
                UserInfo userInfo = Auth.GetUserInfo();
                if (null == userInfo) { return; }
                Object gender = bodies.get("gender");
                Log.v("xzx", "[UserPathDataFilter::Check]:editGender-UserInfo.Write");
                // The request's gender must be an Integer or absent (stored as 0); the cast
                // rejects other types with ClassCastException.
                UserInfo.Write(
                        userInfo.nick_name
                        , userInfo.telphone
                        , userInfo.avatar
                        , userInfo.mobile_location_code
                        , gender != null ? (int) gender : 0
                );
            }
            else {
                Log.v("xzx", "[UserPathDataFilter::Check]: " + path);
            }
        }
    }
}
