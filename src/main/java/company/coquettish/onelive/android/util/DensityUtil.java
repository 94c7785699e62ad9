/*
 * Reads the application context's display metrics on every call, to convert dp to pixels and to
 * report the screen size.
 */
package company.coquettish.onelive.android.util;

import android.util.DisplayMetrics;

import company.coquettish.onelive.android.MyApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

    private static DisplayMetrics getMetrics() {
        return MyApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 11 dp at density 1.5 is
        // 16.5, plus 0.5 is 17.0, cast to 17.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }
}
