/*
 * Base screen for operating one device, identified by the iotId and nickname that Start puts into
 * the launching Intent. beforeInitView reads those extras, fills the optional device-info button
 * and asks the subclass for its properties listener. _onCreate registers that listener and a
 * shared unbind/rename listener under the same iotId, then requests the device's current
 * properties. _onDestroy unregisters both. Subclasses supply only the layout, their views and the
 * listener that turns property messages into screen state.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.IdRes;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.LorlaTorDeviceInfoBtn;

/**
 * 设备操作页面的基类
 */
public abstract class LorlaTorBaseOperateActivity extends BaseJumpActivity {

    protected String iotId;
    protected LorlaTorDeviceInfoBtn deviceInfo;
    private LorlaTorDeviceManager.PropertiesListener propertiesListener;


    /**
     * Called once from beforeInitView. The result must not be null, because _onCreate calls
     * setIotId on it.
     */
    protected abstract LorlaTorDeviceManager.PropertiesListener setPropertiesListener();

    @Override
    protected final void beforeInitView() {
        iotId = getIntent().getStringExtra("iotId");
        // May be null when the subclass layout has no view with getDeviceInfoId, so every later
        // use of deviceInfo is guarded.
        deviceInfo = findViewById(getDeviceInfoId());
        if (deviceInfo != null) {
            String nickname = getIntent().getStringExtra("nickname");
            deviceInfo.setIotId(iotId);
            deviceInfo.setNickname(nickname);
        }
        propertiesListener = setPropertiesListener();
    }


    @Override
    protected final void _onCreate() {
        // Both listeners are tagged with this page's iotId before they are registered, and only
        // then is the current state requested.
        LorlaTorDeviceManager.AddPropertiesListener(propertiesListener.setIotId(iotId));
        LorlaTorDeviceManager.AddUnbindOrRenameListener(unbindOrRenameListener.setIotId(iotId));
        LorlaTorDeviceManager.GetDeviceProperties(iotId);
    }

    @Override
    protected final void _onDestroy() {
        LorlaTorDeviceManager.RemovePropertiesListener(propertiesListener);
        LorlaTorDeviceManager.RemoveUnbindOrRenameListener(unbindOrRenameListener);
    }

    static <T extends LorlaTorBaseOperateActivity> void Start(
            Context context,
            String iotId,
            String nickname,
            Class<T> targetClass) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("iotId", iotId);
        intent.putExtra("nickname", nickname);
        // NEW_TASK lets the caller pass a non-Activity Context, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final LorlaTorDeviceManager.UnbindOrRenameListener unbindOrRenameListener =
            new LorlaTorDeviceManager.UnbindOrRenameListener() {
                @Override
                public void onRename(String nickname) {
                    //设置新名称
                    if (deviceInfo == null) return;
                    deviceInfo.setNickname(nickname);
                }

                @Override
                public void onRemove() {
                    finish();//若设备被删除就关闭页面
                }
            };

    @IdRes
    protected int getDeviceInfoId() {
        return R.id.icon_info;
    }

    @Override
    protected boolean isWhiteBarText() {
        return true;
    }
}
