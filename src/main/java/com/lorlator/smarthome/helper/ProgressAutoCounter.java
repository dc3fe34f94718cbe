/*
 * Counts progress from 0 to 100 on its own HandlerThread, one step per hundredth of the given
 * duration, and posts each value to the listener on the main thread. start() creates the thread
 * and posts the first step. promptCountdown() then reschedules itself until the count passes 100,
 * which reports -1, or until stop() has set it to -1; either way it resets to 0 and quits the
 * looper. progress is the shared state, and 0 means idle to both start() and isFree().
 */
package com.lorlator.smarthome.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lorlator.smarthome.closure.Handle;

public class ProgressAutoCounter {

    private Handler handler;
    private Handler mainHandler;
    private HandlerThread ht;

    private final long interval;
    private int progress = 0;
    private Handle<Integer> onProgressListener;

    private ProgressAutoCounter(long milliseconds) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Integer division: 5000 ms gives 50 ms per step, so the 101 reports (0 to 100) span about
        // 5 s; a duration under 100 ms gives a step of 0.
        this.interval = (milliseconds / 100);
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void start() {
        if (progress != 0)
            return;
        this.ht = new HandlerThread("handler thread");
        this.ht.start();
        this.handler = new Handler(this.ht.getLooper());
        handler.post(() -> promptCountdown());
    }

    /**
     * 开始循环倒计时
     */
    private synchronized void promptCountdown() {
        // A value of -1 comes only from stop(); the run ends here silently, with no -1 report to
        // the listener.
        if (this.progress < 0) {
            this.progress = 0;
            this.ht.getLooper().quit();
            return;
        }

        // Copied to a final local because the posted lambda runs later on the main thread, after
        // progress has already been incremented.
        final int current = this.progress;
        if (this.onProgressListener != null)
            mainHandler.post(() -> this.onProgressListener.handle(current));

        this.progress++;
        if (this.progress > 100) {
            if (this.onProgressListener != null)
                mainHandler.post(() -> this.onProgressListener.handle(-1));
            this.progress = 0;
            this.ht.getLooper().quit();
            return;
        }
        handler.postDelayed(() -> promptCountdown(), this.interval);
    }

    public boolean isFree() {
        return this.progress == 0;
    }

    public synchronized void stop() {
        if (this.progress != 0)
            this.progress = -1;
    }

    public ProgressAutoCounter setOnProgressListener(Handle<Integer> onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public static ProgressAutoCounter Create(long milliseconds) {
        return new ProgressAutoCounter(milliseconds);
    }
}
