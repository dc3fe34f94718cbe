/*
 * Plays short view animations: a fade-in, a fade-out, and two endless effects, a rotation and a
 * pulsing alpha. Each one sets the view's visibility to match and starts through startAnimation,
 * which replaces any running animation.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

    public static void fadeIn(View view, long duration) {
        // Cleared first so that a running fade-out stops before the view is made visible.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * 淡出后隐藏(INVISIBLE)
     */
    public static void fadeOut(final View view, long duration) {
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 风扇叶片一直转
     */
    public static void showFanAction(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        // Pivots at half the view's width and height, so the view spins about its center.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        // One turn takes 1000 ms, and the linear interpolator keeps the speed constant until the
        // animation is cleared.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * 取暖器的发热光一直闪
     */
    public static void showHeaterAction(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        // REVERSE goes from 1 to 0.2 and back, so one full pulse takes 1600 ms.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
