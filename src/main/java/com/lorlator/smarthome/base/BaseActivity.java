/*
 * Activity base that runs xUtils injection and then wires the shared title bar views, if the
 * layout has them, to overridable click handlers.
 */
package com.lorlator.smarthome.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorlator.smarthome.R;

import org.xutils.x;

/**
 * xUtils 注入式的界面: 类上 @ContentView, 字段 @ViewInject, 方法 @Event;
 * 标题栏 tv_center / tv_right / iv_left(返回)
 */
public class BaseActivity extends FragmentActivity {
    protected TextView tv_center;
    protected TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so the @ContentView layout is set before the findViewById calls
        // below.
        x.view().inject(this);
        tv_center = findViewById(R.id.tv_center);
        tv_right = findViewById(R.id.tv_right);
        View left = findViewById(R.id.iv_left);
        // The title bar views are optional; a layout without them gets no listener and no error.
        if (left != null) {
            left.setOnClickListener(v -> onLeftClick());
        }
        if (tv_right != null) {
            tv_right.setOnClickListener(v -> onRightClick());
        }
    }

    /**
     * By default the back button only finishes this activity.
     */
    protected void onLeftClick() {
        finish();
    }

    /**
     * Empty by default; subclasses override it to react to the right-hand title text.
     */
    protected void onRightClick() {

    }
}
