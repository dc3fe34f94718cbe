/*
 * A touch slider that moves a bitmap marker along the upper half of a circle and reports its
 * position as a fraction, from 0 at the left end to 1 at the right end. The value is kept in
 * mIncludedAngle as 0 to mAngle degrees. setProgress and dragging write it, and onDraw maps it to
 * a point on a circle whose centre and radius it recomputes from the view size. A drag counts only
 * when it starts, and each move lands, outside a disc of a fifth of the width around the centre.
 * onProgressDrag receives the fraction while moving and onProgressConfirm on release.
 */
package com.lorlator.smarthome.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;

public class SemiCircleSlider extends View {
    private float centerX;
    private float centerY;
    /**
     * Set by every onDraw, so touch handling before the first draw sees zeros.
     */
    private float radius;

    private Paint mArcPaint;
    private float startAngle = 180;
    private float endAngle = 0;
    /**
     * Total sweep of the slider in degrees; the reported fraction is mIncludedAngle / mAngle.
     */
    private float mAngle = 180;
    /**
     * Current marker angle measured from the left end; the initial 30 corresponds to a fraction of
     * 1/6.
     */
    private float mIncludedAngle = 30;
    private float mStrokeWith = 10;

    private boolean draggingEnabled = true;
    private boolean isDragging = false;

    Paint mBitmapPaint;

    Bitmap mDragBitmap;

    private Handle<Float> onProgressDrag;
    private Handle<Float> onProgressConfirm;

    public SemiCircleSlider(Context context) {
        this(context, null);
    }

    public SemiCircleSlider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemiCircleSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initPaint();
    }

    private void init() {
        mDragBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ring_dot);
        // Scaled to a 30 dp square, e.g. 90 px at density 3.
        mDragBitmap = conversionBitmap(mDragBitmap, dp2px(30), dp2px(30));
    }

    public static Bitmap conversionBitmap(Bitmap oldBitmap, float newWidth, float newHeight) {
        // 获得图片的宽、高
        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect ratio is not kept when the requested
        // size differs in proportion.
        matrix.postScale(newWidth / width, newHeight / height);
        // 得到新的图片
        return Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
    }

    private void initPaint() {
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(Color.parseColor("#666666"));
        mArcPaint.setAlpha(100);
        mArcPaint.setStrokeJoin(Paint.Join.ROUND);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dp2px(mStrokeWith));

        mBitmapPaint = new Paint();
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2.0f;
        centerY = getHeight() / 2.f;
        // The radius is 80% of the smaller half-dimension; e.g. a 400 by 300 view gives centre
        // (200, 150) and radius 120.
        radius = Math.min(centerX, centerY) * 0.8f;

        //画指示器
        drawIndicator(canvas);
    }

    private void drawArc(Canvas canvas) {
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        //背景半圆
        canvas.drawArc(rectF, startAngle, mAngle, false, mArcPaint);
        mArcPaint.setColor(Color.parseColor("#FF4A40"));
        canvas.drawArc(rectF, startAngle, mIncludedAngle, false, mArcPaint);
    }

    private void drawIndicator(Canvas canvas) {
        // Adds 180 so angle 0 lands on the left point; mIncludedAngle 90 becomes 270, the top of
        // the circle, and 180 wraps to 0, the right end.
        PointF pointF = calcArcEndPointXY(centerX, centerY, radius, mIncludedAngle, 180.0f);

        int left = (int) pointF.x - mDragBitmap.getWidth() / 2;
        int top = (int) pointF.y - mDragBitmap.getHeight() / 2;
        canvas.drawBitmap(mDragBitmap, left, top, mBitmapPaint);
    }

    public float dp2px(float dp) {
        // Uses the system display density, not this view's context resources.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!draggingEnabled) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getWidth() / 5 is integer division; on a 400 px view, presses within 80 px of
                // the centre do not start a drag.
                isDragging = calDistance(currentX, currentY, centerX, centerY) > getWidth() / 5;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isFarAwayCenter = calDistance(currentX, currentY, centerX, centerY) > getWidth() / 5;
                float angle = calDegreeByPosition(currentX, currentY);
                //由于存在两个问题 所以在左侧的滑动 允许多处理30的角度
                //1 精度问题，进度到0或进度到100 由于精度问题，会切换部分角度出内部计算范围
                //2 拖动指示块时，左侧内的触摸敏感度应增加，所以增加角度范围
                boolean isInRange = angle > -30 && angle < mAngle + 30;
                // A move outside the dead zone and up to 30 degrees past either end is accepted
                // and then clamped, so dragging slightly below the left end snaps to 0 rather than
                // being ignored.
                if (isDragging && isInRange && isFarAwayCenter) {
                    mIncludedAngle = angle;
                    if (mIncludedAngle < 0) {
                        mIncludedAngle = 0;
                    }
                    if (mIncludedAngle > mAngle) {
                        mIncludedAngle = mAngle;
                    }
                    if (onProgressDrag != null) {
                        // The fraction lies in 0..1; e.g. 45 degrees gives 0.25.
                        onProgressDrag.handle(mIncludedAngle / mAngle);
                    }
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                if (onProgressConfirm != null) {
                    // Sent on every release while dragging is enabled, even when the gesture never
                    // moved the marker.
                    onProgressConfirm.handle(mIncludedAngle / mAngle);
                }
                break;
        }
        // Consuming every event keeps the gesture's later moves and release coming to this view.
        return true;
    }

    private float calDistance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    private float calDegreeByPosition(float currentX, float currentY) {
        //calculate touch position relative to center of circle:
        float touchPositionRelX = centerX - currentX;
        float touchPositionRelY = currentY - centerY;

        // With touchPositionRelY at 0 the division yields an infinity and atan gives plus or minus
        // 90, so a touch level with the centre on the left maps to 90, and after the offset to 0.
        double theta = Math.atan(touchPositionRelX * 1.0f / touchPositionRelY);
        //-90 to 90 range
        float degrees = (float) (theta / (Math.PI) * 180.0);
        //change to degrees

        if (currentY < centerY) {
            // top half of circle:
            //correctangle
            degrees += 180;
        } else if (currentY > centerY && currentX > centerX) {
            // bottom-right quarter of circle:
            degrees += 360; // correct angle
        }

        //移动角度并非从真正的起始点开始算起
        //所以进行角度的偏移计算
        float anotherHalfAngle = (360 - mAngle) / 2;
        // Subtracts half the unused part of the circle, 90 for a 180-degree slider, so the left
        // end reads 0 and the top reads 90. A touch up and left at 45 degrees gives -45 + 180 - 90
        // = 45. A touch 20 degrees below the right end gives -70 + 360 - 90 = 200, which is
        // accepted and clamped to 180.
        return degrees - anotherHalfAngle;
    }

    public static PointF calcArcEndPointXY(float cx, float cy, float radius, float startAngle, float sweepAngle) {
        // The sum wraps at 360, so 180 + 180 becomes 0.
        return calcArcEndPointXY(cx, cy, radius, (startAngle + sweepAngle) % 360);
    }

    /**
     * 计算中心为(cx,cy)，半径为radius的圆结束角度为angel的圆弧的终点坐标
     */
    public static PointF calcArcEndPointXY(float cx, float cy, float radius, float angel) {
        float arcEndX;
        float arcEndY;
        // Angles use screen coordinates with y pointing down, so they run clockwise: 90 is below
        // the centre and 270 above it.
        if (angel < 90) {
            //圆心角小于90时，终点在第四象限
            double currentAngle = (float) (angel * Math.PI / 180);
            //终点x坐标 = 圆心x坐标 + cos(角度) * 半径
            arcEndX = cx + (float) Math.cos(currentAngle) * radius;
            //终点y坐标 = 圆心y坐标 + sin(角度) * 半径
            arcEndY = cy + (float) Math.sin(currentAngle) * radius;
        } else if (angel == 90) {
            //圆心角等于90时，终点X不变，Y正上方移动
            arcEndX = cx;
            arcEndY = cy + radius;
        } else if (angel > 90 && angel < 180) {
            //圆心角大于90小于180时，终点在第三象限
            double currentAngle = (float) ((180 - angel) * Math.PI / 180);
            arcEndX = cx - (float) Math.cos(currentAngle) * radius;
            arcEndY = cy + (float) Math.sin(currentAngle) * radius;
        } else if (angel == 180) {
            //圆心角等于180时，终点Y不变，X正左方移动
            arcEndX = cx - radius;
            arcEndY = cy;
        } else if (angel > 180 && angel < 270) {
            //圆心角大于180小于270时，终点在第二象限
            double currentAngle = (float) ((angel - 180) * Math.PI / 180);
            arcEndX = cx - (float) Math.cos(currentAngle) * radius;
            arcEndY = cy - (float) Math.sin(currentAngle) * radius;
        } else if (angel == 270) {
            //圆心角等于270时，终点X不变，Y正下方移动
            arcEndX = cx;
            arcEndY = cy - radius;
        } else {
            //圆心角大于270时，终点在第一象限
            double currentAngle = (float) ((360 - angel) * Math.PI / 180);
            arcEndX = cx + (float) Math.cos(currentAngle) * radius;
            arcEndY = cy - (float) Math.sin(currentAngle) * radius;
        }
        return new PointF(arcEndX, arcEndY);
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, so 1.5 is treated as 1.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        L.i(progress);
        // E.g. 0.5 gives 90 degrees, which draws the marker at the top.
        mIncludedAngle = progress * mAngle;
        postInvalidate();
    }

    public void setOnProgressDrag(Handle<Float> onProgressDrag) {
        this.onProgressDrag = onProgressDrag;
    }

    public void setOnProgressConfirm(Handle<Float> onProgressConfirm) {
        this.onProgressConfirm = onProgressConfirm;
    }
}
