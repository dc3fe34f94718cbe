/*
 * Shows seven rows of the data as plain text around the current item and moves that item by whole
 * rows as a finger drags; the library's wheel also flings, can be curved or cyclic, and reports
 * selection to an OnItemSelectedListener, none of which exists here.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AigeStudio WheelPicker (not served): only the members the app calls.
 * Shows VISIBLE_ITEMS rows of the data with the current item in the middle; a vertical drag moves the current item.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 7;

    private List<?> data = new ArrayList<>();
    private int currentItemPosition = 0;
    private float downY;
    private int downPosition;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        this.data = data;
        currentItemPosition = clamp(currentItemPosition);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        currentItemPosition = clamp(position);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (VISIBLE_ITEMS * 36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int position = currentItemPosition + row - VISIBLE_ITEMS / 2;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            paint.setColor(position == currentItemPosition ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(position)), centerX, itemHeight * (row + 0.5f) + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                downPosition = currentItemPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int offset = Math.round((downY - event.getY()) / itemHeight());
                currentItemPosition = clamp(downPosition + offset);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
