/*
 * Horizontal slider that snaps to whole values between min_limit and max_limit. btnX tracks the
 * thumb centre in this view's coordinates and runs from btnOffset to btnOffset plus the track
 * width. Touches move the thumb, the progress fill and the value tip together. On release the
 * thumb animates to the nearest step and the listener gets the value. Track width and vertical
 * centre are read once, after the first layout pass.
 */
package com.lorlator.smarthome.device.operate_view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseFrameLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;

public class ShadowSeekBar extends BaseFrameLayout {

    private static final int TipBgMarginLeftOffset = DisplayUtil.dp2px(13.6f);
    private static final int TipBgMarginBottom = DisplayUtil.dp2px(27f);
    /**
     * A touch down must land within this distance of the track's middle line and of the thumb
     * centre, and each is checked separately.
     */
    private static final int TouchRadius = DisplayUtil.dp2px(40);

    private boolean enable = false;
    private int value = 0, max_limit = 4, min_limit = 0;
    private ImageView progress, progressBg, btn;
    private View tipBg;
    private TextView tipText;
    /**
     * btnOffset is the distance from the thumb view's left edge to its centre. btnX starts at
     * btnOffset, the left end of the track.
     */
    private float btnOffset = DisplayUtil.dp2px(24), btnX = btnOffset;
    /**
     * Zero until the first layout pass sets them.
     */
    private int progressY;
    private int progressWidth;

    public ShadowSeekBar(Context context) {
        super(context);
    }

    public ShadowSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressBg = findViewById(R.id.progress_bg);
        progress = findViewById(R.id.progress);
        btn = findViewById(R.id.btn_progress);
        tipBg = findViewById(R.id.tip_progress);
        tipText = findViewById(R.id.tip_value_progress);
        final FrameLayout.LayoutParams tipBgParams = (FrameLayout.LayoutParams) tipBg.getLayoutParams();
        tipBgParams.setMargins(TipBgMarginLeftOffset, 0, 0, TipBgMarginBottom);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so sizes come from the first layout only and later size changes
                // are not picked up.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                progressWidth = progressBg.getMeasuredWidth();
                progress.setMaxWidth(progressWidth);
                progressY = getMeasuredHeight() / 2;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down means the rest of this gesture is not delivered here, so
                // a disabled bar or a missed touch ends the gesture.
                if (!enable) return false;
                float x = event.getX();
                {
                    float dis = Math.abs(event.getY() - progressY);
                    if (dis > TouchRadius) return false;
                }
                {
                    float dis = Math.abs(x - btnX);
                    if (dis > TouchRadius) return false;
                }
                btnX = x;
                if (btnX < btnOffset) btnX = btnOffset;
                else if (btnX > progressWidth + btnOffset) btnX = progressWidth + btnOffset;
                resetBtn();
                return true;
            case MotionEvent.ACTION_MOVE:
                btnX = event.getX();
                if (btnX < btnOffset) btnX = btnOffset;
                else if (btnX > progressWidth + btnOffset) btnX = progressWidth + btnOffset;
                resetBtn();
                break;
            // Cancel is handled like release, so the value is committed and reported either way.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                btnX = event.getX();
                if (btnX < btnOffset) btnX = btnOffset;
                else if (btnX > progressWidth + btnOffset) btnX = progressWidth + btnOffset;
                resetBtn();
                L.i("finish");
                // Snaps to the value rounded in resetBtn. For example, with a 300 px track, a
                // range of 0 to 4 and the thumb 160 px along, the value is 2, which animates the
                // thumb to 150 px.
                slideToValue(value);
                if (onControlListener != null) onControlListener.handle(value);
                break;
        }
        // While enabled, every event is consumed; otherwise the default View handling decides.
        return enable || super.onTouchEvent(event);
    }

    private void resetBtn() {
        // The thumb view, the tip and the fill all follow from one distance along the track, btnX
        // minus btnOffset.
        btn.setX(btnX - btnOffset);
        tipBg.setX(TipBgMarginLeftOffset + btnX - btnOffset);
        final FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) progress.getLayoutParams();
        progressParams.width = (int) (btnX - btnOffset);
        progress.setLayoutParams(progressParams);
        // Maps track distance onto the range and rounds: 160 of 300 px with a range of 0 to 4
        // gives 2.13, shown as 2.
        value = Math.round((btnX - btnOffset) / progressWidth * (max_limit - min_limit) + min_limit);
        tipText.setText(String.valueOf(value));
    }

    private void slideToValue(int value) {
        // Values outside the range leave the thumb where it is.
        if (value > max_limit) return;
        if (value < min_limit) return;
        // Inverse of resetBtn: value 2 in a range of 0 to 4 on a 300 px track gives 150 px.
        float px = (float) (value - min_limit) / (max_limit - min_limit) * progressWidth;
        ObjectAnimator animator = ObjectAnimator.ofFloat(btn, "x", px);
        animator.setDuration(100);
        animator.start();

        animator = ObjectAnimator.ofFloat(tipBg, "x", TipBgMarginLeftOffset + px);
        animator.setDuration(100);
        animator.start();
        tipText.setText(String.valueOf(value));

        // The fill width is animated through ViewWrapper because the width lives in the layout
        // params.
        ObjectAnimator widthAnimator = ObjectAnimator.ofInt(new ViewWrapper(progress), "width", (int) px);
        widthAnimator.setDuration(100);
        widthAnimator.start();
        // Set at once, not at the end of the 100 ms animations, so the next touch measures from
        // the target position.
        btnX = px + btnOffset;
    }

    public ShadowSeekBar setEnable(boolean enable) {
        this.enable = enable;
        btn.setImageResource(enable ? R.drawable.btn_shadow_progress_enable : R.drawable.btn_shadow_progress_disable);
        setAlpha(enable ? 1.0f : 0.8f);
        return this;
    }

    private Handle<Integer> onControlListener;

    public ShadowSeekBar setOnControlListener(Handle<Integer> onControlListener) {
        this.onControlListener = onControlListener;
        return this;
    }

    public ShadowSeekBar setMinLimit(int min) {
        // Only stores the bound; the thumb does not move until the next setValue or release.
        min_limit = min;
        return this;
    }

    public ShadowSeekBar setMaxLimit(int max) {
        max_limit = max;
        return this;
    }

    public ShadowSeekBar setValue(int value) {
        L.v("setValue enable=", enable);
        // Clamps into the range before sliding; for example, 7 with a max of 4 becomes 4.
        if (value < min_limit) this.value = min_limit;
        else this.value = Math.min(value, max_limit);
        slideToValue(this.value);
        return this;
    }

    // Exposes the view's layout width/height as properties for ObjectAnimator
    private static class ViewWrapper {
        private View rView;

        public ViewWrapper(View rView) {
            this.rView = rView;
        }

        public int getWidth() {
            return rView.getLayoutParams().width;
        }

        public void setWidth(int width) {
            // requestLayout makes the new params width take effect on the next layout pass.
            rView.getLayoutParams().width = width;
            rView.requestLayout();
        }

        public int getHeight() {
            return rView.getLayoutParams().height;
        }

        public void setHeight(int height) {
            rView.getLayoutParams().height = height;
            rView.requestLayout();
        }

    }

}
