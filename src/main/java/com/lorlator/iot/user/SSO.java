/*
 * Polls the server's single-sign-on check for the saved account every 60 seconds on the main
 * looper. It uses a self-rescheduling runnable that StartCheck arms and StopCheck cancels.
 */
package com.lorlator.iot.user;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorlator.iot.user.api.AuthApi;

class SSO {

    private static final long CheckInterval = 60 * 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable repeatCheckSSO  = new Runnable() {
        @Override
        public void run() {
            AuthApi.CheckSSO(Auth.GetUserAccount());
        }
    };
    private static class Interval implements Runnable {

        final Runnable runnable;
        final long millis;

        private Interval(Runnable runnable, long millis) {
            this.runnable = runnable;
            this.millis = millis;
        }

        @Override
        public void run() {
            this.runnable.run();
            // Reschedules after each run, so the chain continues until removeCallbacks drops the
            // pending post.
            handler.postDelayed(this, this.millis);
        }
    }
    private static final Interval CheckSSO = new Interval(repeatCheckSSO, CheckInterval);

    static void StartCheck() {
        Log.w("XZX", "StartCheck");
        // Removing first keeps repeated starts from stacking several chains; the first check runs
        // one interval later, not immediately.
        handler.removeCallbacks(CheckSSO);
        handler.postDelayed(CheckSSO, CheckInterval);
    }
    static void StopCheck() {
        handler.removeCallbacks(CheckSSO);
    }
}
