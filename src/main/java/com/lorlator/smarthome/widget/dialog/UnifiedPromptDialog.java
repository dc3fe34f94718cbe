/*
 * Confirmation dialog with a settable title and second-button text. The first button calls
 * doCancel and the second calls doConfirm, each after closing the dialog. setFirstbtnHide turns it
 * into a notice with a single button.
 */
package com.lorlator.smarthome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlator.smarthome.R;

/**
 * 通用提示框: 标题 + 取消(第一个按钮) / 确定(第二个按钮)
 */
public class UnifiedPromptDialog extends Dialog {
    private final TextView tv_title;
    private final TextView tv_first;
    private final TextView tv_second;
    private final View v_divider;
    /**
     * Optional; while it is null, both buttons only close the dialog.
     */
    private ClickListenerInterfaces clickListener;

    public interface ClickListenerInterfaces {
        void doConfirm();

        void doCancel();
    }

    public UnifiedPromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unified_prompt);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_title = findViewById(R.id.tv_title);
        tv_first = findViewById(R.id.tv_first);
        tv_second = findViewById(R.id.tv_second);
        v_divider = findViewById(R.id.v_divider);
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closing, so it can show this dialog again or open another.
                dismiss();
                if (clickListener != null) clickListener.doCancel();
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) clickListener.doConfirm();
            }
        });
    }

    public void setClicklistener(ClickListenerInterfaces clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    /**
     * Only the second button's label can be set here; the first keeps its label from the layout.
     */
    public void setSecondbtnText(String text) {
        tv_second.setText(text);
    }

    //只留第二个按钮
    public void setFirstbtnHide() {
        tv_first.setVisibility(View.GONE);
        // The divider is hidden together with the first button, so no line is left beside the
        // remaining button.
        v_divider.setVisibility(View.GONE);
    }
}
