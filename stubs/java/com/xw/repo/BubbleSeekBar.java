/*
 * Keeps a float progress between min and max and draws the current value in an enlarged circle at
 * the thumb while dragging. The library instead floats a separate bubble view above the thumb and
 * reads its bsb_ styled attributes, whereas this one reads no attributes.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for BubbleSeekBar (com.xw.repo, not served): only the members the app calls.
 * A horizontal track with a thumb; dragging sets whole-number progress between min and max and reports it
 * to OnProgressChangedListener (while moving, on action up, finally); while dragging the thumb shows the value in the bubble colour.
 */
public class BubbleSeekBar extends View {

    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private boolean dragging = false;

    private int trackColor = Color.LTGRAY;
    private int secondTrackColor = Color.BLUE;
    private int thumbColor = Color.BLUE;
    private int bubbleColor = Color.BLUE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private OnProgressChangedListener progressListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return new BubbleConfigBuilder(this).min(min).max(max);
    }

    void config(BubbleConfigBuilder builder) {
        min = builder.min;
        max = builder.max;
        progress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        if (progressListener != null) {
            progressListener.onProgressChanged(this, getProgress(), this.progress, false);
            progressListener.getProgressOnFinally(this, getProgress(), this.progress, false);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.progressListener = onProgressChangedListener;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
        invalidate();
    }

    public void setSecondTrackColor(int secondTrackColor) {
        this.secondTrackColor = secondTrackColor;
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        invalidate();
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float cy = getHeight() / 2f;
        float ratio = max > min ? (progress - min) / (max - min) : 0;
        float thumbX = left + (right - left) * ratio;

        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        canvas.drawLine(thumbX, cy, right, cy, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, cy, thumbX, cy, paint);
        if (dragging) {
            paint.setColor(bubbleColor);
            canvas.drawCircle(thumbX, cy, thumbRadius() * 2, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(getProgress()), thumbX, cy + 4 * density, paint);
        } else {
            paint.setColor(thumbColor);
            canvas.drawCircle(thumbX, cy, thumbRadius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (progressListener != null) {
                    progressListener.getProgressOnActionUp(this, getProgress(), progress);
                    progressListener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTo(float x) {
        float left = trackLeft();
        float right = trackRight();
        float ratio = right > left ? Math.max(0, Math.min(1, (x - left) / (right - left))) : 0;
        // Drag values are always rounded to whole numbers, with none of the decimal or section
        // steps the library offers; for example, min 0, max 10 and a touch 43% along the track
        // gives 4.
        float value = Math.round(min + ratio * (max - min));
        if (value != progress) {
            progress = value;
            if (progressListener != null) {
                progressListener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
        invalidate();
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
