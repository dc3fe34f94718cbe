/*
 * LinearLayout base that gives subclasses a ViewOperator bound to this view. It also gives two
 * lookups of the hosting Activity from the view's context: one returns it as a plain Activity, the
 * other casts it to a subtype the caller picks.
 */
package com.lorlator.smarthome.base.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.A;

public class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    protected final ViewOperator helper = new ViewOperator(this);

    public Activity getActivity() {
        return A.getActivityFromContext(getContext());
    }

    /**
     * T is inferred at the call site; null comes back only if the lookup itself throws.
     */
    public <T extends Activity> T getExtendsActivity() {
        try {
            return (T) A.getActivityFromContext(getContext());
        } catch (Throwable ignored) {

        }

        return null;
    }
}
