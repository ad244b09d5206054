/*
 * Detects a second back press within two seconds of the first, using the monotonic elapsed clock.
 */
package util;

import android.os.SystemClock;

/**
 * desc   : 双击返回键退出：两次按下相隔不超过 2 秒
 */
public final class ExitHelper {

    private static final long INTERVAL = 2000;

    private static long sLastTime;

    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = sLastTime != 0 && now - sLastTime <= INTERVAL;
        // Resetting to 0 after a match makes a third quick press start a new pair.
        sLastTime = doubleClick ? 0 : now;
        return doubleClick;
    }
}
