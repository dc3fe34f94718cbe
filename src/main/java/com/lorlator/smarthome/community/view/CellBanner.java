/*
 * Wraps the banner view bn_banner, configuring it with a list of image URLs and exposing start and
 * stop of its auto-play.
 */
package com.lorlator.smarthome.community.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.youth.banner.Banner;

import java.util.List;

public class CellBanner extends BaseLinearLayout{
    private SmartMap data;
    private Banner banner;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // banner is found here, so SetData, startPlay and stopPlay all need inflation to have
        // finished first.
        banner = findViewById(R.id.bn_banner);
    }

    public CellBanner(Context context) {
        super(context);
    }

    public CellBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetData(List<String> imgs) {
        // Each page turns every 5000 ms, and images go through fitXYImageLoader, which stretches
        // them to fill the view.
        banner.setBannerStyle(1)
        //设置图片加载器
        .setImageLoader(new fitXYImageLoader())
        //设置图片集合
        .setImages(imgs).setDelayTime(5000)
        //banner设置方法全部调用完毕时最后调用
        .start();
    }

    public void startPlay(){
        banner.startAutoPlay();
    }

    public void stopPlay(){
        banner.stopAutoPlay();
    }
}
