/*
 * Base screen that builds its content from a layout id supplied by the subclass and runs the
 * subclass hooks in a fixed order: onCreate reads the launch intent, inflates the layout through
 * ViewOperator, sets it as the content view and styles the status bar. It then calls initView,
 * initDataAfterView and _onCreate in that order. Back presses and onClickBack both go through
 * finish, where interceptBack can keep the activity open and onBeforeFinish runs just before it
 * closes.
 */
package com.lorlator.smarthome.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.StatusUtils;

public abstract class BaseActivity extends FragmentActivity {


    protected Intent intent;

    protected ViewOperator helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        helper = ViewOperator.Create(setLayoutId(), this);

        setContentView(helper.getItemView());

        StatusUtils.setStatusBar(this);

        initView();

        initDataAfterView();

        _onCreate();
    }

    protected void _onCreate() {

    }

    /**
     * activity layout assets file id.
     */
    @LayoutRes
    protected abstract int setLayoutId();


    //子View初始化时需要用到的viewObject
    //应在initView初始化
    protected abstract void initView();

    //在所有view和事件初始化完毕之后调用
    protected void initDataAfterView() {

    }


    @Override
    protected void onDestroy() {
        // Subclass cleanup runs before the framework's own onDestroy.
        _onDestroy();
        super.onDestroy();
    }

    protected void _onDestroy() {

    }

    public boolean interceptBack() {
        return false;
    }

    protected void onBeforeFinish() {

    }

    protected final View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    //返回键走 finish(), 由 interceptBack 拦截 (Android 12 起任务根界面的返回不再调用 finish)
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // When interceptBack returns true, the activity stays open and onBeforeFinish is skipped.
        if (interceptBack()) return;

        onBeforeFinish();

        super.finish();
    }

}
