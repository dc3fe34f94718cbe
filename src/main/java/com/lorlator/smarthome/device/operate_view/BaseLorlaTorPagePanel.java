/*
 * Pages a fixed set of device control views horizontally and keeps them in step with a ScrollTab
 * indicator and with device property updates. Subclasses supply the page views and a properties
 * listener, and each is built lazily on first need and then reused, so onFinishInflate and
 * bindScrollTab share one page list. Page swipes highlight the tab and reach the page-change
 * handler when one is set, while tab clicks move the pager. The properties listener takes the
 * device id from setIotId and is registered with LorlaTorDeviceManager only while the panel is
 * attached to a window.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;

import java.util.List;

/**
 * 控制面板基类
 */
public abstract class BaseLorlaTorPagePanel extends ViewPager {
    protected boolean isOn = false;
    protected String iotId;
    private List<View> pageViews;//内容视图集合
    private PagerAdapter adapter;//视图适配器
    private ScrollTab scrollTab;
    private Handle<Integer> onPageChangeListener;
    private LorlaTorDeviceManager.PropertiesListener propertiesListener;

    public BaseLorlaTorPagePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindScrollTab may already have built the list, and reusing it keeps the adapter and the
        // tab count on the same views.
        if (pageViews == null) {
            pageViews = setPageViews();
        }
        if (pageViews == null) throw new NullPointerException("setPageViews 必须返回数组");
        adapter = new PagerAdapter(pageViews);
        setAdapter(adapter);
        addOnPageChangeListener(onPanelPageChangeListener);
        // Created here or in setIotId, whichever runs first, so both refer to the same listener.
        if (propertiesListener == null) propertiesListener = setPropertiesListener();
    }

    private final ViewPager.OnPageChangeListener onPanelPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // A tab click calls setCurrentItem, which lands here again. ScrollTab.selected only
            // recolours and does not call back, so the loop ends.
            if (scrollTab != null) scrollTab.selected(position);
            if (onPageChangeListener == null) return;
            onPageChangeListener.handle(position);
        }
    };

    public BaseLorlaTorPagePanel bindScrollTab(ScrollTab scrollTab) {
        this.scrollTab = scrollTab;
        if (pageViews == null) {
            pageViews = setPageViews();
        }
        if (pageViews == null) throw new NullPointerException("setPageViews 必须返回数组");
        scrollTab.setTabCount(pageViews.size())
                .setOnSelectedListener(new Handle<Integer>() {
                    @Override
                    public void handle(Integer data) {
                        setCurrentItem(data);
                    }
                });
        return this;
    }

    public abstract LorlaTorDeviceManager.PropertiesListener setPropertiesListener();

    protected abstract List<View> setPageViews();

    public void setIotId(String iotId) {
        this.iotId = iotId;
        if (propertiesListener == null) propertiesListener = setPropertiesListener();
        // Builds the listener if needed, so the id is set even when this runs before inflation or
        // attach.
        propertiesListener.setIotId(iotId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (propertiesListener != null) LorlaTorDeviceManager.AddPropertiesListener(propertiesListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (propertiesListener != null) LorlaTorDeviceManager.RemovePropertiesListener(propertiesListener);
        super.onDetachedFromWindow();
    }
}
