/*
 * Spaces items in a GridLayoutManager list. Along the scroll axis, the first span group gets a
 * leading gap and every item gets a trailing one. Across the span axis, each item's two insets add
 * up to leftRight*(spanCount+1)/spanCount, split by span index so all gaps, outer edges included,
 * come out equal. Full-span items take the whole gap on both sides.
 */
package com.lorlator.smarthome.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 物品列表间隔类（网格）
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;

    private int topBottom;

    public GridItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // The list must use a GridLayoutManager; any other manager makes this cast throw
        // ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        //当前view在RecyclerView中的位置
        int position = parent.getChildAdapterPosition(view);

        // 当前列数
        int spanCount = layoutManager.getSpanCount();

        //Grid垂直排列
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {

            int spanGroupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);

            if (spanGroupIndex == 0) {
                outRect.top = topBottom;
            }

            outRect.bottom = topBottom;

            //占一整行
            if (params.getSpanSize() == spanCount) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                return;
            }

            // With spanCount 3 and leftRight 30, the total per item is 40: index 0 gets left 30
            // and right 10, index 1 gets 20 and 20, and index 2 gets 10 and 30. Neighbouring gaps
            // are 10+20 and 20+10, so every gap is 30.
            outRect.left = (int) ((float) (spanCount - params.getSpanIndex()) / spanCount * leftRight);

            outRect.right = (int) ((float) leftRight * (spanCount + 1) / spanCount - outRect.left);
        }
        //Grid水平排列
        else {

            int spanGroupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);

            if (spanGroupIndex == 0) {
                outRect.left = leftRight;
            }

            outRect.right = leftRight;

            //占一整列
            if (params.getSpanSize() == spanCount) {
                outRect.top = topBottom;
                outRect.bottom = topBottom;
                return;
            }

            outRect.top = (int) ((float) (spanCount - params.getSpanIndex()) / spanCount * topBottom);
            outRect.bottom = (int) ((float) topBottom * (spanCount + 1) / spanCount - outRect.top);
        }
    }
}
