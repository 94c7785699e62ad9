/*
 * Writes info, debug and error logs under one shared tag.
 */
package company.coquettish.onelive.android.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "OneLive";

    public static void info(String msg) {
        // String.valueOf turns a null message into the text "null", so a null never reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
