/*
 * Scrolling tab row bound to a ViewPager. setViewPager builds one equal-width TextView per page
 * from the adapter's titles and registers pageListener, which drives all later changes. Scroll
 * callbacks update currentPosition and currentPositionOffset, scroll the strip and redraw the
 * indicator that slides between adjacent tabs. Selection callbacks update selectedPosition and
 * restyle the tabs. Every callback is forwarded to an optional delegate. The style setters work
 * before or after binding because updateTabStyles only walks the tabs that exist.
 */
package com.lorlator.smarthome.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 绑定的页签条: 标题取自 adapter 的 getPageTitle, 选中页签下画一条指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tabs in page order, so child i is page i; every lookup by position relies on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Left-hand page of the current scroll as ViewPager reports it; with currentPositionOffset,
     * which runs from 0 to 1, it places the indicator between this tab and the next.
     */
    private int currentPosition = 0;//滑动中的页
    private float currentPositionOffset = 0f;
    /**
     * Page that gets the selected text size and color; during a swipe it can differ from
     * currentPosition.
     */
    private int selectedPosition = 0;//选中的页

    private int textSize = 14;//sp
    private int textColor = 0xFF666666;
    private int selectedTextSize = 14;//sp
    private int selectedTextColor = 0xFF1479FF;
    private int indicatorWidth;//px
    private final int indicatorHeight;//px

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width so the weighted tabs share
        // it. Without setWillNotDraw(false) a ViewGroup skips onDraw and the indicator would never
        // appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorWidth = dp2px(20);
        indicatorHeight = dp2px(2);
        indicatorPaint.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        selectedPosition = currentPosition = pager.getCurrentItem();
        PagerAdapter adapter = pager.getAdapter();
        // Old tabs are removed before the rebuild, so calling this again after the adapter changes
        // gives a fresh row; a null adapter leaves the strip empty.
        tabsContainer.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextSize(int sp) {
        this.selectedTextSize = sp;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        indicatorPaint.setColor(color);
        updateTabStyles();
        invalidate();
    }

    //选中指示线的宽度(dp)
    public void setDividerSelectWidth(int dp) {
        this.indicatorWidth = dp2px(dp);
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the container evenly, so four tabs in a 1080 px strip get
        // 270 px each.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
            tab.setTextColor(selected ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) return;
        // HorizontalScrollView clamps the target to its scrollable range, so the last tabs may not
        // reach the left edge.
        scrollTo(tab.getLeft() + offset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) return;
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        // Moves each edge linearly toward the next tab. With offset 0.25, a current tab at 0 to
        // 200 and a next tab at 200 to 400, the edges become 50 and 250, so the indicator is
        // centered at 150.
        if (currentPositionOffset > 0f && nextTab != null) {
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        float center = (left + right) / 2;
        int height = getHeight();
        // Draws a bar of fixed indicatorWidth, centered on the interpolated tab and flush with the
        // strip's bottom, whatever the tab's own width.
        canvas.drawRect(center - indicatorWidth / 2f, height - indicatorHeight, center + indicatorWidth / 2f, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // Scrolls in step with the swipe: offset 0.5 on a 200 px tab scrolls 100 px past that
            // tab's left edge.
            if (tab != null) scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, the position is read from the pager and the offset is
                // reset, so the indicator rests exactly under the current tab even if the last
                // scroll callback left a fractional offset.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
