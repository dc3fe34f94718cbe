/*
 * Animates a fan icon together with six small drops that are thrown outward from it while the fan
 * is on. startAnimation and endAnimation flip isOn, so a repeated call in the same state does
 * nothing. Starting spins the fan icon and gives each drop view, collected in inflation order, a
 * looping fade, grow and move animation. The target offset and start delay of each drop come from
 * the matching entry of the static dropInfo table.
 */
package com.lorlator.smarthome.device.operate_view.fan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseRelativeLayout;
import com.lorlator.smarthome.utils.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FanSignalCell extends BaseRelativeLayout {

    /**
     * Entries pair by index with the views in drops, so the first entry goes to iv_circle1.
     * Offsets are multiples of the drop's own width and height, and delays are in milliseconds.
     * startAnimation loops over drops.size(), so the table needs at least as many entries as there
     * are drop views.
     */
    private static final List<DropInfo> dropInfo = new ArrayList<>();
    static {
        dropInfo.add(DropInfo.Create(-6, -6, 0));
        dropInfo.add(DropInfo.Create(-10, 3, 200));
        dropInfo.add(DropInfo.Create(-5, 5, 1200));
        dropInfo.add(DropInfo.Create(6, -6, 1600));
        dropInfo.add(DropInfo.Create(8, -2, 800));
        dropInfo.add(DropInfo.Create(5, 5, 600));
    }

    private boolean isOn = false;
    private final List<View> drops = new ArrayList<>();

    public FanSignalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drops.add(findViewById(R.id.iv_circle1));
        drops.add(findViewById(R.id.iv_circle2));
        drops.add(findViewById(R.id.iv_circle3));
        drops.add(findViewById(R.id.iv_circle4));
        drops.add(findViewById(R.id.iv_circle5));
        drops.add(findViewById(R.id.iv_circle6));
    }


    /**
     * Each cycle lasts 2000 ms after the given start offset. The drop fades in from transparent,
     * grows to three times its size around its top-left corner, and moves by toX widths and toY
     * heights, speeding up as it goes. With the second entry, the drop starts 200 ms in and
     * travels ten widths left and three heights down.
     */
    private void runThrowDropAnimation(final View view, float toX, float toY, long delay) {
        // Cancels any earlier set on this view before the new one replaces it.
        view.clearAnimation();
        AnimationSet asSet = new AnimationSet(getContext(), null);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setRepeatCount(Animation.INFINITE);
        ScaleAnimation sa = new ScaleAnimation(1, 3, 1, 3, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        sa.setRepeatCount(Animation.INFINITE);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, toY);
        ta.setRepeatCount(Animation.INFINITE);
        asSet.addAnimation(aa);
        asSet.addAnimation(sa);
        asSet.addAnimation(ta);
        asSet.setDuration(2000);
        asSet.setStartOffset(delay);
        // With fill-after off, the view does not keep its final scaled and moved state once the
        // set stops.
        asSet.setFillAfter(false);
        asSet.setInterpolator(new AccelerateInterpolator());
        asSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The drop is visible only while its animation runs, and it is made invisible
                // again when the animation ends.
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(asSet);
    }

    /**
     * Takes no arguments, so it overloads View.startAnimation(Animation) rather than overriding
     * it.
     */
    public void startAnimation() {
        if (isOn) {
            return;
        }
        isOn = true;
        helper.getView(R.id.iv_fan).clearAnimation();
        AnimationUtils.showFanAction(getContext(), helper.getView(R.id.iv_fan));
        // Pairs drops.get(i) with dropInfo.get(i), using each entry's offset and delay.
        for (int i = 0 ; i < drops.size() ; i++) {
            final DropInfo info = dropInfo.get(i);
            runThrowDropAnimation(drops.get(i), info.toSelfX, info.toSelfY, info.delayMill);
        }
    }

    public void endAnimation() {
        if (!isOn) {
            return;
        }
        isOn = false;
        helper.getView(R.id.iv_fan).clearAnimation();
        for (View view : drops) {
            view.clearAnimation();
        }
    }

    private static class DropInfo {
        final float toSelfX, toSelfY;
        final long delayMill;
        private DropInfo(float toSelfX, float toSelfY, long delayMill) {
            this.toSelfX = toSelfX;
            this.toSelfY = toSelfY;
            this.delayMill = delayMill;
        }
        public static DropInfo Create(float toSelfX, float toSelfY, long delayMill){
            return new DropInfo(toSelfX, toSelfY, delayMill);
        }
    }

}
