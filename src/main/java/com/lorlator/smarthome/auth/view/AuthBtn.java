/*
 * A text-view button that starts disabled once inflated. Its setEnabled also swaps the text
 * colour, background and clickability.
 */
package com.lorlator.smarthome.auth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorlator.smarthome.R;

@SuppressWarnings("unused")
@SuppressLint("AppCompatCustomView")
public class AuthBtn extends TextView {
    public AuthBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Forces the disabled look after inflation, whatever the layout declared, so callers must
        // call setEnabled(true) themselves.
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.white : R.color.gray2_333333));
        setBackgroundResource(enabled ? R.drawable.bg_main1_1479ff_corners5dp : R.drawable.bg_gray9_eeeeee_corner5dp);
        // Clickability follows the enabled flag, so a disabled button ignores taps.
        setClickable(enabled);
    }
}
