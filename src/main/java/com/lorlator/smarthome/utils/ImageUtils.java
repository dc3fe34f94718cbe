/*
 * Thin wrappers over Glide that load a URL or a resource into an ImageView, each building a new
 * request bound to the given context.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载工具类（glide）
 */
public class ImageUtils {

    public static void loadImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImg(Context context, ImageView imageView, String url, int defalutImg) {
        // The same default image shows while loading, on load error, and as the fallback when url
        // is null.
        Glide.with(context).load(url).placeholder(defalutImg).error(defalutImg).fallback(defalutImg).into(imageView);
    }

    public static void loadCircleImg(Context context, ImageView imageView, String url, int defalutImg) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        // Crops the image to a circle; the default image fills the slot in the same three cases.
        Glide.with(context).load(url).apply(requestOptions).placeholder(defalutImg).error(defalutImg).fallback(defalutImg).into(imageView);
    }

    /**
     * 以gif形式加载图片
     */
    public static void loadGif(Context context, ImageView imageView, Integer drawableId) {
        // DiskCacheStrategy.DATA caches the raw GIF data rather than decoded frames.
        Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(drawableId).into(imageView);
    }
}
