/*
 * Drives the account tab: a header with login state and user title, counters for owned and shared
 * devices, an update dot, and rows that open account screens. State comes from three places.
 * DeviceListMergerHelper change callbacks are registered in onCreate and removed in onDestroy.
 * EventBus messages on the main thread report login, logout and message-count refresh. onResume
 * reads the counts and the update flag again. A QR scan runs from a camera permission request
 * through CaptureActivity and onActivityResult to handleInfo, which may bind a shared device and
 * reload the device list.
 */
package com.lorlator.smarthome.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.BaseFragment;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.common.bean.QRCodeBean;
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.device.activity.CaptureActivity;
import com.lorlator.smarthome.device.api.DeviceApi;
import com.lorlator.smarthome.mine.activity.AccountActivity;
import com.lorlator.smarthome.mine.activity.MessageCenterActivity;
import com.lorlator.smarthome.mine.activity.MyDeviceActivity;
import com.lorlator.smarthome.mine.activity.SettingActivity;
import com.lorlator.smarthome.mine.activity.ShareDeviceActivity;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.JsonUtils;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.PermissionUtils;
import com.lorlator.smarthome.utils.StringUtils;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.permission.PermissionHelper;
import com.lorlator.smarthome.utils.permission.PermissionsOperator;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements UMShareListener {

    /**
     * These views are injected by xUtils from fragment_mine, so they can be used from
     * onActivityCreated onward.
     */
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_num_connected)
    private TextView tv_num_connected;
    @ViewInject(R.id.tv_num_shared)
    private TextView tv_num_shared;
    @ViewInject(R.id.setting_point)
    private View setting_point;
    @ViewInject(R.id.tv_num_message)
    private TextView tv_num_message;

    /**
     * 88 is matched in onRequestPermissionsResult. 89 is both sent by the share-app row and
     * matched there.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 88;
    private static final int PERMISSIONS_REQUEST_EXTERNAL = 89;

    private static final int HANDLE_COUNT_MESSAGE = 50;
    private static final int HANDLE_BIND_SHAREDEVICE = 51;
    private static final int HANDLE_LIST_BIND = 52;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subscriptions last from onCreate to onDestroy, longer than a single view lifetime,
        // and onDestroy removes them.
        EventBus.getDefault().register(this);
        DeviceListMergerHelper.AddDevicesListChangeListener(devicesListChangeListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because the injected views exist by this point.
        initView();
    }

    @Override
    public void onDestroy() {
        DeviceListMergerHelper.RemoveDevicesListChangeListener(devicesListChangeListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        iv_head.setImageResource(User.IsLogin() ? R.mipmap.icon_head_login : R.mipmap.icon_head_logout);

        if (User.IsLogin()) {
            // When the user is logged in but has no user info, tv_tel and tv_tip keep whatever the
            // layout set.
            if (User.HasUserInfo()) {
                tv_tel.setText(User.GetUserTitle());
                tv_tip.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged-out state shows the please_login string and hides the tip, keeping its space.
            tv_tel.setText(getActivity().getString(R.string.please_login));
            tv_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * xUtils sends clicks on every listed id to this one method, which switches on the id.
     */
    @Event({R.id.layout_shared_device, R.id.iv_scan,
            R.id.layout_my_device, R.id.layout_message_center,
            R.id.layout_setting, R.id.layout_account, R.id.layout_manual, R.id.layout_share_app,
            R.id.layout_tmallgenie})
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.layout_shared_device: { //共享设备
                // Most rows go ahead only when User.NeedLogin() returns true. The scan case writes
                // the same condition as an early return.
                if (User.NeedLogin()) {
                    ShareDeviceActivity.start(getActivity());
                }
                break;
            }
            case R.id.iv_scan: {
                if (!User.NeedLogin()) return;
                // Asks for CAMERA through PermissionsOperator. The callback either opens the
                // scanner or passes the result to PermissionHelper.TipNeed.
                PermissionsOperator.Create(getActivity())
                        .need(Manifest.permission.CAMERA)
                        .request(result -> {
                            if (O.iE(result)) {
                                scanningTD();
                            } else {
                                PermissionHelper.TipNeed(getActivity(), result);
                            }
                        });
                break;
            }
            case R.id.layout_my_device: {//我的设备
                if (User.NeedLogin()) {
                    MyDeviceActivity.start(getActivity());
                }
                break;
            }
            case R.id.layout_message_center: {//消息中心
                if (User.NeedLogin()) {
                    MessageCenterActivity.start(getActivity());
                }
                break;
            }
            case R.id.layout_setting: {//设置
                if (User.NeedLogin()) {
                    SettingActivity.start(getActivity());
                }
                break;
            }
            case R.id.layout_account: {//账户
                if (User.NeedLogin()) {
                    AccountActivity.start(getActivity());
                }
                break;
            }
            case R.id.layout_manual: {//用户手册
                // The manual row only shows a placeholder toast and has no login check.
                ToastUtils.showToast("敬请期待");
                break;
            }
            case R.id.layout_share_app: {//分享APP
                // Sharing needs no login. A missing storage permission is requested with code 89,
                // and shareApp then runs from onRequestPermissionsResult once it is granted.
                if (PermissionUtils.isLacksOfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_EXTERNAL);
                } else {
                    shareApp();
                }
                break;
            }
            case R.id.layout_tmallgenie: {
                if (User.NeedLogin()) {
                    // This row only shows a toast message and starts no screen.
                    Toast.msg("请到天猫精灵app操作");
                }
                break;
            }
        }
    }

    private void scanningTD() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Request code 6 is paired with the resultCode 7 check in onActivityResult.
        startActivityForResult(intent, 6);
    }

    private void handleInfo(String info) {
        // A null bean or a uid other than the expected constant shows the wrong-code toast. A
        // matching uid whose type is not 3 does nothing at all.
        QRCodeBean qrCodeBean = JsonUtils.getObjFromJsonStr(info, QRCodeBean.class);
        if (qrCodeBean != null && "Lorlator".equals(qrCodeBean.getUid())) {
            if (qrCodeBean.getType() == 3) {
                DeviceApi.BindDeviceByShared(qrCodeBean.getData(), whenLorlaTorDeviceBindByShared);
            }
        } else {
            ToastUtils.showToast("请扫描正确的二维码");
        }
    }

    private final LorlaTorCallback whenLorlaTorDeviceBindByShared = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String message, String data, Map<String, Object> datas) {
            // On a successful code the device list reloads, so the change listeners here and in
            // FragmentMain update counters and the grid.
            if (isSuccessful(code)) {
                DeviceListMergerHelper.ReloadAllDevices();
                ToastUtils.showToast("绑定成功");
            } else {
                // A non-success code and a transport failure show the same failure toast.
                Toast.msg("绑定失败");
            }
        }

        @Override
        public void onFailure(Throwable e, String message, Map<String, Object> datas) {
            Toast.msg("绑定失败");
        }
    };

    private void shareApp() {
        // The same resource is loaded twice. The second copy uses SCALE compression and becomes
        // the thumbnail of the first.
        UMImage image = new UMImage(getActivity(), R.mipmap.bg_share);
        UMImage umImage = new UMImage(getActivity(), R.mipmap.bg_share);
        umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.setThumb(umImage);

        // The panel offers five platforms. setCallback(this) sends the outcome to onStart,
        // onResult, onError and onCancel.
        new ShareAction(getActivity()).withMedia(image).setDisplayList(SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).open();
    }

    /**
     * Nothing is shown when sharing starts; only result, error and cancel show toasts.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Each share toast starts with the platform's display name from StringUtils.getPlatName.
        ToastUtils.showToast(StringUtils.getPlatName(getActivity(), share_media) + "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showToast(StringUtils.getPlatName(getActivity(), share_media) + "分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast(StringUtils.getPlatName(getActivity(), share_media) + "分享取消");
    }

    private final DeviceListMergerHelper.DevicesListChangeListener devicesListChangeListener = new DeviceListMergerHelper.DevicesListChangeListener() {
        @Override
        public void onChange() {
            // Counters show list sizes. For example, 3 owned and 1 shared device display "3" and
            // "1".
            tv_num_connected.setText(String.valueOf(DeviceListMergerHelper.GetOwnedDeviceList().size()));
            tv_num_shared.setText(String.valueOf(DeviceListMergerHelper.GetSharedDeviceList().size()));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reading the counts again on resume keeps them current when returning from another
        // screen, even if no change fired.
        tv_num_connected.setText(String.valueOf(DeviceListMergerHelper.GetOwnedDeviceList().size()));
        tv_num_shared.setText(String.valueOf(DeviceListMergerHelper.GetSharedDeviceList().size()));

        // INVISIBLE, not GONE, so the dot keeps its space in the layout.
        setting_point.setVisibility(DisplayConfig.isNeedUpdate() ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent messageEvent) {
        // Events are told apart only by their message string. Login sets the icon, sets the title
        // when user info exists, and resets the message count to "0".
        if ("msg_user_login_success".equals(messageEvent.getMessage())) {
            L.e("MSG_USER_LOGIN_SUCCESS");
            iv_head.setImageResource(R.mipmap.icon_head_login);
            if (User.HasUserInfo()) {
                tv_tel.setText(User.GetUserTitle());
                tv_tip.setVisibility(View.VISIBLE);
            }
            tv_num_message.setText("0");
        } else if ("msg_user_logout_success".equals(messageEvent.getMessage())) {
            // Logout resets the header to its signed-out look and sets the message count to "0".
            iv_head.setImageResource(R.mipmap.icon_head_logout);
            tv_tel.setText("请登录账号");
            tv_tip.setVisibility(View.INVISIBLE);
            tv_num_message.setText("0");
        } else if ("msg_refresh_message_count".equals(messageEvent.getMessage())) {
            // A refresh request only resets the visible count to "0".
            tv_num_message.setText("0");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, because each request asks for a single
        // permission.
        if (PERMISSIONS_REQUEST_CAMERA == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanningTD();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        } else if (PERMISSIONS_REQUEST_EXTERNAL == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareApp();
            } else {
                ToastUtils.showToast("SD卡权限已关闭");
            }
        } else {
            // Other request codes go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 with result code 7 is handled. A null intent is ignored, and
        // otherwise the scanResult extra goes to handleInfo.
        if (requestCode == 6 && resultCode == 7) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("scanResult");
            handleInfo(result);
        }
    }
}
