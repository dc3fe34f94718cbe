/*
 * Activity base that finds an ActivityHeader in its content view and lets child views register for
 * this activity's lifecycle events and activity results. setContentView(View) looks up the header
 * and then calls beforeInitView. Each lifecycle override first calls super and then forwards the
 * event to every registered ActivityLifecycleCallbacks. onActivityResult sends the data of a
 * RESULT_OK result to the callbacks registered for that request code.
 */
package com.lorlator.smarthome.base;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.base.activity.BaseActivity;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.common.view.ActivityHeader;
import com.lorlator.smarthome.utils.StatusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题栏(ActivityHeader)的界面; 里面的 View 可以登记本界面的生命周期和 onActivityResult 回调
 */
public abstract class BaseJumpActivity extends BaseActivity {

    /**
     * Set by setContentView(View) to the first ActivityHeader found in the content view, or null
     * when there is none.
     */
    protected ActivityHeader header;

    /**
     * Listeners get events only from this activity, not from the whole application.
     */
    private final List<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();
    /**
     * Keyed by requestCode; each code can have several handlers.
     */
    private final SparseArray<List<Handle<Intent>>> resultCallbacks = new SparseArray<>();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * final, so subclasses give their layout through getLayoutId instead.
     */
    @Override
    protected final int setLayoutId() {
        return getLayoutId();
    }

    /**
     * 布局已设置, initView 之前
     */
    protected void beforeInitView() {

    }

    /**
     * Empty by default so subclasses that need no setup skip it.
     */
    @Override
    protected void initView() {

    }

    /**
     * 状态栏文字是否白色
     */
    protected boolean isWhiteBarText() {
        return false;
    }

    /**
     * The header is looked up before beforeInitView runs, so that hook can already use it.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        header = findHeader(view);
        beforeInitView();
    }

    /**
     * Depth-first search in child order: for a root with children [A, B] where A holds an
     * ActivityHeader, the one inside A is returned and B is never visited.
     */
    private static ActivityHeader findHeader(View view) {
        if (view instanceof ActivityHeader) {
            return (ActivityHeader) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ActivityHeader found = findHeader(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // header is non-null here only if setContentView(View) already ran and found an
        // ActivityHeader.
        super.onCreate(savedInstanceState);
        //有标题栏时内容让出状态栏
        StatusUtils.setStatusViewColor(this, null, !isWhiteBarText(), Color.TRANSPARENT, header != null);
        // Iterates over a copy so a callback can add or remove listeners while being called
        // without a ConcurrentModificationException.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Copy taken for the same reason as in onCreate.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copy taken for the same reason as in onCreate.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copy taken for the same reason as in onCreate.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Copy taken for the same reason as in onCreate.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Listeners see outState after super has written to it, so they can add their own entries.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners get onActivityDestroyed but stay in the list.
        for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(lifecycleCallbacks)) {
            callbacks.onActivityDestroyed(this);
        }
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Adding the same listener twice means it is called twice for each event.
        lifecycleCallbacks.add(callbacks);
    }

    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Removes one occurrence; a listener that is not registered is ignored.
        lifecycleCallbacks.remove(callbacks);
    }

    /**
     * requestCode 的结果为 RESULT_OK 时把 data 交给 callback
     */
    public void addActivityResultCallback(int requestCode, Handle<Intent> callback) {
        // The list for a requestCode is created on first use.
        List<Handle<Intent>> callbacks = resultCallbacks.get(requestCode);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            resultCallbacks.put(requestCode, callbacks);
        }
        callbacks.add(callback);
    }

    public void removeActivityResultCallback(int requestCode, Handle<Intent> callback) {
        // A requestCode that was never registered is ignored.
        List<Handle<Intent>> callbacks = resultCallbacks.get(requestCode);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Handle<Intent>> callbacks = resultCallbacks.get(requestCode);
        // A cancelled or failed result, or a code with no handlers, is dropped; handlers only ever
        // see RESULT_OK, and data may still be null.
        if (resultCode != RESULT_OK || callbacks == null) {
            return;
        }
        // Loops over a copy so a handler can remove itself during dispatch.
        for (Handle<Intent> callback : new ArrayList<>(callbacks)) {
            callback.handle(data);
        }
    }
}
