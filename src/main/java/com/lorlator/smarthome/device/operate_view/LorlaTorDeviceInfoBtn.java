/*
 * An image view that, once inflated from layout, acts as its own click listener and opens the
 * device info activity for the device whose iotId and nickname were given through the setters.
 * Both values must be set before a tap can do anything.
 */
package com.lorlator.smarthome.device.operate_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.device.activity.LorlaTorDeviceInfoActivity;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;

@SuppressLint("AppCompatCustomView")
public class LorlaTorDeviceInfoBtn extends ImageView implements View.OnClickListener {
    public LorlaTorDeviceInfoBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private String iotId;
    private String nickname;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If this check is true for either value, the tap is only logged and no activity is
        // started.
        if (O.iN(iotId) || O.iN(nickname)) {
            L.e("invalid iotId=" , iotId, " or nickname=", nickname);
            return;
        }
        LorlaTorDeviceInfoActivity.start(getContext(), iotId, nickname);
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
