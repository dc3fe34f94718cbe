/*
 * RelativeLayout base that gives subclasses a ViewOperator bound to this view, and a getter for
 * the hosting Activity taken from the view's context.
 */
package com.lorlator.smarthome.base.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.A;

public class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built once per view during construction and never replaced.
     */
    protected final ViewOperator helper = new ViewOperator(this);

    public Activity getActivity() {
        return A.getActivityFromContext(getContext());
    }
}
