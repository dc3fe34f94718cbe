/*
 * Shows a login screen with an area selector, account and password fields, and links to
 * registration, password reset and two bundled HTML pages. Each edit to either field re-runs a
 * watcher that enables the login button only while both trimmed values are non-empty. Pressing
 * login checks the password length and an O.iaN test, then calls AuthApi.LoginV2 with the area
 * number selected at that moment. A successful code stores the token and account pair, closes the
 * screen, reloads devices and, half a second later, posts a login-success event on EventBus.
 */
package com.lorlator.smarthome.auth.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.api.AuthApi;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.auth.view.AreaInput;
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

public class LoginInternationalizeActivity extends BaseJumpActivity {

    /**
     * Assigned in initView and read by onLogin, so it must be set before any login click reaches
     * the network call.
     */
    private AreaInput areaChoice;

    @Override
    protected int getLayoutId() {
        return R.layout.a_login_internationalize;
    }

    @Override
    protected void initView() {
        this.header.title("登录");
        // A layout without R.id.area_number would leave areaChoice null, and the next login
        // attempt that passes validation would fail when it reads the area number.
        areaChoice = findViewById(R.id.area_number);
        helper.setOnClickListener(R.id.login, onLogin)
                .setOnClickListener(R.id.forget_password, onToForgetPassword)
                .setOnClickListener(R.id.register, onToRegister)
                .setOnClickListener(R.id.tv_user_agreement, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the bundled user agreement page inside WebViewActivity, titled
                        // "用户协议"; the privacy link below works the same way with its own file and
                        // title.
                        WebViewActivity.start(LoginInternationalizeActivity.this, "file:///" + "/android_asset/" + "user_agreement.html", "用户协议");
                    }
                })
                .setOnClickListener(R.id.tv_privacy_policy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.start(LoginInternationalizeActivity.this, "file:///" + "/android_asset/" + "privacy_policy.html", "隐私政策");
                    }
                })
                .addTextChangedListener(R.id.account, onInputChange)
                .addTextChangedListener(R.id.password, onInputChange);
    }

    private final TextWatcher onInputChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields are checked on every edit of either one, so typing into the account
            // while the password is empty keeps the button disabled; whitespace-only input counts
            // as empty because the values are trimmed.
            helper.setEnabled(R.id.login, helper.getTrim(R.id.account).length() > 0 && helper.getTrim(R.id.password).length() > 0);
        }
    };

    /**
     * Starts the login screen from the activity that A.getTopActivity returns, or through
     * A.startActivity with the application context when it returns null; FLAG_ACTIVITY_NEW_TASK is
     * added in both branches, which a start from a non-activity context requires.
     */
    public static void Create() {
        Activity topActivity = A.getTopActivity();
        Intent intent;
        if (topActivity == null) {
            intent = new Intent(A.getApp(), LoginInternationalizeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            A.startActivity(intent);
        } else {
            intent = new Intent(topActivity, LoginInternationalizeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            topActivity.startActivity(intent);
        }
    }

    //跳转注册
    private final View.OnClickListener onToRegister = (View view) -> RegisterInternationalizeActivity.Create();

    //跳转忘记密码
    private final View.OnClickListener onToForgetPassword = (View view) -> ForgetPasswordInternationalizeActivity.Create();

    //监听登录
    private final View.OnClickListener onLogin = new View.OnClickListener() {
        public void onClick(View view) {
            String account = helper.getTrim(R.id.account);
            String password = helper.getTrim(R.id.password);
            // Checks run in order and stop at the first failure: a 7- or 21-character password
            // gets the length toast, an 8-character one goes on to the O.iaN test, and only a
            // password passing both reaches AuthApi.LoginV2. The account is not checked here
            // beyond the watcher's non-empty rule.
            if(password.length() < 8 || password.length() > 20) Toast.msg("密码须8-20位");
            else if (O.iaN(password)) Toast.msg("密码不能纯数字");
            else AuthApi.LoginV2(areaChoice.getCurrentNumber(),account, password, whenLogin);
        }
    };

    //登录回调
    private final LorlaTorCallback whenLogin = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String hint, String data, Map<String, Object> obj) {
            // The token is read from the data JSON under "token", while the account and password
            // are read from the obj map under "system-account" and "system-password".
            if (isSuccessful(code)) {
                // 保存Token
                User.SaveToken(GsonHelper.toMap(data).str("token"));
                // 保存用户
                SmartMap map = SmartMap.Create().addAll(obj);
                User.Set(map.str("system-account"), map.str("system-password"));
                // 提示
                Toast.msg("登录成功");
                // finish comes before the device reload and the delayed event, so those run while
                // the screen is already closing; neither uses this activity's views.
                finish();

                DeviceListMergerHelper.ReloadAllDevices();
                // The success event reaches listeners 500 ms after the device reload has been
                // started, not at once.
                TimeUtil.setTimeout(() ->  EventBus.getDefault().post(new MessageEvent<>("msg_user_login_success")), 500L);
            } else {
                // A delivered response with a failing code is logged as a warning and shown with
                // the server hint.
                L.w(hint);
                Toast.msg("登录失败。", hint);
            }
        }

        @Override
        public void onFailure(Throwable e, String msg, Map<String, Object> obj) {
            L.e(msg);
            Toast.msg("登录失败。", msg);
        }
    };
}
