/*
 * Schedules one-shot and repeating tasks on one shared Android Handler, created on whichever
 * thread first loads this class. Each repeating task is wrapped in an Interval, which is stored
 * under the caller's runnable so that clearInterval can find the wrapper that was actually posted.
 */
package com.lorlator.iot.base.http.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class TimeUtil {
    private static Handler handler;
    /**
     * Because intervals post the wrapper and not the runnable, clearTimeout on the same runnable
     * does not stop an interval.
     */
    private static Map<Runnable, Interval> intervalMap;

    static {
        TimeUtil.handler = new Handler();
        TimeUtil.intervalMap = new HashMap<Runnable, Interval>();
    }

    public static void setTimeout(Runnable runnable, final long millis) {
        TimeUtil.handler.postDelayed(runnable, millis);
    }

    public static void clearTimeout(Runnable runnable) {
        TimeUtil.handler.removeCallbacks(runnable);
    }

    public static void setInterval(Runnable runnable, final long millis) {
        // Registering the same runnable again cancels its old wrapper first, so it never runs on
        // two schedules.
        if(TimeUtil.intervalMap.containsKey(runnable))
            TimeUtil.handler.removeCallbacks(TimeUtil.intervalMap.remove(runnable));
        final Interval interval = new Interval(runnable, millis);
        TimeUtil.intervalMap.put(runnable, interval);
        TimeUtil.handler.postDelayed(interval, millis);
    }

    public static void clearInterval(final Runnable runnable) {
        final Interval interval = TimeUtil.intervalMap.get(runnable);
        if(interval != null)
            TimeUtil.handler.removeCallbacks(TimeUtil.intervalMap.remove(runnable));
    }

    private static class Interval implements Runnable
    {
        final Runnable runnable;
        final long millis;

        public Interval(Runnable runnable, long millis) {
            this.runnable = runnable;
            this.millis = millis;
        }

        @Override
        public void run() {
            // Re-posting before the run keeps the period measured from each start: with 1000 ms,
            // runs fall near 1000, 2000 and 3000 ms.
            TimeUtil.handler.postDelayed(this, this.millis);
            this.runnable.run();
        }
    }
}
