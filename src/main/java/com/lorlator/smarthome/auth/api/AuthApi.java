package com.lorlator.smarthome.auth.api;

import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

/**
 * 账号: 登录、注册、忘记密码、修改密码
 * 签名里带回 system-account / system-password, 供回调里保存账号
 */
public class AuthApi {
    /**
     * 登录(手机号)
     */
    public static void Login(String account, String password, LorlaTorCallback callback) {
        // The body carries the phone and password, and the same pair goes in the signs through
        // AccountSigns.
        LorlaTorHttpUtil.request("/v1/user/login",
                SmartMap.Create().set("telphone", account).set("password", password),
                AccountSigns(account, password), callback, true);
    }

    /**
     * 登录(区号 + 手机号)
     */
    public static void LoginV2(String area, String account, String password, LorlaTorCallback callback) {
        // Same as Login, with the area code sent as mobile_location_code.
        LorlaTorHttpUtil.request("/v2/user/login",
                SmartMap.Create().set("mobile_location_code", area).set("telphone", account).set("password", password),
                AccountSigns(account, password), callback, true);
    }

    /**
     * 注册验证码
     */
    public static void RegisterVerificationCode(String phone, LorlaTorCallback callback) {
        // Uses the overload without a signs map, since no account is saved after asking for a
        // code.
        LorlaTorHttpUtil.request("/v1/user/registerVerificationCode",
                SmartMap.Create().set("telphone", phone), callback, true);
    }

    public static void RegisterVerificationCodeV2(String area, String phone, LorlaTorCallback callback) {
        // Same as RegisterVerificationCode, with the area code added.
        LorlaTorHttpUtil.request("/v2/user/registerVerificationCode",
                SmartMap.Create().set("mobile_location_code", area).set("telphone", phone), callback, true);
    }

    /**
     * 注册
     */
    public static void Register(String account, String password, String code, LorlaTorCallback callback) {
        // Sends the SMS code with the new account's phone and password and signs them for saving
        // in the callback.
        LorlaTorHttpUtil.request("/v1/user/register",
                SmartMap.Create().set("telphone", account).set("password", password).set("code", code),
                AccountSigns(account, password), callback, true);
    }

    public static void RegisterV2(String area, String account, String password, String code, LorlaTorCallback callback) {
        // Same as Register, with the area code added.
        LorlaTorHttpUtil.request("/v2/user/register",
                SmartMap.Create().set("mobile_location_code", area).set("telphone", account).set("password", password).set("code", code),
                AccountSigns(account, password), callback, true);
    }

    /**
     * 忘记密码验证码
     */
    public static void ForgetPasswordVerificationCode(String phone, LorlaTorCallback callback) {
        // Only the phone number is sent and no signs are passed.
        LorlaTorHttpUtil.request("/v1/user/forgetPasswordVerificationCode",
                SmartMap.Create().set("telphone", phone), callback, true);
    }

    public static void ForgetPasswordVerificationCodeV2(String area, String phone, LorlaTorCallback callback) {
        // Same as ForgetPasswordVerificationCode, with the area code added.
        LorlaTorHttpUtil.request("/v2/user/forgetPasswordVerificationCode",
                SmartMap.Create().set("mobile_location_code", area).set("telphone", phone), callback, true);
    }

    /**
     * 忘记密码(重置)
     */
    public static void ForgetPassword(String account, String password, String code, LorlaTorCallback callback) {
        // The password sent is the new one being set, and it is also what goes into the signs.
        LorlaTorHttpUtil.request("/v1/user/forgetPassword",
                SmartMap.Create().set("telphone", account).set("password", password).set("code", code),
                AccountSigns(account, password), callback, true);
    }

    public static void ForgetPasswordV2(String area, String account, String password, String code, LorlaTorCallback callback) {
        // Same as ForgetPassword, with the area code added.
        LorlaTorHttpUtil.request("/v2/user/forgetPassword",
                SmartMap.Create().set("mobile_location_code", area).set("telphone", account).set("password", password).set("code", code),
                AccountSigns(account, password), callback, true);
    }

    /**
     * 修改密码
     */
    public static void ChangePassword(String account, String oldPassword, String newPassword, LorlaTorCallback callback) {
        // The signs carry newPassword, not oldPassword, so a callback that saves the account
        // stores the new credentials.
        LorlaTorHttpUtil.request("/v1/user/changePassword",
                SmartMap.Create().set("telphone", account).set("old_password", oldPassword).set("new_password", newPassword),
                AccountSigns(account, newPassword), callback, true);
    }

    /**
     * Builds the signs map with the account under system-account and the given password under
     * system-password.
     */
    private static SmartMap AccountSigns(String account, String password) {
        return SmartMap.Create().set("system-account", account).set("system-password", password);
    }
}
