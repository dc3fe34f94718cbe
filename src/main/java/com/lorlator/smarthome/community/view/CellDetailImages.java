/*
 * Renders lists of image URLs as a vertical stack of full-width images in one of two containers.
 * render fills images_container and render2 fills images_container2, each loading its images with
 * Glide. Both methods follow the same steps and differ only in the container they touch.
 */
package com.lorlator.smarthome.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;

import java.util.List;

public class CellDetailImages extends BaseLinearLayout {
    private LinearLayout images_container;
    private LinearLayout images_container2;

    public CellDetailImages(Context context) {
        super(context);
    }

    public CellDetailImages(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        images_container = findViewById(R.id.images_container);
        images_container2 = findViewById(R.id.images_container2);
    }

    public void render(List<String> images) {
        // When O.iE(images) holds, only the inner container is hidden; the cell itself keeps
        // whatever visibility it had.
        if (O.iE(images)) {
            images_container.setVisibility(GONE);
        } else {
            L.i("detail images:", images);
            setVisibility(VISIBLE);
            images_container.setVisibility(VISIBLE);
            // Old children are removed first so a second render replaces the images instead of
            // appending to them.
            images_container.removeAllViews();
            for (String image : images) {
                ImageView img = new ImageView(getContext());
                // With adjustViewBounds and a WRAP_CONTENT height, each image takes the parent's
                // width and its height follows the loaded picture's aspect ratio.
                img.setAdjustViewBounds(true);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                images_container.addView(img, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                Glide.with(getContext()).load(image).into(img);
            }
        }
    }

    public void render2(List<String> images) {
        if (O.iE(images)) {
            images_container2.setVisibility(GONE);
        } else {
            L.i("detail images:", images);
            setVisibility(VISIBLE);
            images_container2.setVisibility(VISIBLE);
            // Same clearing as in render, here for the second container, so repeated calls don't
            // stack images.
            images_container2.removeAllViews();
            for (String image : images) {
                ImageView img = new ImageView(getContext());
                img.setAdjustViewBounds(true);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                images_container2.addView(img, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                Glide.with(getContext()).load(image).into(img);
            }
        }
    }
}
