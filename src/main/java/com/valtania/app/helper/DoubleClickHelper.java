package com.valtania.app.helper;

import android.os.SystemClock;

public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;

    private static long sLastTime;

    /** True when called again within the interval since the previous call. */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubleClick = now - sLastTime < INTERVAL;
        sLastTime = doubleClick ? 0 : now;
        return doubleClick;
    }
}
