/*
 * Single-line input dialog. Both buttons close the dialog first and then call the listener set by
 * setClicklistener, with confirm passing the typed text; if no listener is set, the buttons only
 * close the dialog.
 */
package com.lorlator.smarthome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lorlator.smarthome.R;

/**
 * 通用输入框: 输入一行文字, 确定时交给 doConfirm
 */
public class UnifiedEditDialog extends Dialog {
    private final EditText et_content;
    /**
     * May stay null. It is read at click time, so a listener set any time before a click is the
     * one that is used.
     */
    private ClickListenerInterfaces clickListener;

    public interface ClickListenerInterfaces {
        void doConfirm(String text);

        void doCancel();
    }

    public UnifiedEditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unified_edit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) clickListener.doCancel();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text is passed exactly as typed, untrimmed and possibly empty.
                if (clickListener != null) clickListener.doConfirm(et_content.getText().toString());
            }
        });
    }

    public void setClicklistener(ClickListenerInterfaces clickListener) {
        this.clickListener = clickListener;
    }
}
