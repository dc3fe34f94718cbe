/*
 * Tracks live activities and offers app-wide shortcuts. Once ActivityTracker is registered for
 * lifecycle callbacks, it keeps activities ordered so the most recently resumed one is last.
 * getTopActivity reads that end, and FilterActivities finishes the others. The remaining helpers
 * resolve colors, drawables and strings against the application context and start activities from
 * it.
 */
package com.lorlator.smarthome.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.lorlator.iot.base.http.utils.AppUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class A {

    //存活的界面, 最后一个在最上面
    private static final LinkedList<Activity> activities = new LinkedList<>();

    /**
     * 由 MyApplication 注册
     */
    public static final Application.ActivityLifecycleCallbacks ActivityTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Appended at creation, so a new activity is on top even before it resumes.
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Removing and re-adding moves a resumed activity to the end. For example, with [Main,
            // Detail], resuming Main gives [Detail, Main].
            activities.remove(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Destroyed activities leave the list, so getTopActivity does not return them.
            activities.remove(activity);
        }
    };

    public static Application getApp() {
        return AppUtil.getApp();
    }

    @Nullable
    public static Activity getTopActivity() {
        // Null when no activity is tracked.
        return activities.peekLast();
    }

    @Nullable
    public static Activity getActivityFromContext(Context context) {
        // Walks down the wrapper chain. An Application ends in a base context that is not a
        // ContextWrapper, so it yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 关闭除 keep 以外的所有界面
     */
    public static void FilterActivities(Class<? extends Activity> keep) {
        // Iterates over a copy, so changes to the tracked list during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches the exact class, so a subclass of keep is finished too.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getApp(), id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getApp(), id);
    }

    public static String getStringById(@StringRes int id) {
        return getApp().getString(id);
    }

    public static void startActivity(Intent intent) {
        // Starting an activity from the application context normally needs FLAG_ACTIVITY_NEW_TASK
        // on the intent.
        getApp().startActivity(intent);
    }
}
