package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent LiteAV TXCloudVideoView (not served): a plain FrameLayout, the player renders nothing into it.
 */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In LiteAV this releases the view's rendering resources; this stub does nothing.
     */
    public void onDestroy() {
    }
}
