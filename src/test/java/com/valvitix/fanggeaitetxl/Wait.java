/*
 * Polls a condition for up to 10 seconds and runs queued main-looper work before each check, so
 * that callbacks posted by background threads are delivered.
 */
package com.valvitix.fanggeaitetxl;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Lets worker threads (HTTP, downloads) finish: idles the main looper until the condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms pause gives worker threads time to run. An interrupt becomes an
                // assertion failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
