/*
 * Application class that initializes xUtils, registers the activity tracker and starts the update
 * check on launch.
 */
package com.lorlator.smarthome.application;

import android.app.Application;

import com.lorlator.iot.base.http.utils.AppUtil;
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.utils.A;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Returns the Application found through AppUtil, not a stored field.
     */
    public static Application getInstance() {
        return AppUtil.getApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialized first so the x.http() call inside DisplayConfig.CheckUpdate runs
        // with it ready.
        x.Ext.init(this);
        //A.getTopActivity 靠它记录界面
        registerActivityLifecycleCallbacks(A.ActivityTracker);
        //启动时检查更新, MainActivity 据此提示
        DisplayConfig.CheckUpdate();
    }
}
