package com.lorlator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: replies and MQTT messages arrive on other threads. */
public final class Await {
    public static void until(String what, BooleanSupplier condition) {
        // Gives the condition 10 seconds before the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs what is posted to the main looper first, so callbacks from other threads are
            // handled before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only after the condition has been checked once more past the deadline.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** lets the other threads and the main looper run for a while */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The loop keeps going until its own deadline.
            Thread.currentThread().interrupt();
        }
    }
}
