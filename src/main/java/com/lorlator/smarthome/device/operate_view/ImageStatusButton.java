/*
 * Image button that steps through a list of drawables on each click while enabled. It shows the
 * drawable for the current status index and reports the new index to a listener.
 */
package com.lorlator.smarthome.device.operate_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ImageStatusButton extends ImageView implements View.OnClickListener {

    private boolean enable = false;
    private final List<Integer> status_image_resources = new ArrayList<>();//图片id集合
    private int currentStatus;//当前状态

    public ImageStatusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Starts with one image, so clicks stay on status 0 until setImageResource supplies more.
        status_image_resources.add(R.drawable.home_btn_open_off);
        currentStatus = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Click handling is wired only after inflation from XML, and clicks do nothing until
        // setEnable(true).
        setOnClickListener(this::onClick);
    }

    public ImageStatusButton setSelectedStatus(boolean selected) {
        return setStatus(selected ? 1 : 0);
    }

    public ImageStatusButton setStatus(int mode) {
        // Out-of-range modes are ignored; for example, setSelectedStatus(true) does nothing while
        // only one image is set.
        if (mode < 0 || mode >= status_image_resources.size()) return this;
        currentStatus = mode;
        // The Integer is unboxed, so ImageView's int overload runs here rather than the varargs
        // method below.
        setImageResource(status_image_resources.get(currentStatus));
        return this;
    }

    private Handle<Integer> onStatusChangeListener;

    public ImageStatusButton setOnStatusListener(Handle<Integer> onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (!enable) return;
        // Wraps around: with three images, status 2 goes back to 0.
        setStatus((currentStatus + 1) % status_image_resources.size());
        if (onStatusChangeListener != null) onStatusChangeListener.handle(currentStatus);
    }

    public ImageStatusButton setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public ImageStatusButton setImageResource(Integer... id) {
        if (id.length == 0) {
            L.e("resources 数组不能为空");
            return this;
        }
        status_image_resources.clear();
        Collections.addAll(status_image_resources, id);
        setImageResource(id[0]);
        return this;
    }

}
