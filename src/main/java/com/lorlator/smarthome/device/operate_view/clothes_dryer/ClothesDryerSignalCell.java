/*
 * Shows which of three dryer indicator lights is lit (warm, dry or UV lamp), with no light for the
 * normal status. The four public setters all go through setStatus, which keeps the last status in
 * currentStatus so it can fade out only the light that was on and fade in the new one.
 * onFinishInflate hides every light and then sets the normal status.
 */
package com.lorlator.smarthome.device.operate_view.clothes_dryer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseFrameLayout;
import com.lorlator.smarthome.utils.AnimationUtils;
import com.lorlator.smarthome.utils.ImageUtils;

/**
 * 衣干机信号灯
 */
public class ClothesDryerSignalCell extends BaseFrameLayout {

    private static final int StatusNormal = 0;      // 正常
    private static final int StatusWarm = 1;        // 温热
    private static final int StatusDry = 2;         // 烘干
    private static final int StatusLamp = 3;        // 紫外灯

    /**
     * -1 matches no status, so the first setStatus call always runs its full body.
     */
    private int currentStatus = -1;

    public ClothesDryerSignalCell(Context context) {
        super(context);
    }

    public ClothesDryerSignalCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three lights start hidden, and the normal status that follows fades nothing in.
        helper.setVisible(R.id.warm, false)
              .setVisible(R.id.dry, false)
              .setVisible(R.id.lamp, false);
        setStatus(StatusNormal);
    }

    private void setStatus(int status) {
        // Repeating the current status returns early, so a running fade or the dry GIF is not
        // restarted.
        if (currentStatus == status) {
            return;
        }
        // Only the light of the previous status fades out over 1000 ms, and the others are hidden
        // at once. Going from warm to dry, for example, fades warm out, hides dry and lamp, then
        // fades dry in.
        if (currentStatus == StatusWarm) {
            AnimationUtils.fadeOut(helper.getView(R.id.warm), 1000);
        } else {
            helper.setVisible(R.id.warm, false);
        }
        if (currentStatus == StatusDry) {
            AnimationUtils.fadeOut(helper.getView(R.id.dry), 1000);
        } else {
            helper.setVisible(R.id.dry, false);
        }
        if (currentStatus == StatusLamp) {
            AnimationUtils.fadeOut(helper.getView(R.id.lamp), 1000);
        } else {
            helper.setVisible(R.id.lamp, false);
        }
        if (status == StatusWarm) {
            AnimationUtils.fadeIn(helper.getView(R.id.warm), 1000);
        } else if (status == StatusDry) {
            // The dry light's GIF is loaded each time dry is entered, before its fade-in starts.
            ImageUtils.loadGif(getContext(), helper.getView(R.id.dry), R.drawable.bg_dryer_dry);
            AnimationUtils.fadeIn(helper.getView(R.id.dry), 1000);
        } else if (status == StatusLamp) {
            AnimationUtils.fadeIn(helper.getView(R.id.lamp), 1000);
        }
        currentStatus = status;
    }

    public void setStatusNormal() {
        setStatus(StatusNormal);
    }

    public void setStatusWarm() {
        setStatus(StatusWarm);
    }

    public void setStatusDry() {
        setStatus(StatusDry);
    }

    public void setStatusUVLamp() {
        setStatus(StatusLamp);
    }

}
