/*
 * Posts retries to a main-looper handler, so load runs on the main thread whichever thread called
 * later.
 */
package com.peldavex.skapp.Utlis;

import android.os.Handler;
import android.os.Looper;

/**
 * A screen's failed load, tried again after a growing pause (2 s, 4 s, 6 s), three times at most.
 * The screen calls cancel() when it goes away, so no pending try runs after it.
 */
public class LoadRetry {
    private static final int MAX_TRIES = 3;
    private static final long PAUSE_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts scheduled retries over the object's whole life and is never reset, so one instance
     * allows three in total.
     */
    private int tries;

    /** Runs load again after a pause and returns true, or returns false once the tries are spent. */
    public boolean later(Runnable load) {
        // Checked before the increment, so the fourth call returns false and schedules nothing.
        if (tries == MAX_TRIES) return false;
        tries++;
        handler.postDelayed(load, PAUSE_MS * tries);
        return true;
    }

    public void cancel() {
        // A null token clears every callback this handler holds, and only this instance posts to
        // it.
        handler.removeCallbacksAndMessages(null);
    }
}
