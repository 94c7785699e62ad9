package company.coquettish.onelive.android.util;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * @return false when the last accepted click was less than a second ago
     */
    public static boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Static, so every caller shares it. Rejected clicks do not move the window: of clicks at
        // 0, 600 and 1100 ms, the first and last are accepted.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
