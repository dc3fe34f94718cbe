/*
 * A password field whose right-hand icon toggles between masked and plain text. The icon is
 * swapped to match the current mode.
 */
package com.lorlator.smarthome.auth.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.widget.view.RightDrawEditText;

/**
 * 密码输入框
 */
@SuppressWarnings({"unused"})
public class PasswordInput extends RightDrawEditText {
    // Starts masked; every tap on the right drawable flips it.
    private boolean hidePassword = true;

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawableRightClick(onChangeSeeMode);
    }

    @DrawableRes
    private int offDrawable = R.drawable.login_icon_eye02;

    // A changed icon takes effect only on the next toggle, because drawables are set only inside
    // the click listener.
    protected final void setOffDrawable(@DrawableRes int offDrawable) {
        this.offDrawable = offDrawable;
    }

    @DrawableRes
    private int onDrawable = R.drawable.login_icon_eye01;

    protected final void setOnDrawable(@DrawableRes int onDrawable) {
        this.onDrawable = onDrawable;
    }

    //编辑框点击事件
    private final RightDrawEditText.DrawableRightClickListener onChangeSeeMode = new DrawableRightClickListener() {
        @Override
        public void onDrawableRightClickListener() {
            hidePassword = !hidePassword;
            // Sets only the right drawable; any left, top or bottom compound drawable is removed.
            setCompoundDrawablesWithIntrinsicBounds(null, null, A.getDrawable(hidePassword ? offDrawable : onDrawable), null);
            setTransformationMethod(hidePassword ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            // Moves the cursor to the end of the text after the display mode changes.
            setSelection(getText().length());
        }
    };
}
