/*
 * GridLayout that places item views in equal-sized cells, fed by TableViewAdapter. setAdapter
 * links the adapter to this table and calls notifyDataSetChanged. That call reuses or creates one
 * ViewOperator per SmartMap row from the adapter's layout, renders each one with its index and can
 * attach item click listeners. It then passes the list to setViewOperators, which rebuilds the
 * children and sets the table height to rowHeight times the row count. Item click listeners are
 * attached only during notifyDataSetChanged, so setOnTableItemClickListener must be called before
 * the adapter is set or the data is refreshed.
 */
package com.lorlator.smarthome.base.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import java.util.ArrayList;
import java.util.List;

public class TableView extends GridLayout {

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    private void _init() {
        setUseDefaultMargins(false);
        setAlignmentMode(ALIGN_BOUNDS);
        setOrientation(HORIZONTAL);
    }

    /**
     * Fallback column count; setViewOperators uses GridLayout's own column count instead whenever
     * that is positive.
     */
    private int colNum = 4;

    public TableView setColNum(int num) {
        colNum = num;
        setColumnCount(num);
        return this;
    }

    /**
     * Width and height of 0 with weight 1 make the cells share space equally. Index i maps row by
     * row, so with 4 columns, item 5 lands at row 1, column 1.
     */
    private static GridLayout.LayoutParams BuildLayoutParams(int colNum, int i) {
        GridLayout.LayoutParams p = new GridLayout.LayoutParams();
        p.width = 0;
        p.height = 0;
        p.rowSpec = GridLayout.spec(i / colNum, 1, 1f);
        p.columnSpec = GridLayout.spec(i % colNum, 1, 1f);
        return p;
    }

    private void setViewOperators(List<ViewOperator> operators, int rowHeight) {
        int size = operators.size();

        removeAllViews();

        if (getColumnCount() > 0) colNum = getColumnCount();

        // Ceiling division: 5 items over 4 columns give (5+3)/4 = 2 rows, and 0 items give 0 rows.
        int rowNum = (size + colNum - 1) / colNum;
        setRowCount(rowNum);

        for (int i = 0; i < size; i++) {
            addView(operators.get(i).getItemView(), BuildLayoutParams(colNum, i));
        }


        // A single short row is padded with empty FrameLayouts so the weights still split the
        // width into colNum cells; for example, 2 items in 4 columns add 2 blanks. An incomplete
        // later row is not padded.
        if (size > 0 && size < colNum) {
            for (; size < colNum; size++) {
                addView(new FrameLayout(getContext()), BuildLayoutParams(colNum, size));
            }
        }

        // The table must already have layout params. The height is rowHeight * rowNum, so 2 rows
        // of 120 px give 240.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = rowHeight * rowNum;
        setLayoutParams(lp);
    }


    /**
     * 用于在表格的组装项，实现点击事件调用时，获取index序号
     * 便于引用方获取点击项
     */
    private static final class BindOperateClickListener implements View.OnClickListener {

        private final ViewOperator operator;
        private OnTableItemClickListener itemClickListener;

        private BindOperateClickListener(ViewOperator operator) {
            this.operator = operator;
        }

        public BindOperateClickListener setItemClickListener(OnTableItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // The index is read from the operator at click time, not captured when the listener
            // was built.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(operator.getIndex());
            }
        }
    }


    public interface TableViewItem extends ViewOperator.GroupItem {
    }

    public static class TableViewAdapter {
        @LayoutRes
        private final int mLayoutId;
        private final int rowHeight;
        List<SmartMap> mData = new ArrayList<>();
        /**
         * rendered_views keeps every operator ever created and only grows. current_views holds the
         * first mData.size() of them for the current pass.
         */
        private List<ViewOperator> rendered_views = new ArrayList<>();
        private List<ViewOperator> current_views = new ArrayList<>();

        private TableViewAdapter(@LayoutRes int layoutId, int rowHeight) {
            mLayoutId = layoutId;
            this.rowHeight = rowHeight;
        }


        /**
         * @param layoutId  填充Item的布局文件id
         * @param rowHeight 行的高度(可以统一设置行高, 实现等比高度)
         * @return TableViewAdapter
         */
        public static TableViewAdapter Create(int layoutId, int rowHeight) {
            return new TableViewAdapter(layoutId, rowHeight);
        }

        /**
         * Copies the rows into the adapter's own list, so adding to or removing from the caller's
         * list shows only after the next refresh. Passing null clears the table.
         */
        public void setNewData(@Nullable List<SmartMap> data) {
            mData.clear();
            if (data != null) mData.addAll(data);
            notifyDataSetChanged();
        }


        private LayoutInflater layoutInflater;
        private TableView tableView;

        public void notifyDataSetChanged() {
            L.i("notifyDataSetChanged");
            // Until setAdapter links a table, a refresh only keeps the data; setAdapter renders it
            // later.
            if (tableView == null) return;
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(tableView.getContext());
            }

            current_views.clear();
            // Creates only the missing operators: with 3 cached and 5 rows, 2 are created, and all
            // 5 are re-rendered.
            if (rendered_views.size() < mData.size()) {
                for (int i = rendered_views.size(); i < mData.size(); i++) {
                    ViewOperator helper = ViewOperator.Create(mLayoutId);
                    rendered_views.add(helper);
                }
            }

            for (int i = 0; i < mData.size(); i++) {
                ViewOperator helper = (rendered_views.get(i));
                helper.renderByIndex(i, mData.get(i));
                current_views.add(helper);
            }

            // With no table listener set, click listeners set earlier on reused operators are left
            // as they were.
            if (tableView.onTableItemClickListener != null) {
                for (ViewOperator helper : current_views) {
                    helper.setOnClickListener(
                            new BindOperateClickListener(helper)
                                    .setItemClickListener(tableView.onTableItemClickListener)
                    );
                }
            }

            // setViewOperators removes all children first, so reused operator views are added back
            // in their new positions.
            tableView.setViewOperators(current_views, rowHeight);
        }

    }

    private OnTableItemClickListener onTableItemClickListener;

    public interface OnTableItemClickListener {
        void onItemClick(int index);
    }

    public TableView setOnTableItemClickListener(OnTableItemClickListener listener) {
        this.onTableItemClickListener = listener;
        return this;
    }

    /**
     * A null adapter is ignored and leaves the current children in place.
     */
    public TableView setAdapter(TableViewAdapter adapter) {
        if (adapter != null) {
            adapter.tableView = this;
            adapter.notifyDataSetChanged();
        }
        return this;
    }

}
