/*
 * Hosts the app's three main tabs, each described by one SmartMap in tabContent, whose order fixes
 * the tab positions. Tab clicks, a new intent's "pos" extra and startup all go through
 * setCurrentIndex, which keeps button selection, the ViewPager page and the status bar in step.
 * Creation checks for an optional update and registers the device MQTT link, which is undone on
 * destroy. Every resume shows a blocking prompt while a forced update is required.
 */
package com.lorlator.smarthome.main.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.activity.BaseActivity;
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.main.adapter.MainAdapter;
import com.lorlator.smarthome.main.fragment.FragmentMain;
import com.lorlator.smarthome.main.fragment.MineFragment;
import com.lorlator.smarthome.main.fragment.ShoppingMallFragment;
import com.lorlator.smarthome.main.view.MainTabBtn;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.StatusUtils;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.UrlUtil;
import com.lorlator.smarthome.utils.permission.PermissionHelper;
import com.lorlator.smarthome.utils.permission.PermissionsOperator;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.widget.dialog.UnifiedPromptDialog;
import com.lorlator.smarthome.widget.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Static fields initialize in text order from TabCount = 0, giving PosHome 0, PosMall 1 and
     * PosMine 2, which must match the order in which tabs are added to tabContent.
     */
    private static int TabCount;
    public static int PosHome = TabCount++;
    public static int PosMall = TabCount++;
    public static int PosMine = TabCount++;

    private final List<SmartMap> tabContent = new ArrayList<>();
    {
        // Later reads use these keys: tab_id finds the button and matches clicks, the images and
        // tab_text style the button, statusBarTextWhite picks the status bar look, and page_class
        // becomes the page at the same index.
        tabContent.add(SmartMap.Create().set("tab_id", R.id.home_tab).set("tab_text", A.getApp().getString(R.string.home))
                .set("valid_image", R.mipmap.tab_home_on).set("invalid_image", R.mipmap.tab_home_off)
                .set("statusBarTextWhite",false).set("page_class", FragmentMain.class));
        tabContent.add(SmartMap.Create().set("tab_id", R.id.mall_tab).set("tab_text", A.getApp().getString(R.string.social_contact))
                .set("valid_image", R.mipmap.tab_shequ_on).set("invalid_image", R.mipmap.tab_shequ_off)
                .set("statusBarTextWhite",false).set("page_class", ShoppingMallFragment.class));
        tabContent.add(SmartMap.Create().set("tab_id", R.id.mine_tab).set("tab_text", A.getApp().getString(R.string.mine))
                .set("valid_image", R.mipmap.tab_my_on).set("invalid_image", R.mipmap.tab_my_off)
                .set("statusBarTextWhite",true).set("page_class", MineFragment.class));
    }

    /**
     * Starts at -1 so that selecting tab 0 during initView is not skipped as a repeat.
     */
    private int index = -1;
    /**
     * Selects the tab whose tab_id equals the clicked view's id; any other id changes nothing.
     */
    private final View.OnClickListener onTabClick = view -> {
        for(int i = 0;i< tabContent.size(); i++){
            SmartMap tab_map = tabContent.get(i);
            if(view.getId()==tab_map.num("tab_id")){
                setCurrentIndex(i);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A missing extra gives -1, which setCurrentIndex ignores, so the current tab stays; pos 2
        // (PosMine) would switch to the mine tab.
        setCurrentIndex(intent.getIntExtra("pos",-1));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.a_main;
    }

    @Override
    protected void initView() {
        List clazzs = new ArrayList<>();
        for(SmartMap map:tabContent){
            MainTabBtn tab_btn = helper.getView(map.num("tab_id"));
            tab_btn.setVisibility(View.VISIBLE);
            tab_btn.setValidDrawable(map.num("valid_image"))
                    .setInvalidDrawable(map.num("invalid_image"))
                    .setValidColor(R.color.main1_1479ff)
                    .setInvalidColor(R.color.gray2_333333)
                    .setText(map.str("tab_text")).setOnClickListener(onTabClick);
            // Classes are collected in tabContent order, so adapter page i belongs to tab button
            // i.
            clazzs.add(map.got("page_class"));
        }
        setCurrentIndex(0);
        // An offscreen limit equal to the tab count keeps all three pages alive.
        helper.setPageAdapter(R.id.vp,new MainAdapter(getSupportFragmentManager(),this,clazzs))
                .setOffscreenPageLimit(R.id.vp,tabContent.size());

        // Requests storage write permission; the callback passes the returned list to
        // PermissionHelper.TipMust when O.iNE holds for it.
        PermissionsOperator.Create(this).need(
                Manifest.permission.WRITE_EXTERNAL_STORAGE).request(permissions -> {
            if(O.iNE(permissions)){
                PermissionHelper.TipMust(this,permissions);
            }
        });
    }

    private void setCurrentIndex(int position){
        // Out-of-range positions, such as the -1 default from onNewIntent, return early, as does a
        // repeat of the shown index.
        if(position>=0 && position<tabContent.size()){

        }else{
            return;
        }
        if(position==index){
            return;
        }
        index = position;

        for(int i = 0;i< tabContent.size();i++){
            MainTabBtn tab_btn = helper.getView(tabContent.get(i).num("tab_id"));
            tab_btn.setSelected(position==i);
        }

        helper.setCurrentItem(R.id.vp,position);

        // Only the mine tab sets statusBarTextWhite, so it passes false and 0xff222222, while home
        // and mall pass true and 0xffffffff.
        boolean textColorWhite = tabContent.get(position).is("statusBarTextWhite");
        StatusUtils.setStatusViewColor(this,null, !textColorWhite,
                textColorWhite?0xff222222:0xffffffff,true);
    }

    @Override
    public boolean interceptBack() {
        // clickMilliTime starts at 0, so the first press shows the toast, records its time and
        // returns true. After a press at t=10000, one at t=11500 falls within 12000 and returns
        // false, while one at t=12500 shows the toast again.
        if(System.currentTimeMillis()<=clickMilliTime+2000){
            return false;
        }else{
            ToastUtils.showToast("再按一次退出智能生活");
            clickMilliTime = System.currentTimeMillis();
            return true;
        }
    }

    private long clickMilliTime = 0;

    @Override
    protected void _onCreate() {
        // The MQTT registration is balanced by the unregister call in _onDestroy.
        initData();
        LorlaTorDeviceManager.RegisterLorlaTorMqtt();
        L.i("main onCreate");
        User.CheckAuth();
    }

    @Override
    protected void _onDestroy() {
        LorlaTorDeviceManager.UnRegisterLorlaTorMqtt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("main onResume");
        // This is checked on every resume, so the prompt returns each time the user comes back
        // while a forced update is required. Confirming opens the update URL in a browser, and
        // finishAffinity finishes this activity and those below it with the same affinity.
        if (DisplayConfig.isForceUpdate()) {
            UnifiedPromptDialog mDialog = new UnifiedPromptDialog(this);
            mDialog.setClicklistener(new UnifiedPromptDialog.ClickListenerInterfaces() {
                @Override
                public void doConfirm() {
                    UrlUtil.OpenByBrowser(DisplayConfig.GetUpdateUrl());
                    finishAffinity();
                }

                @Override
                public void doCancel() {
                }
            });
            mDialog.show();
            mDialog.setTitleText("当前版本太旧不可再使用，将打开最新版本的下载地址");
            mDialog.setSecondbtnText("确定");
            mDialog.setFirstbtnHide();
            mDialog.setCancelable(false);
            mDialog.show();
        }else{
            L.i("不用强制更新");
        }
    }

    @Override
    protected void onPause() {
        L.i("main onPause");
        super.onPause();
    }

    private void initData() {
        // The optional dialog shows only when no forced update applies, so it never appears
        // alongside the blocking prompt from onResume.
        if (!DisplayConfig.isForceUpdate() && DisplayConfig.isNeedUpdate()) {
            UpdateDialog dialog = new UpdateDialog(this);
            dialog.show();
        }else{
            L.i("不用提示更新");
        }
    }



}
