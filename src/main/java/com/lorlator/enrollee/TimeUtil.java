/*
 * Timeout and interval helpers built on one shared static Handler. An interval wraps the caller's
 * Runnable in an Interval that re-posts itself. The map is keyed by the original Runnable, so
 * clearInterval can find the wrapper, since the Handler only knows the wrapper.
 */
package com.lorlator.enrollee;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

class TimeUtil {
    /**
     * Bound to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
    private static Map<Runnable, Interval> intervalMap = new HashMap<>();

    public static void setTimeout(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public static void clearTimeout(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static void setInterval(Runnable r, long delay) {
        // Registering the same runnable again cancels its earlier interval, so each runnable has
        // at most one active interval.
        if (intervalMap.containsKey(r)) {
            handler.removeCallbacks(intervalMap.remove(r));
        }
        Interval interval = new Interval(r, delay);
        intervalMap.put(r, interval);
        handler.postDelayed(interval, delay);

    }

    public static void clearInterval(Runnable r) {
        Interval interval = intervalMap.get(r);
        if (interval != null) {
            handler.removeCallbacks(intervalMap.remove(r));
        }
    }

    private static class Interval implements Runnable {

        final Runnable runnable;
        final long millis;

        public Interval(Runnable runnable, long millis) {
            this.runnable = runnable;
            this.millis = millis;
        }

        @Override
        public void run() {
            // The next tick is posted before the task runs, so with a 1000 ms delay it runs at
            // about 1000, 2000 and 3000 ms, and a task that calls clearInterval on itself removes
            // the tick just posted.
            handler.postDelayed(this, this.millis);
            this.runnable.run();
        }
    }

}
