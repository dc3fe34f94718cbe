/*
 * Shows the signed-in user's nickname, phone and area code, and lets the user edit the nickname or
 * open the password-change screen. Views are injected through xUtils annotations and filled once
 * in onCreate from User. Clicks reach handleClick through the @Event binding. A nickname edit goes
 * through a dialog and local checks, then UserApi.EditNickName, whose reply lands in
 * whenEditNickname, which updates the label and shows a toast.
 */
package com.lorlator.smarthome.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.api.UserApi;
import com.lorlator.smarthome.auth.controller.ChangePasswordActivity;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.widget.dialog.UnifiedEditDialog;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心
 */
@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {
    @ViewInject(R.id.tv_nick)
    private TextView tv_nick;//昵称

    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;//手机号
    @ViewInject(R.id.tv_area)
    private TextView tv_area;//所在地区
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tv_center.setText("个人中心");
        // When no user is logged in, the three labels keep whatever text the layout gives them.
        if (User.IsLogin()) {
            tv_nick.setText(User.GetUserNickname());
            tv_tel.setText(User.GetUserPhone());
            tv_area.setText(User.GetUserMobileLocationCode());
        }
    }

    @Event({R.id.layout_avatar, R.id.layout_nick, R.id.change_password})
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.layout_avatar://头像
                break;
            case R.id.layout_nick://昵称
                UnifiedEditDialog dialog = new UnifiedEditDialog(this);
                dialog.setClicklistener(new UnifiedEditDialog.ClickListenerInterfaces() {
                    @Override
                    public void doConfirm(String text) {
                        // The input is trimmed first, so input made only of spaces counts as empty
                        // and "  Tom  " is checked and sent as "Tom".
                        String nickname = text.trim();
                        if (TextUtils.isEmpty(nickname)) {
                            ToastUtils.showToast("昵称为空");
                        } else if (nickname.length() > 16) {
                            ToastUtils.showToast("昵称最多16位");
                        } else {
                            if (O.EQ(nickname, User.GetUserNickname())) {
                                ToastUtils.showToast("昵称没有改动");
                            } else {
                                // The request result comes back asynchronously in whenEditNickname
                                // rather than here.
                                UserApi.EditNickName(nickname, whenEditNickname);
                            }
                        }
                    }

                    @Override
                    public void doCancel() {

                    }
                });
                dialog.show();
                // The keyboard is raised right after the dialog is shown, so the user can start
                // typing at once.
                UIUtils.showKeyboard(this);
                break;
            case R.id.change_password://修改密码
                ChangePasswordActivity.Create();
                break;
        }
    }
    /**
     * A single shared callback handles every nickname request made from this screen.
     */
    private final LorlaTorCallback whenEditNickname = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String data, Map<String, Object> params) {
            // onSuccess can still carry a failing business code, so isSuccessful(code) decides
            // between the failure and success toasts.
            if (!isSuccessful(code)) {
                ToastUtils.showToast("保存失败 " + msg);
            } else {
                // The label is set from the "nickname" entry of the params handed to the callback,
                // not from the User cache.
                tv_nick.setText((CharSequence) params.get("nickname"));
                ToastUtils.showToast("保存成功");
            }
        }

        @Override
        public void onFailure(Throwable error, String msg, Map<String, Object> params) {
            ToastUtils.showToast("保存失败 " + msg);
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a non-Activity context, which Android
     * otherwise refuses.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
