/*
 * Banner image loader that shows Integer paths as drawable resources. Any other path is loaded as
 * a URL string through ImageUtils, stretched with FIT_XY, with a default placeholder.
 */
package com.lorlator.smarthome.community.view;

import android.content.Context;
import android.widget.ImageView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.utils.ImageUtils;
import com.youth.banner.loader.ImageLoader;

public class fitXYImageLoader extends ImageLoader{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer){  //当 Image 的方式为 Image.setImages(int[] imageArray) 时可不进行处理
            imageView.setImageResource((int) path);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Any path that isn't an Integer must be a String, or the cast throws.
            ImageUtils.loadImg(context,imageView,(String) path,R.mipmap.bg_default_img_big);
          }
    }
}
