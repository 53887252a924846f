/*
 * Holds at most one process-wide wake lock that turns the screen on and keeps it on. acquire drops
 * any earlier lock first, and release does nothing when no lock is held.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "school:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Cleared even when the lock was no longer held, so the next acquire starts fresh.
        wakeLock = null;
    }
}
