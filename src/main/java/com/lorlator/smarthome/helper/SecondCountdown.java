/*
 * Counts down a fixed number of seconds from a start timestamp, reporting the remaining whole
 * seconds to a listener about once per second and -1 once time has run out. Each tick recomputes
 * the remaining time from the wall clock rather than decrementing it. start begins at 0, which
 * puts the first countdownStart() far past any countdown, so that call always runs.
 */
package com.lorlator.smarthome.helper;

import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.smarthome.closure.Handle;

/**
 * 静默定时器
 * 适合用于 控制获取倒计时，例如获取验证码倒数
 */
public class SecondCountdown {

    private Handle<Integer> onCountDownListener;
    /**
     * 倒数多少秒
     */
    private final int countdownSecond;
    /**
     * 开始倒数时的时间戳
     */
    private long start;

    private SecondCountdown(int countdownSecond) {
        this.countdownSecond = countdownSecond;
        this.start = 0;
    }

    public void countdownStart() {
        long curr = getCurrentTime();
        // 上一次倒数尚未结束时不重新开始
        if (this.countdownSecond >= ((curr - start) / 1000))
            return;
        this.start = curr;
        promptCountdown();
    }

    /**
     * 开始循环倒计时
     */
    private void promptCountdown() {
        // Truncating division: 2.9 s elapsed of 60 reports 58, not 57.
        int remainingSecond = this.countdownSecond - (int) ((getCurrentTime() - start) / 1000);
        if (remainingSecond < 0) {
            if (this.onCountDownListener != null)
                this.onCountDownListener.handle(-1);
            return;
        }

        if (this.onCountDownListener != null)
            this.onCountDownListener.handle(remainingSecond);
        TimeUtil.setTimeout(new Runnable() {
            @Override
            public void run() {
                promptCountdown();
            }
        }, 1 * 1000);
    }

    /**
     * 如果当前辅助器处于空闲状态返回true，否则返回false
     */
    public boolean isFree() {
        // Same boundary as the guard in countdownStart(), so this turns true exactly when a new
        // start would be accepted.
        return this.countdownSecond < (int) ((getCurrentTime() - start) / 1000);
    }

    public void setOnCountDownListener(Handle<Integer> onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static SecondCountdown Create(int countdownSecond) {
        return new SecondCountdown(countdownSecond);
    }
}
