/*
 * Row of small bar indicators, one per page, with the selected bar in the accent colour and the
 * rest grey. setTabCount rebuilds the bars and selects the first one. Clicking a bar highlights it
 * and reports its index, while selected() only changes the highlight.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;

import java.util.ArrayList;
import java.util.List;

public class ScrollTab extends BaseLinearLayout implements View.OnClickListener {

    private final List<View> tabs = new ArrayList<>();

    public ScrollTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Leaves 15 dp below the bars and centres them horizontally.
        setPadding(0, 0, 0, DisplayUtil.dp2px(15));
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void setCurrentIndex(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            // An index outside the list leaves every bar grey.
            tabs.get(i).setBackgroundColor(A.getColor(i == index ? R.color.main1_1479ff : R.color.gray10_f1f1f1));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the bar's position, set in setTabCount.
        Integer tag = (Integer) v.getTag();
        if (tag == null) return;
        if (tag < 0 || tag >= tabs.size()) return;
        setCurrentIndex(tag);
        if (onSelectedListener == null) return;
        onSelectedListener.handle(tag);
    }

    private Handle<Integer> onSelectedListener;

    public ScrollTab setOnSelectedListener(Handle<Integer> onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
        return this;
    }

    public ScrollTab setTabCount(int count) {
        // A negative count keeps the current bars, while zero clears them all.
        if (count < 0) return this;
        removeAllViews();
        tabs.clear();
        for (int index = 0; index < count; index++) {
            View tab = new View(getContext());
            tab.setTag(index);
            // Each bar is 15 by 3 dp with 2.5 dp margins on both sides, which gives 5 dp between
            // neighbouring bars.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dp2px(15), DisplayUtil.dp2px(3));
            lp.leftMargin = DisplayUtil.dp2px(2.5f);
            lp.rightMargin = DisplayUtil.dp2px(2.5f);
            addView(tab, lp);
            tab.setOnClickListener(this);
            tabs.add(tab);
        }
        if (count == 0) return this;
        setCurrentIndex(0);
        return this;
    }

    /**
     * Does not call the selected listener, so a pager that calls this on page change is not moved
     * again.
     */
    public void selected(int index) {
        if (index < 0 || index >= tabs.size()) {
            L.e("invalid index=", index);
            return;
        }
        setCurrentIndex(index);
    }

}
