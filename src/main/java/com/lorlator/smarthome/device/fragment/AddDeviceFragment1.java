/*
 * First step of adding a device: it shows the phone's current Wi-Fi SSID and collects that
 * network's password. On resume it reads the saved ssid and password from SharedPreferencesUtils,
 * and fills in the password only when the saved SSID matches the current one. On confirm it saves
 * any changed pair, then passes the ssid and password to the optional Handle listener. It also
 * posts them on EventBus as a WifiInfoBean under "msg_add_device_confirm_wifi", so both the
 * listener and any subscriber receive the same values.
 */
package com.lorlator.smarthome.device.fragment;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseFragment;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.device.bean.WifiInfoBean;
import com.lorlator.smarthome.utils.NetworkUtils;
import com.lorlator.smarthome.utils.SharedPreferencesUtils;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_adddevice1)
public class AddDeviceFragment1 extends BaseFragment {

    /**
     * The listener is optional and may be null. setOnConfirmListener returns this so the call can
     * be chained after construction.
     */
    private Handle<SmartMap> onConfirmListener;

    public AddDeviceFragment1 setOnConfirmListener(Handle<SmartMap> onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    @ViewInject(R.id.tv_ssid)
    private TextView tv_ssid;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    @ViewInject(R.id.iv_eye)
    private ImageView iv_eye;

    /**
     * Both fields are loaded in onResume with "" as the default. handleClick relies on them being
     * set before it compares them, which the lifecycle guarantees because the views only take
     * clicks after resume.
     */
    private String wifi_ssid;
    private String wifi_pwd;

    @Override
    public void onResume() {
        super.onResume();

        String ssid = NetworkUtils.getSSID(getActivity());
        wifi_ssid = SharedPreferencesUtils.getInstance().getString("wifi_ssid", "");
        wifi_pwd = SharedPreferencesUtils.getInstance().getString("wifi_pwd", "");
        tv_ssid.setText(ssid);

        // The saved value is the receiver of equals, so a null SSID from NetworkUtils simply
        // counts as a mismatch. For example, if the saved SSID is "home" and the current one is
        // "home", the stored password is filled in with the cursor at its end. Any other SSID
        // leaves the field as it is and opens the keyboard.
        if (wifi_ssid.equals(ssid)) {
            et_pwd.setText(wifi_pwd);
            et_pwd.setSelection(wifi_pwd.length());
        } else {
            UIUtils.showKeyboard(getActivity());
        }

    }

    @Event({R.id.tv_network, R.id.layout_confirm, R.id.iv_eye})
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_network:
                UIUtils.openWifi(getActivity());
                break;
            case R.id.iv_eye:
                // The flag starts as true, so the first tap reveals the password and switches the
                // icon to icon_eye_on.
                isHidePassword = !isHidePassword;
                //显示或者隐藏密码
                et_pwd.setTransformationMethod(isHidePassword ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                //把光标移到末尾
                et_pwd.setSelection(et_pwd.getText().toString().length());
                iv_eye.setImageResource(isHidePassword ? R.mipmap.icon_eye_off : R.mipmap.icon_eye_on);
                break;
            case R.id.layout_confirm:
                String ssid = tv_ssid.getText().toString();
                String pwd = et_pwd.getText().toString();

                // A blank SSID or password makes the confirm tap do nothing: no save, no listener
                // call and no event.
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
                    return;
                }

                // The pair is written only when either value differs from what onResume loaded.
                // Re-confirming the same network and password therefore skips the write.
                if (!wifi_ssid.equals(ssid) || !wifi_pwd.equals(pwd)) {
                    SharedPreferencesUtils.getInstance().saveData("wifi_ssid", ssid);
                    SharedPreferencesUtils.getInstance().saveData("wifi_pwd", pwd);
                }

                if (onConfirmListener != null) {
                    onConfirmListener.handle(SmartMap.Create().set("ssid", ssid).set("pwd", pwd));
                }

                WifiInfoBean wifiInfoBean = new WifiInfoBean(ssid, pwd);
                // The event is posted whether or not a listener is set, so subscribers to
                // "msg_add_device_confirm_wifi" are notified even when onConfirmListener is null.
                EventBus.getDefault().post(new MessageEvent<WifiInfoBean>("msg_add_device_confirm_wifi",wifiInfoBean));

                break;
        }
    }

    //记录是否隐藏密码的状态
    private boolean isHidePassword = true;
}
