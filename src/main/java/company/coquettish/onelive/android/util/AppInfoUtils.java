/*
 * Reads the installed app's version name and compares a given version string against it.
 */
package company.coquettish.onelive.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfoUtils {

    /**
     * 当前版本名，取不到时返回空串
     */
    public static String getCurVersionName(Context context) {
        try {
            // Flags 0 look up this app's own package info. versionName can be null when none is
            // set, which is why the null check follows.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 版本号比当前版本新：去掉点后按整数比较
     */
    public static boolean isNewerVersion(Context context, String version) {
        // Example: "1.2.3" becomes 123 and is compared with the current version reduced the same
        // way. A string that is not all digits once the dots are removed makes Integer.valueOf
        // throw NumberFormatException.
        return Integer.valueOf(version.trim().replace(".", "")) > Integer.valueOf(getCurVersionName(context).trim().replace(".", ""));
    }
}
