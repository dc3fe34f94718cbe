/*
 * An EditText that installs one compound drawable from custom XML attributes, resizes it to a
 * configurable width and height, and reports presses on the right-hand icon to a listener. init
 * reads the attributes and passes the chosen drawable through the overridden
 * setCompoundDrawablesWithIntrinsicBounds, which applies the size. onTouchEvent hit-tests only the
 * first press of a gesture. A press on the right icon runs the listener instead of the normal text
 * handling.
 */
package com.lorlator.smarthome.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorlator.smarthome.R;

@SuppressLint("AppCompatCustomView")
public class RightDrawEditText extends EditText {
    /**
     * Pixel size applied by the overridden setCompoundDrawablesWithIntrinsicBounds; it is 50 px
     * when the attribute is absent.
     */
    private int           drawableWidth;
    private int           drawableHeight;
    private DrawableRightClickListener listener;
    /**
     * Right icon kept for setDrawableRightVisible; it stays null unless init chose the right
     * drawable.
     */
    private Drawable            mClearDrawable;

    public RightDrawEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public RightDrawEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化设置drawable和desStyle
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChangeDrawableTextView);
        drawableWidth = ta.getDimensionPixelSize(R.styleable.ChangeDrawableTextView_drawableWidth, 50);
        drawableHeight = ta.getDimensionPixelSize(R.styleable.ChangeDrawableTextView_drawableHeight, 50);
        //获得StateListDrawable资源
        Drawable topStrideDrawable = ta.getDrawable(R.styleable.ChangeDrawableTextView_drawableTop);
        Drawable bottomStrideDrawable = ta.getDrawable(R.styleable.ChangeDrawableTextView_drawableBottom);
        //获得单个图片资源
        Drawable leftClickDrawable = ta.getDrawable(R.styleable.ChangeDrawableTextView_drawableLeft);
        Drawable rightClickDrawable = ta.getDrawable(R.styleable.ChangeDrawableTextView_drawableRight);
        //如果图片可以获得则执行，将图片放置到padding之外
        if (topStrideDrawable != null) {
            // Only one side is installed, by priority top, bottom, right, then left; with
            // drawableTop and drawableRight both set, only the top icon shows.
            setCompoundDrawablesWithIntrinsicBounds(null, topStrideDrawable, null, null);
        } else if (bottomStrideDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomStrideDrawable);
        } else if (rightClickDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, rightClickDrawable, null);
            mClearDrawable = rightClickDrawable;
            //如果没有自己去设置
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftClickDrawable, null, null, null);
        }
        ta.recycle();
    }

    /**
     * The value is only stored; it affects the next setCompoundDrawablesWithIntrinsicBounds call,
     * not drawables already shown.
     */
    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    //设置边界
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // After the platform applies intrinsic sizes, only the first non-null drawable in the
        // order top, left, right, bottom gets drawableWidth by drawableHeight.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (top != null) {
            top.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (left != null) {
            left.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (right != null) {
            right.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (bottom != null) {
            bottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        // Re-applies all four drawables with their current bounds so the new size takes effect.
        setCompoundDrawables(left, top, right, bottom);
    }

    //对外提供接口，对xml文件拖拽进来的图片设置点击监听
    public void setDrawableRightClick(RightDrawEditText.DrawableRightClickListener listener) {
        this.listener = listener;
    }

    //移出监听
    public void removeDrawableRightClick() {
        this.listener = null;
    }

    //重写点击事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断事件首次按下 并且该监听器存在
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            // 获取该控件的右侧所属图片资源
            Drawable drawableRight = getCompoundDrawables()[2];
            //如果图片资源存在,并且是在图片水平方向上，触摸点小于右侧控件
            if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width() - getPaddingRight())) {
                //执行方法
                listener.onDrawableRightClickListener();
                //焦点不会落
                return false;
            } else {
                // Presses left of the view width minus the icon width minus the right padding fall
                // through; e.g. width 600, icon 50 and padding 20 make x of 530 or more a hit.
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    //判断右drawable是否显示
    protected void setDrawableRightVisible(boolean isVisible) {
        Drawable rightDrawable = isVisible ? mClearDrawable : null;
        // Keeps the icon's existing bounds and the other three sides; if mClearDrawable is null,
        // showing has the same effect as hiding.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    //定义一个接口，用于处理内容被设置监听
    public interface DrawableRightClickListener {
        void onDrawableRightClickListener();
    }

}
