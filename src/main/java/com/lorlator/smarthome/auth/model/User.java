/*
 * Keeps the signed-in account, password and token in LocalStorage under fixed keys, and reads the
 * profile from the UserInfo held by the LorlaTorIotManager singleton. Login state is simply
 * whether that manager holds a UserInfo. Clear removes the stored values, clears the manager's
 * auth info when a profile exists, posts a logout MessageEvent on EventBus and resets the device
 * list merger. CheckAuth asks the manager to check auth, then registers a listener that reacts to
 * an invalid token by clearing, returning to MainActivity and opening the login screen. The
 * profile getters return "--", or 0 for gender, when no profile is loaded.
 */
package com.lorlator.smarthome.auth.model;

import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.iot.listener.IotAuthTokenInvalidListener;
import com.lorlator.iot.user.UserInfo;
import com.lorlator.smarthome.auth.controller.LoginInternationalizeActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.main.activity.MainActivity;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.LocalStorage;
import com.lorlator.smarthome.utils.O;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"unused"})
public class User {
    // Account and password keys are removed by Clear; the token key below is overwritten with an
    // empty string instead.
    private static final String SaveKeyAccount = "s__account";
    private static final String SaveKeyPassword = "s__password";

    private static void RemoveUserAccount() {
        LocalStorage.remove(SaveKeyAccount);
    }

    private static void RemoveUserPassword() {
        LocalStorage.remove(SaveKeyPassword);
    }

    // Writes the account first, then the password; only the account is passed to the log call.
    public static void Set(String account, String password) {
        L.w("account=", account);
        SetUserAccount(account);
        SetUserPassword(password);
    }

    private static final String SaveKeyToken = "s__k__token";

    public static void SaveToken(String token) {
        LocalStorage.put(SaveKeyToken, token);
    }

    // Yields an empty string both when no token was ever saved and after Clear, since Clear writes
    // "" rather than removing the key.
    public static String GetToken() {
        return LocalStorage.get(SaveKeyToken, "");
    }

    public static void Clear() {
        //清除数据
        RemoveUserAccount();
        RemoveUserPassword();
        SaveToken("");
        // The manager's auth info is cleared only when it currently holds a UserInfo.
        if (HasUserInfo()) LorlaTorIotManager.sharedLorlaTorIot().clearAuthInfo();
        //发送消息
        EventBus.getDefault().post(new MessageEvent<>("msg_user_logout_success"));
        //清空列表合并
        DeviceListMergerHelper.ClearDevices();
    }

    public static void CheckAuth() {
        LorlaTorIotManager.sharedLorlaTorIot().checkIfAuth();
        // The listener is attached only after this 200 ms timeout. Each call to CheckAuth
        // registers one more listener.
        TimeUtil.setTimeout(new Runnable() {
            @Override
            public void run() {
                LorlaTorIotManager.sharedLorlaTorIot().addAuthTokenInvalidListener(new IotAuthTokenInvalidListener() {
                    @Override
                    public void onInvalid(int code) {
                        // Clear runs in either branch, so storage is wiped and the logout event is
                        // posted whether or not a profile is still loaded.
                        L.i("IotAuthTokenInvalidListener");
                        L.w("code=", code);
                        //已登录的情况
                        if (User.HasUserInfo()) {
                            //清理用户数据
                            Clear();
                            //清空列表合并
                            DeviceListMergerHelper.ClearDevices();
                        } else Clear();
                        //移除所有界面,回到主界面
                        A.FilterActivities(MainActivity.class);
                        //去登录界面
                        TimeUtil.setTimeout(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 500 ms after the activity stack has been filtered down to
                                // MainActivity.
                                LoginInternationalizeActivity.Create();
                            }
                        }, 500);
                    }
                });
            }
        }, 200);
    }

    private static void SetUserAccount(String account) {
        LocalStorage.put(SaveKeyAccount, account);
    }

    private static void SetUserPassword(String password) {
        LocalStorage.put(SaveKeyPassword, password);
    }

    public static String GetUserAccount() {
        return LocalStorage.get(SaveKeyAccount, "");
    }

    public static String GetUserPassword() {
        return LocalStorage.get(SaveKeyPassword, "");
    }

    public static boolean HasUserInfo() {
        return LorlaTorIotManager.sharedLorlaTorIot().getUserInfo() != null;
    }

    //是否已登录
    public static boolean IsLogin() {
        // Same check as HasUserInfo.
        return LorlaTorIotManager.sharedLorlaTorIot().getUserInfo() != null;
    }

    //优先手机号,否则昵称
    public static String GetUserTitle() {
        UserInfo userInfo = LorlaTorIotManager.sharedLorlaTorIot().getUserInfo();
        // "--" is the placeholder for every string getter below when no profile is loaded.
        if (userInfo == null) return "--";
        else return O.ED(userInfo.telphone, userInfo.nick_name);
    }

    //客户手机号
    public static String GetUserPhone(){
        UserInfo userInfo = LorlaTorIotManager.sharedLorlaTorIot().getUserInfo();
        if (userInfo == null) return "--";
        else return O.ED(userInfo.telphone, "--");
    }

    //用户昵称
    public static String GetUserNickname() {
        UserInfo userInfo = LorlaTorIotManager.sharedLorlaTorIot().getUserInfo();
        if (userInfo == null) return "--";
        else return O.ED(userInfo.nick_name, "--");
    }

    //用户头像
    public static String GetUserAvatar() {
        UserInfo userInfo = LorlaTorIotManager.sharedLorlaTorIot().getUserInfo();
        if (userInfo == null) return "--";
        else return O.ED(userInfo.avatar, "--");
    }

    //国家代码
    public static String GetUserMobileLocationCode() {
        UserInfo userInfo = LorlaTorIotManager.sharedLorlaTorIot().getUserInfo();
        if (userInfo == null) return "--";
        else return O.ED(userInfo.mobile_location_code, "--");
    }

    //性别
    public static int GetUserGender() {
        UserInfo userInfo = LorlaTorIotManager.sharedLorlaTorIot().getUserInfo();
        // 0 is returned both with no profile and for a profile whose gender is 0, so callers
        // cannot tell those apart.
        if (userInfo == null) return 0;
        else return userInfo.gender;
    }

    //必要时跳转登录页
    public static boolean NeedLogin() {
        // True means a profile is already loaded. False means data was cleared and the login
        // screen opened, so callers should proceed only on true.
        if (User.HasUserInfo()) return true;
        else {
            L.w("NeedLogin");
            //清空数据
            Clear();
            //跳转界面
            LoginInternationalizeActivity.Create();
            return false;
        }
    }
}
