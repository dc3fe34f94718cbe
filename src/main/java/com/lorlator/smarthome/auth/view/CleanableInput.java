/*
 * An edit field that empties itself when its right-hand drawable is tapped.
 */
package com.lorlator.smarthome.auth.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlator.smarthome.widget.view.RightDrawEditText;

//可效果清除的输入框
@SuppressWarnings({"unused"})
public class CleanableInput extends RightDrawEditText {
    public CleanableInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanableInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onClear is already set here, because field initializers run in the constructor before
        // inflation finishes. onFinishInflate runs only for XML-inflated views, so an instance
        // built in code gets no clear action.
        setDrawableRightClick(onClear);
    }

    private final RightDrawEditText.DrawableRightClickListener onClear = new DrawableRightClickListener() {
        @Override
        public void onDrawableRightClickListener() {
            setText("");
        }
    };
}
