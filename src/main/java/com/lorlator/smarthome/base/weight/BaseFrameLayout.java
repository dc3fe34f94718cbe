/*
 * FrameLayout base that gives subclasses a ViewOperator bound to this view, and a getter for the
 * hosting Activity taken from the view's context.
 */
package com.lorlator.smarthome.base.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.A;

public class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created right after super(context, attrs) returns, so it is ready for subclass constructors.
     */
    protected final ViewOperator helper = new ViewOperator(this);

    public Activity getActivity() {
        return A.getActivityFromContext(getContext());
    }
}
