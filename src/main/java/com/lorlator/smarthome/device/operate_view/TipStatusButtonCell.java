/*
 * An image button with a tip label that cycles through a list of status images, one per status
 * index. Each enabled tap advances the index by one, wrapping to zero, shows that image and
 * reports the new index to the listener. setStatus shows a status from outside without reporting
 * it. The list is never empty: the constructor seeds one image and setImageResource refuses an
 * empty array, which keeps the modulo in onClick from dividing by zero.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TipStatusButtonCell extends BaseLinearLayout implements View.OnClickListener {

    private final List<Integer> status_image_resources = new ArrayList<>();
    private boolean enable = false;
    private Handle<Integer> onStatusChangeListener;

    private int currentStatus;

    public TipStatusButtonCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        status_image_resources.add(R.mipmap.icon_fan_power_off);
        currentStatus = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        helper.setOnClickListener(R.id.iv, this);
    }

    public TipStatusButtonCell setSelectedStatus(boolean status) {
        // Maps true to index 1 and false to 0, so with a single image true is out of range and
        // ignored.
        return setStatus(status ? 1 : 0);
    }

    public TipStatusButtonCell setStatus(int status) {
        // Out-of-range statuses are dropped silently and leave the current image in place.
        if (status < 0 || status >= status_image_resources.size()) {
            return this;
        }
        currentStatus = status;
        helper.setImageResource(R.id.iv, status_image_resources.get(currentStatus));
        return this;
    }

    @Override
    public void onClick(View v) {
        L.d("onClick (enable=", enable);
        if (!enable) {
            return;
        }
        // Wraps around, e.g. with three images status 2 becomes (2 + 1) % 3 = 0.
        setStatus((currentStatus + 1) % status_image_resources.size());
        if (onStatusChangeListener != null) {
            onStatusChangeListener.handle(currentStatus);
        }
    }

    public TipStatusButtonCell setOnStatusListener(Handle<Integer> onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
        return this;
    }

    public TipStatusButtonCell setEnable(boolean enable) {
        this.enable = enable;
        setAlpha(this.enable ? 1f : 0.5f);
        return this;
    }

    public TipStatusButtonCell setTip(String tip) {
        helper.setText(R.id.tv_tip, tip);
        return this;
    }

    public TipStatusButtonCell setImageResource(Integer... resources) {
        if (resources.length == 0) {
            L.e("resources 数组不能为空");
            return this;
        }
        status_image_resources.clear();
        Collections.addAll(status_image_resources, resources);
        helper.setImageResource(R.id.iv, resources[0]);
        return this;
    }
}
