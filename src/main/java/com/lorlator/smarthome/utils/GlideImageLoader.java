/*
 * Lets the banner show either local or remote images: an Integer path is set as a drawable
 * resource id, and any other path is cast to String and loaded via ImageUtils with a default
 * picture.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lorlator.smarthome.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图片加载工具
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            ImageUtils.loadImg(context, imageView, (String) path, R.mipmap.bg_default_img_big);
        }
    }
}
