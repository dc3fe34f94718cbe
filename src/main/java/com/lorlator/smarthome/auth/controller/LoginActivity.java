/*
 * Sign-in screen. onLogin validates the account and password locally and calls AuthApi.Login, and
 * whenLogin handles the reply. On success it saves the token read from the response, stores the
 * account and password from the callback's extra map with User.Set, and closes the screen. It then
 * reloads devices through DeviceListMergerHelper and, after 100 ms, posts a MessageEvent on the
 * default EventBus. Links open RegisterActivity, ForgetPasswordInternationalizeActivity and two
 * bundled HTML pages in WebViewActivity.
 */
package com.lorlator.smarthome.auth.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.api.AuthApi;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.mine.activity.WebViewActivity;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseJumpActivity {
    @SuppressLint("StaticFieldLeak")
    private final TextWatcher onInputChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only while both account and password are non-empty; the length
            // rules are applied later, in onLogin.
            helper.setEnabled(R.id.login, helper.getTrim(R.id.account).length() > 0
                    && helper.getTrim(R.id.password).length() > 0);
        }
    };

    private final View.OnClickListener onLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String account = helper.getTrim(R.id.account);
            String password = helper.getTrim(R.id.password);
            // Checks stop at the first failure. Example: a 10-character account is rejected at
            // once. An 11-character account with a 12-character password passes the length checks
            // and is sent only if O.iaN(password) returns false.
            if (account.length() != 11) {
                Toast.msg("请输入11位手机号");
            } else if (password.length() < 8 || password.length() > 20) {
                Toast.msg("密码须8-20位");
            } else if (O.iaN(password)) {
                Toast.msg("密码不能纯数字");
            } else {
                AuthApi.Login(account, password, whenLogin);
            }
        }
    };

    private final View.OnClickListener onToRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RegisterActivity.Create();
        }
    };

    private final View.OnClickListener onToForgetPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ForgetPasswordInternationalizeActivity.Create();
        }
    };

    private final LorlaTorCallback whenLogin = new LorlaTorCallback() {
        @Override
        public void onSuccess(int errorNo, String result, String original, Map<String, Object> extra) {
            if (isSuccessful(errorNo)) {
                // The token is parsed from original with GsonHelper under the key token, while
                // result is used only in failure messages.
                User.SaveToken(GsonHelper.toMap(original).str("token"));
                SmartMap reqParam = SmartMap.Create().addAll(extra);
                User.Set(reqParam.str("system-account"), reqParam.str("system-password"));
                Toast.msg("登录成功");
                // finish is called before the device reload and the event. The event is not posted
                // at once: TimeUtil.setTimeout schedules it 100 ms later.
                finish();
                DeviceListMergerHelper.ReloadAllDevices();
                // Subscribers identify this event by the exact string msg_user_login_success, so
                // renaming it here requires the same change wherever it is matched.
                TimeUtil.setTimeout(() -> EventBus.getDefault().post(new MessageEvent<String>("msg_user_login_success")), 100L);
            } else {
                L.w(result);
                Toast.msg("登录失败。", result);
            }
        }

        @Override
        public void onFailure(Throwable t, String result, Map<String, Object> extra) {
            L.e(result);
            Toast.msg("登录失败。", result);
        }
    };

    @Override
    protected void initView() {
        header.title("登录");
        helper.setOnClickListener(R.id.login, onLogin)
                .setOnClickListener(R.id.forget_password, onToForgetPassword)
                .setOnClickListener(R.id.register, onToRegister)
                .setOnClickListener(R.id.tv_user_agreement, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a page bundled in the app's assets in WebViewActivity, with
                        // LoginActivity.this as the context and the title as the third argument.
                        WebViewActivity.start(LoginActivity.this, "file:////android_asset/user_agreement.html", "用户协议");
                    }
                })
                .setOnClickListener(R.id.tv_privacy_policy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(LoginActivity.this, "file:////android_asset/privacy_policy.html", "隐私政策");
                    }
                })
                .addTextChangedListener(R.id.account, onInputChange)
                .addTextChangedListener(R.id.password, onInputChange);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When A.getTopActivity() returns null, the intent is built on A.getApp() and launched through
     * A.startActivity instead. FLAG_ACTIVITY_NEW_TASK is set on both paths.
     */
    public static void Create() {
        Activity topMostActivity = A.getTopActivity();
        if (topMostActivity == null) {
            Intent intent = new Intent(A.getApp(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            A.startActivity(intent);
            return;
        }
        Intent intent = new Intent(topMostActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topMostActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_login;
    }
}
