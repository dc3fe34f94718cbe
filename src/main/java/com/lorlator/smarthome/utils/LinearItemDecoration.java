/*
 * Spaces items in a LinearLayoutManager list: along the scroll axis each item gets a leading gap
 * and the last item also gets a trailing one, while across the axis both sides get a fixed inset.
 */
package com.lorlator.smarthome.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 物品列表（线性）间隔类
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;

    private int topBottom;

    public LinearItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Needs a LinearLayoutManager or a subclass; other managers make this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        //垂直排列
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {

            // With 3 items, positions 0 to 2 each get top = topBottom and position 2 also gets
            // bottom, giving 4 gaps of equal size.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {//最后一项需要bottom=spacing
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;

            outRect.left = outRect.right = leftRight;
        }
        //水平排列
        else {
            // Same scheme turned sideways: the left gap goes on every item and the right gap only
            // on the last.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = leftRight;
            }

            outRect.top = outRect.bottom = topBottom;
            outRect.left = leftRight;
        }
    }
}
