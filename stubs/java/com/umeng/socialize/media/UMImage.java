package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share UMImage (not served): holds the image resource and its thumb.
 */
public class UMImage {

    public CompressStyle compressStyle;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public enum CompressStyle {
        SCALE
    }
}
