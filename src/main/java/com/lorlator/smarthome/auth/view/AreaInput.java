/*
 * Clickable row that shows the chosen country or area with its dialing code and opens a list
 * dialog to change it. Two parallel arrays hold the names and codes, and one index, current, picks
 * the entry from both. Choosing a dialog item updates that index and redraws the label, and
 * getCurrentNumber reads the code at that index.
 */
package com.lorlator.smarthome.auth.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

//国家/地区区号选择, 默认 +86
public class AreaInput extends LinearLayout {
    /**
     * Index-aligned with AREA_NUMBERS: entry i of each array belongs to the same area, so both
     * must keep the same length and order.
     */
    private static final String[] AREA_NAMES = {"中国大陆", "中国香港", "中国澳门", "中国台湾"};
    private static final String[] AREA_NUMBERS = {"86", "852", "853", "886"};

    private final TextView numberText;
    /**
     * Starts at 0, the first entry of both arrays, which gives the "86" default.
     */
    private int current = 0;

    public AreaInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        numberText = new TextView(context);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        numberText.setTextColor(Color.parseColor("#333333"));
        addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The label is drawn once here so the default entry shows before any click.
        show();
        setOnClickListener(onChoose);
    }

    //当前区号, 如 "86"
    public String getCurrentNumber() {
        return AREA_NUMBERS[current];
    }

    private void show() {
        // For example current = 1 gives "中国香港 +852 ▾".
        numberText.setText(AREA_NAMES[current] + " +" + AREA_NUMBERS[current] + " ▾");
    }

    private final OnClickListener onChoose = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog items are built from the same arrays in the same order, so the chosen
            // position is a valid index into both.
            String[] items = new String[AREA_NAMES.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = AREA_NAMES[i] + " +" + AREA_NUMBERS[i];
            }
            new AlertDialog.Builder(getContext())
                    .setTitle("选择国家/地区")
                    .setItems(items, (dialog, which) -> {
                        current = which;
                        show();
                    })
                    .show();
        }
    };
}
