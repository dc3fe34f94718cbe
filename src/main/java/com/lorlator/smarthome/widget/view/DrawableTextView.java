/*
 * A text view that shows one compound drawable from its custom attributes, scaled to a set width
 * and height instead of its intrinsic size. init reads the size, 50 px for each side when absent,
 * and the four drawable attributes. It then passes only the first one present, checked top,
 * bottom, right, left, to the overridden setCompoundDrawablesWithIntrinsicBounds. That override
 * lets the superclass apply intrinsic bounds, resizes one drawable, and re-sets all four with
 * setCompoundDrawables so the new bounds stick.
 */
package com.lorlator.smarthome.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;

@SuppressLint("AppCompatCustomView")
public class DrawableTextView extends TextView {

    private int drawableHeight;
    private int drawableWidth;

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
       TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeDrawableTextView);
        // getDimensionPixelSize returns pixels, so the 50 fallback is 50 px at any density.
        drawableWidth = typedArray.getDimensionPixelSize(R.styleable.ChangeDrawableTextView_drawableWidth, 50);
        drawableHeight = typedArray.getDimensionPixelSize(R.styleable.ChangeDrawableTextView_drawableHeight, 50);

        Drawable topDrawable = typedArray.getDrawable(R.styleable.ChangeDrawableTextView_drawableTop);
        Drawable bottomDrawable = typedArray.getDrawable(R.styleable.ChangeDrawableTextView_drawableBottom);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.ChangeDrawableTextView_drawableLeft);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.ChangeDrawableTextView_drawableRight);

        // If several drawable attributes are set, the first in this order wins and the rest are
        // ignored.
        if (topDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (bottomDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
        } else if (rightDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        typedArray.recycle();
    }

    /**
     * Affects only drawables set after this call; drawables already set keep their bounds.
     */
    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Only the first non-null drawable in the order top, left, right, bottom is resized; any
        // others passed in keep their intrinsic bounds.
        if (top != null) {
            top.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (left != null) {
            left.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (right != null) {
            right.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (bottom != null) {
            bottom.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        // setCompoundDrawables uses each drawable's current bounds, so this call is what makes the
        // resized bounds take effect.
        setCompoundDrawables(left, top, right, bottom);
    }
}
