/*
 * Runs the settings screen, showing the app version, the local cache size and an update marker,
 * with entries for the agreements, update, cache cleaning and logout. Cache size is only shown
 * through a HANDLE_SHOW_CACHE message on the main-thread handler, both at start and after a
 * background clean. An update check starts in onCreate, and the red dot is set from
 * DisplayConfig.isNeedUpdate() at once and again 5000 ms later. The screen registers with EventBus
 * in onCreate and closes when the logout-success message arrives.
 */
package com.lorlator.smarthome.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.common.manager.DataCleanManager;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.widget.dialog.UnifiedPromptDialog;
import com.lorlator.smarthome.widget.dialog.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    private static final int HANDLE_SHOW_CACHE = 50;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;//版本
    @ViewInject(R.id.tv_cache)
    private TextView tv_cache;//缓存
    @ViewInject(R.id.setting_point)
    private View setting_point;//更新红点

    /**
     * The handler is created with no looper argument during activity construction, so it runs on
     * the main thread and can safely touch tv_cache.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message that arrives after finish(), for example from a late cache-clean thread,
            // is dropped without updating views.
            if (isFinishing()) {
                return false;
            }
            if (msg.what == HANDLE_SHOW_CACHE) {
                showCache();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        DisplayConfig.CheckUpdate();
        // The flag is read again 5000 ms after CheckUpdate starts, since the read in initView can
        // still see the value from before the check.
        TimeUtil.setTimeout(new Runnable() {
            @Override
            public void run() {
                setting_point.setVisibility(DisplayConfig.isNeedUpdate() ? View.VISIBLE : View.INVISIBLE);
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.layout_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pages are loaded from the app's bundled assets rather than from the network.
                WebViewActivity.start(SettingActivity.this, "file:////android_asset/user_agreement.html", "用户协议");
            }
        });
        findViewById(R.id.layout_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.start(SettingActivity.this, "file:////android_asset/privacy_policy.html", "隐私政策");
            }
        });
        tv_center.setText("设置");
        tv_version.setText("当前版本: " + UIUtils.getVersionName());
        //展示缓存
        handler.sendEmptyMessage(HANDLE_SHOW_CACHE);

        setting_point.setVisibility(DisplayConfig.isNeedUpdate() ? View.VISIBLE : View.INVISIBLE);
    }

    @Event({R.id.layout_update, R.id.layout_clean, R.id.layout_logout})
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.layout_update:
                // When no update is needed, the red dot is also hidden, in case it was still
                // showing from an earlier flag.
                if (DisplayConfig.isNeedUpdate()) {
                    UpdateDialog dialog = new UpdateDialog(this);
                    dialog.show();
                } else {
                    Toast.msg("已经是最新版本");
                    setting_point.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.layout_clean:
                UnifiedPromptDialog cacheDialog = new UnifiedPromptDialog(this);
                cacheDialog.setClicklistener(new UnifiedPromptDialog.ClickListenerInterfaces() {
                    @Override
                    public void doConfirm() {
                        clearCache();
                    }

                    @Override
                    public void doCancel() {
                    }
                });
                cacheDialog.show();
                cacheDialog.setTitleText("是否清除本地缓存");
                cacheDialog.setSecondbtnText("确定");
                break;
            case R.id.layout_logout:
                // The screen does not finish here; it closes in handleMessage once
                // "msg_user_logout_success" arrives.
                User.Clear();
                break;
        }
    }

    private void showCache() {
        String cache = DataCleanManager.getCacheSize(this);
        // The size string "0.0Byte" is displayed as "0MB"; any other value is shown as
        // DataCleanManager returns it.
        if (cache.equals("0.0Byte")) {
            cache = "0MB";
        }
        tv_cache.setText(cache);
    }

    private void clearCache() {
        // Cleaning runs on a worker thread, which must not touch views, so it sends
        // HANDLE_SHOW_CACHE to the main handler to read and show the new size.
        new Thread() {
            @Override
            public void run() {
                DataCleanManager.cleanInternalCache(SettingActivity.this);
                handler.sendEmptyMessage(HANDLE_SHOW_CACHE);
            }
        }.start();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where finish() is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        if ("msg_user_logout_success".equals(event.getMessage())) {
            finish();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
