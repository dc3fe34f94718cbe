/*
 * Shows a registration screen for a phone account, a password and a verification code. Requesting
 * a code first requires an 11-character account and then calls AuthApi.RegisterVerificationCode;
 * on success the SendCodeText view starts its countdown. The next button is enabled only while all
 * three trimmed fields are non-empty. Pressing it validates the account length, the password
 * length, an O.iaN test and a six-character code before calling AuthApi.Register. A successful
 * response stores the returned account pair through User.Set and closes the screen.
 */
package com.lorlator.smarthome.auth.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.api.AuthApi;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.auth.view.SendCodeText;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import java.util.Map;

public class RegisterActivity extends BaseJumpActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.a_register;
    }

    @Override
    protected void initView() {
        this.header.title("注册");
        helper.setOnClickListener(R.id.next, onRegister)
                .setOnClickListener(R.id.send_code, onSendCode)
                .addTextChangedListener(R.id.account, onInputChange)
                .addTextChangedListener(R.id.password, onInputChange)
                .addTextChangedListener(R.id.validate_code, onInputChange);
    }

    private final TextWatcher onInputChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to any of the three fields re-evaluates all three, so clearing the code
            // field disables the button even when the account and password are filled.
            helper.setEnabled(R.id.next, helper.getTrim(R.id.account).length() > 0 && helper.getTrim(R.id.password).length() > 0 && helper.getTrim(R.id.validate_code).length() > 0);
        }
    };

    /**
     * Starts this screen from the activity that A.getTopActivity returns, adding
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void Create() {
        Activity topActivity = A.getTopActivity();
        Intent intent = new Intent(topActivity, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topActivity.startActivity(intent);
    }

    // 监听发送验证码
    private final View.OnClickListener onSendCode = new View.OnClickListener() {
        public void onClick(View view) {
            // The trimmed account must be exactly 11 characters; any other length shows a toast
            // and no request is sent.
            if(helper.getTrim(R.id.account).length() != 11) {
                Toast.msg("请输入11位手机号");
                return;
            }
            AuthApi.RegisterVerificationCode(helper.getTrim(R.id.account), whenSendCode);
        }
    };

    // 监听验证码发送
    private final LorlaTorCallback whenSendCode = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String hint, String data, Map<String, Object> obj) {
            if (isSuccessful(code)) {
                Toast.msg("发送成功");
                SendCodeText sendCode = helper.getView(R.id.send_code);
                // The countdown is started only on a successful code; a failing code or a failed
                // request shows a toast and leaves the view as it was.
                sendCode.startCountDown();
            } else Toast.msg("请求验证码失败。", hint);
        }

        @Override
        public void onFailure(Throwable e, String msg, Map<String, Object> obj) {
            // Unlike the other failure paths, this toast shows the message alone, with no
            // "请求验证码失败。" prefix.
            Toast.msg(msg);
        }
    };

    //监听注册
    private final View.OnClickListener onRegister = new View.OnClickListener() {
        public void onClick(View view) {
            String account = helper.getTrim(R.id.account);
            String password = helper.getTrim(R.id.password);
            String validate_code = helper.getTrim(R.id.validate_code);
            // The checks stop at the first failure. For example, a 7-character account fails the
            // first check. An 11-character account with a 10-character password that O.iaN does
            // not flag and a 5-character code reaches the last check and fails there on length.
            if(account.length() != 11) Toast.msg("请输入11位手机号");
            else if(password.length() < 8 || password.length() > 20) Toast.msg("密码须8-20位");
            else if(O.iaN(password)) Toast.msg("密码不能纯数字");
            else if(O.isNaN(validate_code) || validate_code.length() != 6) Toast.msg("请输入正确的验证码");
            else AuthApi.Register(account, password, validate_code, whenRegister);
        }
    };

    //注册回调
    private final LorlaTorCallback whenRegister = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String hint, String data, Map<String, Object> obj) {
            if (isSuccessful(code)) {
                Toast.msg("注册成功");
                SmartMap map = SmartMap.Create().addAll(obj);
                // The account pair comes from the response obj, not from the typed values; no
                // token is saved here, unlike the login callback.
                User.Set(map.str("system-account"), map.str("system-password"));
                // Closing returns to the previous screen only after User.Set has stored the pair.
                RegisterActivity.this.finish();
            } else Toast.msg("注册失败。", hint);
        }

        @Override
        public void onFailure(Throwable e, String msg, Map<String, Object> obj) {
            Toast.msg("注册失败。", msg);
        }
    };

}
