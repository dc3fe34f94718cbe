/*
 * Displays a desired water temperature as a number plus a sector-clipped indicator whose filled
 * share tracks where the value lies between 25 and 55. The indicator is set up once after
 * inflation at zero progress, and wish then updates both views.
 */
package com.lorlator.smarthome.device.operate_view.water_blanket;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseRelativeLayout;
import com.lorlator.smarthome.widget.view.SectorClipImageView;

public class WishTemperatureProgressBar extends BaseRelativeLayout {

    private static final int Min = 25;
    private static final int Max = 55;

    private SectorClipImageView clipImageView;

    public WishTemperatureProgressBar(Context context) {
        super(context);
    }

    public WishTemperatureProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.clipImageView = helper.getView(R.id.indicator);
        this.clipImageView.setDrawableResource(R.drawable.indicator_temperature_progress);
        this.clipImageView.setProgress(0.0f);
    }

    public void wish(int wish) {
        // Values outside 25 to 55 are ignored, which leaves the previous number and progress on
        // screen.
        if (wish < Min || wish > Max) {
            return;
        }
        helper.setText(R.id.value, wish);
        // Maps the range onto 0 to 1, since 30 is Max minus Min; for example, 40 gives (40 - 25) /
        // 30 = 0.5.
        this.clipImageView.setProgress((wish - Min) / 30.0f);
    }
}
