/*
 * Resets a forgotten password using an 11-character account and a verification code. onSendCode
 * requests a code through AuthApi.ForgetPasswordVerificationCode, and whenSendCode starts the
 * send-code countdown once errorNo passes isSuccessful. onForgetPassword validates the inputs and
 * calls AuthApi.ForgetPassword; whenForgetPassword then stores the credentials from the extra map
 * with User.Set and closes the screen. The code request and the reset are separate calls, and the
 * reset does not check here that a code was requested first.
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

public class ForgetPasswordActivity extends BaseJumpActivity {
    private final TextWatcher onInputChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-emptiness is checked here; length and format are left to onForgetPassword,
            // so an enabled button can still end in a validation message.
            helper.setEnabled(R.id.next, helper.getTrim(R.id.account).length() > 0
                    && helper.getTrim(R.id.password).length() > 0
                    && helper.getTrim(R.id.validate_code).length() > 0);
        }
    };
    private final LorlaTorCallback whenSendCode = new LorlaTorCallback() {
        @Override
        public void onSuccess(int errorNo, String result, String original, Map<String, Object> extra) {
            if (isSuccessful(errorNo)) {
                Toast.msg("发送成功");
                // startCountDown is called only on a successful reply, so a failed request leaves
                // the send-code view untouched. The view found under send_code is assigned to
                // SendCodeText, so in this layout it must be of that type.
                SendCodeText sendCodeText = helper.getView(R.id.send_code);
                sendCodeText.startCountDown();
            } else {
                Toast.msg("请求验证码失败。", result);
            }
        }

        @Override
        public void onFailure(Throwable t, String result, Map<String, Object> extra) {
            // Shows only the result text, without the prefix used by the other failure branches.
            Toast.msg(result);
        }
    };
    private final View.OnClickListener onSendCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the length is checked, so any 11 characters pass and the request is sent.
            if (helper.getTrim(R.id.account).length() != 11) {
                Toast.msg("请输入11位手机号");
            } else {
                AuthApi.ForgetPasswordVerificationCode(helper.getTrim(R.id.account), whenSendCode);
            }
        }
    };
    private final LorlaTorCallback whenForgetPassword = new LorlaTorCallback() {
        @Override
        public void onSuccess(int errorNo, String result, String original, Map<String, Object> extra) {
            if (isSuccessful(errorNo)) {
                Toast.msg("重置成功");
                SmartMap reqParam = SmartMap.Create().addAll(extra);
                User.Set(reqParam.str("system-account"), reqParam.str("system-password"));
                finish();
            } else {
                Toast.msg("重置失败。", result);
            }
        }

        @Override
        public void onFailure(Throwable t, String result, Map<String, Object> extra) {
            Toast.msg("重置失败。", result);
        }
    };
    private final View.OnClickListener onForgetPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String account = helper.getTrim(R.id.account);
            String password = helper.getTrim(R.id.password);
            String verify_code = helper.getTrim(R.id.validate_code);
            // Checks run top to bottom and stop at the first failure. Example: an 11-character
            // account, a 10-character password and the code 12345 reach the last check and fail on
            // length, so no request is made. The code is rejected when O.isNaN(verify_code) is
            // true or its length is not exactly 6.
            if (account.length() != 11) {
                Toast.msg("请输入11位手机号");
            } else if (password.length() < 8 || password.length() > 20) {
                Toast.msg("密码须8-20位");
            } else if (O.iaN(password)) {
                Toast.msg("密码不能纯数字");
            } else if (O.isNaN(verify_code) || verify_code.length() != 6) {
                Toast.msg("请输入正确的验证码");
            } else {
                AuthApi.ForgetPassword(account, password, verify_code, whenForgetPassword);
            }
        }
    };

    /**
     * Starts from the Activity returned by A.getTopActivity() with FLAG_ACTIVITY_NEW_TASK; there
     * is no branch for a null result here.
     */
    public static void Create() {
        Activity topMostActivity = A.getTopActivity();
        Intent intent = new Intent(topMostActivity, ForgetPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topMostActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_forget_password;
    }

    @Override
    protected void initView() {
        header.title("重置密码");
        helper.setOnClickListener(R.id.next, onForgetPassword)
                .setOnClickListener(R.id.send_code, onSendCode)
                .addTextChangedListener(R.id.account, onInputChange)
                .addTextChangedListener(R.id.password, onInputChange)
                .addTextChangedListener(R.id.validate_code, onInputChange);
    }
}
