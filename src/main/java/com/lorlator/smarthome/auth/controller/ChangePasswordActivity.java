/*
 * Screen for changing the password of the account shown in the account field. initView fills that
 * field from User.GetUserAccount() and wires the listeners. onInputChange enables the next button
 * only while the three password fields are non-empty, and onChangePassword runs a chain of local
 * checks before calling AuthApi.ChangePassword. The reply arrives in whenChangePassword, which on
 * success stores the account and password taken from the callback's extra map with User.Set and
 * closes the screen. The forget-password link opens ForgetPasswordInternationalizeActivity.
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
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import java.util.Map;

public class ChangePasswordActivity extends BaseJumpActivity {

    private final TextWatcher onInputChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit of the three password fields only; the account field has no
            // watcher, so it never affects the button. Example: old and new filled but verify
            // empty gives false, so next stays disabled.
            helper.setEnabled(R.id.next, helper.getTrim(R.id.old_password).length() > 0
                    && helper.getTrim(R.id.new_password).length() > 0
                    && helper.getTrim(R.id.verify_password).length() > 0);
        }
    };

    private final View.OnClickListener onToForgetPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ForgetPasswordInternationalizeActivity.Create();
        }
    };

    private final LorlaTorCallback whenChangePassword = new LorlaTorCallback() {
        @Override
        public void onSuccess(int errorNo, String result, String original, Map<String, Object> extra) {
            // The outcome depends only on errorNo through isSuccessful; the result text is shown
            // to the user only on the failing branch.
            if (isSuccessful(errorNo)) {
                Toast.msg("修改成功");
                // The stored credentials come from the callback's extra map under these two keys,
                // not from the input fields, so User.Set saves whatever those keys hold.
                SmartMap reqParam = SmartMap.Create().addAll(extra);
                User.Set(reqParam.str("system-account"), reqParam.str("system-password"));
                finish();
            } else {
                L.w(result);
                Toast.msg("修改失败。", result);
            }
        }

        @Override
        public void onFailure(Throwable t, String result, Map<String, Object> extra) {
            L.e(result);
            Toast.msg("修改失败。", result);
        }
    };
    private final View.OnClickListener onChangePassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String account = helper.getTrim(R.id.account);
            String password = helper.getTrim(R.id.old_password);
            String new_password = helper.getTrim(R.id.new_password);
            String verify_password = helper.getTrim(R.id.verify_password);
            // Checks run in this order and only the first failing one shows its message; nothing
            // is sent until all pass. Example: a 6-character new password that matches the verify
            // field and differs from the old one stops at the length check with no request. The
            // old password is held to the same 8-20 length check as the new one.
            if(O.NEQ(new_password, verify_password)){
                Toast.msg("两次输入的密码不一致");
            }
            else if (O.EQ(new_password, password)){
                Toast.msg("新密码不能跟旧密码一样");
            }
            else if (new_password.length() < 8 || new_password.length() > 20){
                Toast.msg("新密码须8-20位");
            }
            else if (O.iaN(new_password)) {
                Toast.msg("新密码不能纯数字");
            }
            else if (password.length() < 8 || password.length() > 20){
                Toast.msg("密码须8-20位");
            }
            else if (O.iaN(password)) {
                Toast.msg("密码不能纯数字");
            } else {
                AuthApi.ChangePassword(account, password, new_password, whenChangePassword);
            }
        }
    };

    /**
     * Starts the screen from the Activity returned by A.getTopActivity() with
     * FLAG_ACTIVITY_NEW_TASK; unlike LoginActivity.Create there is no branch for a null result.
     */
    public static void Create() {
        Activity topMostActivity = A.getTopActivity();
        Intent intent = new Intent(topMostActivity, ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topMostActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_change_password;
    }

    @Override
    protected void initView() {
        header.title("修改密码");
        helper.setText(R.id.account, User.GetUserAccount())
                .setOnClickListener(R.id.next, onChangePassword)
                .setOnClickListener(R.id.forget_password, onToForgetPassword)
                .addTextChangedListener(R.id.old_password, onInputChange)
                .addTextChangedListener(R.id.new_password, onInputChange)
                .addTextChangedListener(R.id.verify_password, onInputChange);
    }
}
