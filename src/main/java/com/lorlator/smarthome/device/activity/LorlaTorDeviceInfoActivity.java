/*
 * Shows one device's details screen, taking the device id and display name from the launching
 * Intent, and lets the user rename, share or remove that device. Each action calls DeviceApi first
 * and hands the change to LorlaTorDeviceManager only on a successful code; failures show a toast
 * with the server message. While the screen is alive, unbindOrRenameListener is registered with
 * LorlaTorDeviceManager, so renames refresh the name label and a removal closes the screen. start
 * builds the Intent whose extras initView and initDataAfterView read back.
 */
package com.lorlator.smarthome.device.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.common.bean.QRCodeBean;
import com.lorlator.smarthome.device.api.DeviceApi;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.JsonUtils;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.widget.dialog.QRCodeDialog;
import com.lorlator.smarthome.widget.dialog.UnifiedEditDialog;

import java.util.Map;

public class LorlaTorDeviceInfoActivity extends BaseJumpActivity {
    /**
     * Device id read from the "iotId" extra in initDataAfterView; every API call, manager call and
     * the registered listener use it, so it stays null until that method has run.
     */
    private String iotId;
    private UnifiedEditDialog editDialog;

    /**
     * QR dialog, created on the first successful share response and reused afterwards.
     */
    private QRCodeDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.a_lorlator_deviceinfo;
    }

    @Override
    protected void initView() {
        editDialog = new UnifiedEditDialog(this);
        editDialog.setClicklistener(new UnifiedEditDialog.ClickListenerInterfaces() {
            @Override
            public void doConfirm(String text) {
                // An empty or null name is rejected here, so no rename request is sent.
                if(TextUtils.isEmpty(text)){
                    ToastUtils.showToast("设备名称为空");
                    return;
                }
                DeviceApi.RenameDevice(iotId, text, new LorlaTorCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
                        // onSuccess only means a response arrived; isSuccessful(code) decides
                        // whether the rename took effect.
                        if(isSuccessful(code)){
                            // The label on this screen is not set here; it changes only through
                            // unbindOrRenameListener.onRename.
                            LorlaTorDeviceManager.RenameDevice(iotId, text);
                        }else{
                            Toast.msg("修改失败。", msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
                        Toast.msg("修改失败。", msg);
                    }
                });
            }

            @Override
            public void doCancel() {

            }
        });
        // The name label starts from the "nickname" extra passed to start, before any rename.
        helper.setText(R.id.tv_name, getIntent().getStringExtra("nickname"))
                .setOnClickListener(R.id.layout_name, onOpenEditDialog)
                .setOnClickListener(R.id.layout_share, onShareDeviceQrCode)
                .setOnClickListener(R.id.layout_remove, onRemoveDevice);

    }

    @Override
    protected void initDataAfterView() {
        iotId = getIntent().getStringExtra("iotId");
    }

    @Override
    protected final void _onCreate() {
        // setIotId receives whatever iotId holds when this runs, so the listener is bound to the
        // real id only if initDataAfterView has already read it.
        LorlaTorDeviceManager.AddUnbindOrRenameListener(unbindOrRenameListener.setIotId(iotId));
    }

    @Override
    protected final void _onDestroy() {
        // Unregistering here keeps the manager from holding the listener of this finished
        // activity.
        LorlaTorDeviceManager.RemoveUnbindOrRenameListener(unbindOrRenameListener);
    }

    public static void start(Context context, String iotId, String nickName){
        Intent intent = new Intent(context, LorlaTorDeviceInfoActivity.class);
        intent.putExtra("iotId", iotId);
        intent.putExtra("nickname", nickName);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final View.OnClickListener onOpenEditDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            editDialog.show();
            // The keyboard is raised right after the dialog shows, so the new name can be typed at
            // once.
            UIUtils.showKeyboard(LorlaTorDeviceInfoActivity.this);
        }
    };

    private final View.OnClickListener onShareDeviceQrCode = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeviceApi.CreateSharedKey(iotId, new LorlaTorCallback() {
                @Override
                public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
                    if(isSuccessful(code)){
                        if (dialog == null) { dialog = new QRCodeDialog(LorlaTorDeviceInfoActivity.this); }

                        // If a QR code from an earlier share is still on screen, this response is
                        // dropped instead of replacing it.
                        if (dialog.isShowing()) { return; }

                        QRCodeBean bean = new QRCodeBean();
                        bean.setType(3); bean.setUid("Lorlator");
                        // Quote characters are stripped from the raw response data, so a JSON
                        // string body such as "\"k1\"" becomes k1 before it is packed with type 3
                        // and the fixed uid.
                        bean.setData(data.replace("\"", ""));

                        String json = JsonUtils.toJson(bean);
                        // An empty serialisation result shows nothing and gives no toast.
                        if (TextUtils.isEmpty(json)) { return; }

                        dialog.show(json);
                    }else{
                        Toast.msg("请求失败。", msg);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
                    Toast.msg("请求失败。", msg);
                }
            });
        }
    };

    private final View.OnClickListener onRemoveDevice = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The try-unbind notice is sent through LorlaTorIotManager only for devices that
            // IsLorlaTorOwned reports as owned, and it goes out before the server request.
            if(DeviceListMergerHelper.IsLorlaTorOwned(iotId)){
                LorlaTorIotManager.sharedLorlaTorIot().sendTryUnbindDevice(iotId);
            }
            DeviceApi.UnBindDevice(iotId, new LorlaTorCallback() {
                @Override
                public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
                    if(isSuccessful(code)){
                        ToastUtils.showToast("移除成功");
                        // The manager is told the device is gone; the screen itself closes only
                        // when unbindOrRenameListener.onRemove runs.
                        LorlaTorDeviceManager.AlreadyRemoveDevice(iotId);
                    }else{
                        Toast.msg("解绑失败。", msg);
                        // A rejected code and a transport failure both report the unbind failure
                        // to LorlaTorIotManager with the same call.
                        LorlaTorIotManager.sharedLorlaTorIot().sendUnbindDeviceFail(iotId);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
                    Toast.msg("解绑失败。", msg);
                    LorlaTorIotManager.sharedLorlaTorIot().sendUnbindDeviceFail(iotId);
                }
            });
        }
    };

    /**
     * Registered in _onCreate and removed in _onDestroy; onRename refreshes the name label and
     * onRemove finishes the screen.
     */
    private final LorlaTorDeviceManager.UnbindOrRenameListener unbindOrRenameListener = new LorlaTorDeviceManager.UnbindOrRenameListener() {
        @Override
        public void onRename(String name) {
            helper.setText(R.id.tv_name, name);
        }

        @Override
        public void onRemove() {
            finish();
        }
    };

}
