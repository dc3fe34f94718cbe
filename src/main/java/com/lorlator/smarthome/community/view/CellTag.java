/*
 * Renders a list of tag strings as a row of small centered labels inside ll_cell_tag, rebuilding
 * the row on each render call.
 */
package com.lorlator.smarthome.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.utils.O;

import java.util.List;

public class CellTag extends BaseLinearLayout {
    private LinearLayout ll_cell_tag;

    public CellTag(Context context) {
        super(context);
    }

    public CellTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ll_cell_tag = findViewById(R.id.ll_cell_tag);
    }

    public void render(List<String> list) {
        // When O.iE(list) holds, only the inner row is hidden; the cell keeps its own visibility.
        if (O.iE(list)){
            ll_cell_tag.setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            ll_cell_tag.setVisibility(VISIBLE);
            // Clearing first makes each render replace the previous tags rather than add to them.
            ll_cell_tag.removeAllViews();
            for (String tag : list) {
                LinearLayout.LayoutParams pramss = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // These are raw pixel values: 30 px of right margin separates the labels, and 2 px
                // sits above and below each one.
                pramss.setMargins(0,2,30,2);
                TextView textView = new TextView(getContext());
                textView.setText(tag);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setPadding(5,5,5,5);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                // The 100 px minimum width keeps short tags, such as a single character, at a
                // common label width.
                textView.setMinWidth(100);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackground(getResources().getDrawable(R.drawable.bg_lable));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(pramss);
                ll_cell_tag.addView(textView);
            }
        }
    }
}
