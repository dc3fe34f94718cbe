/*
 * A text view that shows a 60-second countdown before a verification code can be sent again. The
 * countdown listener is attached only while the view is in a window. startCountDown starts the
 * timer only when it is idle.
 */
package com.lorlator.smarthome.auth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.helper.SecondCountdown;

@SuppressLint("AppCompatCustomView")
@SuppressWarnings("unused")
public class SendCodeText extends TextView {
    public SendCodeText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countdownOperator.setOnCountDownListener(onCountdown);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the listener, so ticks after the view leaves the window do not touch its
        // text.
        countdownOperator.setOnCountDownListener(null);
        super.onDetachedFromWindow();
    }

    //60秒倒计时
    private final SecondCountdown countdownOperator = SecondCountdown.Create(60);

    //设置内部监听
    private final Handle<Integer> onCountdown = new Handle<Integer>() {
        // A negative value marks the end of the countdown: the view becomes clickable and shows
        // the resend text. For example, 42 shows "42S后重试" and leaves the view unclickable.
        @Override
        public void handle(Integer seconds) {
            //重发
            SendCodeText.this.setClickable(seconds < 0);
            //内容
            if (seconds < 0) SendCodeText.this.setText("重新发送验证码");
            else SendCodeText.this.setText(seconds + "S后重试");
        }
    };

    /**
     * Calls made while a countdown is still running are ignored, because isFree is then false.
     */
    public void startCountDown() {
        if (countdownOperator.isFree())
            countdownOperator.countdownStart();
    }
}
