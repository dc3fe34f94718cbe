/*
 * An image button with a tip label whose selection is drawn in two places: the image swaps between
 * normal and selected resources, and the ShadowButtonLayer is given the same state. Taps reach the
 * callback only while enabled and never change selection, so the caller sets the status
 * afterwards. Enabling is passed on to the shadow layer, while the tip text only fades to 0.9
 * alpha when disabled.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Callback;

public class TipSelectedShadowBtn extends BaseLinearLayout implements View.OnClickListener {

    /**
     * Looked up in onFinishInflate. setSelected and setEnable both use it, so they need an
     * inflated layout.
     */
    private ShadowButtonLayer shadowButtonLayer;

    private int normal_resource = R.drawable.icon_portable_lithium_level_0_off;
    private int select_resource;
    private boolean enable = false;

    public TipSelectedShadowBtn(Context context) {
        super(context);
    }

    public TipSelectedShadowBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shadowButtonLayer = findViewById(R.id.shadow_layer);
        helper.setOnClickListener(R.id.iv, this);
        // Starts disabled, so taps are ignored until a caller enables the button.
        setEnable(false);
    }

    private Callback onClickListener;

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        shadowButtonLayer.setSelect(selected);
        helper.setImageResource(R.id.iv, selected ? select_resource : normal_resource);
    }

    public TipSelectedShadowBtn setStatus(int status) {
        // Positive statuses select and zero or negative ones clear, e.g. 1 selects.
        setSelected(status > 0);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (!enable) {
            return;
        }
        if (onClickListener != null) {
            onClickListener.call();
        }
    }

    public TipSelectedShadowBtn setEnable(boolean enable) {
        this.enable = enable;
        helper.setAlpha(R.id.tv_tip, this.enable ? 1f : 0.9f);
        shadowButtonLayer.setEnable(enable);
        return this;
    }

    public TipSelectedShadowBtn setOnClickListener(Callback onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public TipSelectedShadowBtn setTip(String tip) {
        helper.setText(R.id.tv_tip, tip);
        return this;
    }

    public TipSelectedShadowBtn setImageResource(int normal_resource, int select_resource) {
        this.normal_resource = normal_resource;
        this.select_resource = select_resource;
        // Shows the normal image immediately, regardless of selection.
        helper.setImageResource(R.id.iv, this.normal_resource);
        return this;
    }
}
