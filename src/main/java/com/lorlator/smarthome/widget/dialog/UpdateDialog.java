/*
 * Update prompt. The version name and release notes come from DisplayConfig when the dialog is
 * built. The later button only closes it; the update button closes it and opens the download URL
 * through UrlUtil.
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
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.utils.UrlUtil;

/**
 * 版本更新提示: 新版本说明, 立即更新在浏览器打开下载地址
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 " + DisplayConfig.GetUpdateVersionName());
        ((TextView) findViewById(R.id.tv_content)).setText(DisplayConfig.GetUpdateContent());
        findViewById(R.id.tv_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The URL is read at click time, so a value stored after the dialog was built is
                // still used.
                UrlUtil.OpenByBrowser(DisplayConfig.GetUpdateUrl());
            }
        });
    }
}
