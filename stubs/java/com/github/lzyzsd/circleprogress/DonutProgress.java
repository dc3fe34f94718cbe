/*
 * Draws a grey full ring, then a blue arc covering progress/100 of the circle from startingDegree,
 * with the text centred. Unlike the library, no styled attributes are read from attrs, so colours,
 * stroke width and text size are fixed.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for circleprogress DonutProgress with the 1.2 API (setDonut_progress, setStartingDegree, setText; not served):
 * a ring filled progress/100 of the way from the starting degree, with the text in its middle.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private int progress = 0;
    private int startingDegree = 0;
    private String text;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setDonut_progress(String percent) {
        progress = Math.max(0, Math.min(MAX, Integer.parseInt(percent)));
        invalidate();
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (100 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.rgb(204, 204, 204));
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(rect, startingDegree, progress * 360f / MAX, false, ringPaint);
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
