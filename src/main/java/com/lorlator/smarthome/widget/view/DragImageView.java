/*
 * A floating image that the user drags with a finger and that slides toward the right edge when
 * released. init posts a bottom-right placement that runs once the view's size is known and uses
 * the margins set through the dp setters. onTouch records the press point and moves the view
 * within clamped bounds on each ACTION_MOVE by calling layout directly. On ACTION_UP it stores the
 * top in the layout params and starts the slide animation. A release within 6 px of the press
 * counts as a tap: onTouch then returns false, so onTouchEvent runs and notifies
 * OnDragViewClickListener.
 */
package com.lorlator.smarthome.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlator.smarthome.utils.DisplayUtil;

public class DragImageView extends AppCompatImageView implements View.OnTouchListener {


    /**
     * Raw screen position of the previous event, used to compute the delta of each move.
     */
    private int lastX;
    private int lastY;

    private ViewGroup.MarginLayoutParams layoutParams;

    private int screenWidth;
    private int screenHeight;

    private int bottomHeight;

    private int unMovableHeight;
    private int tabHeight;

    private int marginRight;

    private boolean isMoved = false;

    /**
     * Last clamped left edge from isOverBoundary; it is the slide's starting margin on release.
     */
    private int left;

    /**
     * Last clamped top from isOverBoundary; it becomes topMargin on release.
     */
    private int top;

    /**
     * Raw press position, compared with the release position to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    private int endX;

    public DragImageView(Context context) {
        this(context, null);
    }

    private OnDragViewClickListener mListener;



    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        init();
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        mListener = listener;
    }

    /**
     * 初始化
     */
    public void init() {
        setOnTouchListener(this);
        post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable runs after layout, so getWidth and getHeight are measured;
                // the parent must use MarginLayoutParams for this cast to succeed.
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // Places the bottom edge bottomHeight plus unMovableHeight above the screen bottom
                // and the right edge marginRight from the right; the setters must be called before
                // this runs for their values to count.
                layoutParams.topMargin = screenHeight - getHeight() - bottomHeight - unMovableHeight;
                layoutParams.leftMargin = screenWidth - getWidth() - marginRight;
                setLayoutParams(layoutParams);
            }
        });
    }

    public void setBottomHeight(int bottom) {
        float density = getResources().getDisplayMetrics().density;
        bottomHeight = DisplayUtil.dip2px(bottom, density);
    }

    public void setMarginRight(int marginRight) {
        float density = getResources().getDisplayMetrics().density;
        this.marginRight = DisplayUtil.dip2px(marginRight, density);
    }

    /**
     * unMovable applies both to the initial placement and to the drag limit, while tabHeight only
     * narrows the drag limit.
     */
    public void setTabHeight(int unMovable, int tabHeight) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.unMovableHeight = DisplayUtil.dip2px(unMovable, metrics.density);
        this.tabHeight = DisplayUtil.dip2px(tabHeight, metrics.density);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:        //判断手指点下的位置，获取横纵坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                startX = lastX;
                startY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:    //移动的算法
                isOverBoundary(v, event);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:        //判断手指抬起时的位置，与点下的时候画面是否有偏移
                // Returning false for a tap lets the event reach onTouchEvent; down and move
                // return true, so onTouchEvent sees only the release of a tap.
                if (onTouchUp(v, event)) return false;
                break;
        }
        return true;
    }

    private boolean onTouchUp(View v, MotionEvent event) {
        if (isMoved) {
            // v.layout alone is undone by the next layout pass, so the dragged top is copied into
            // topMargin to keep the vertical position.
            layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);

        }

        endX = (int) event.getRawX();
        // Both axes must move less than 6 px, e.g. a press at (100, 400) and a release at (104,
        // 397) is a tap.
        if (Math.abs(startX - endX) < 6 && Math.abs(startY - (int) event.getRawY()) < 6) {
            return true;
        }
        startMovePosition(left, screenWidth, false);

        return false;
    }

    /**
     * 判断设置移动到左边还是右边
     */
    private void isMoveToLeft(View v) {
        if (left + v.getWidth() / 2 < screenWidth / 2) {
            //向左靠
            startMovePosition(left, screenWidth / 2, true);
        } else {
            //向右靠
            startMovePosition(left, screenWidth / 2, false);
        }
    }

    /**
     * 监听view是否超出屏幕边界
     *
     * @param event
     */
    private void isOverBoundary(View v, MotionEvent event) {
        isMoved = true;

        int dx = (int) event.getRawX() - lastX;
        int dy = (int) event.getRawY() - lastY;


        left = v.getLeft() + dx;
        top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;

        // Each clamp recomputes the opposite edge so the view keeps its size while staying fully
        // on screen horizontally, and between the top and screenHeight minus tabHeight and
        // unMovableHeight vertically.
        if (left < 0) {
            left = 0;
            right = left + v.getWidth();
        }
        if (right > screenWidth) {
            right = screenWidth;
            left = right - v.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > screenHeight - tabHeight - unMovableHeight) {
            bottom = screenHeight - tabHeight - unMovableHeight;
            top = bottom - v.getHeight();
        }

        // Positions the view at once without a layout request; the layout params change only on
        // release.
        v.layout(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached once per tap, because onTouch passes only tap releases through.
        if (mListener != null) {
            mListener.onDragViewClick();
        }
        return super.onTouchEvent(event);
    }

    private void startMovePosition(final int start, final int end, final boolean isMoveToLeft) {
        // The end value only sets the animator's range; the update listener uses just the animated
        // fraction over 800 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(800);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               if (isMoveToLeft) {
                    layoutParams.leftMargin = (int) (start * (1 - animation.getAnimatedFraction()));
                } else {
                    // Moves leftMargin from start toward screenWidth minus half the width, e.g. a
                    // 200 px view on a 1080 px screen starting at 300 ends at 980, with half the
                    // view past the right edge.
                    layoutParams.leftMargin = (int) (start + (screenWidth - start - getWidth() / 2) * animation.getAnimatedFraction());
                }
                setLayoutParams(layoutParams);
            }
        });
        animator.start();

    }

    public interface OnDragViewClickListener {
        void onDragViewClick();
    }


}
