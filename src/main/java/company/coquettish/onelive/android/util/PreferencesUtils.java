/*
 * Reads and writes simple values in one private SharedPreferences file, which every method opens
 * by the same name. Writes use apply(), which updates memory at once and reaches disk in the
 * background without reporting failure.
 */
package company.coquettish.onelive.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "onelive_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // Putting a null value removes the key.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * There is no int getter here. Reading an int stored this way with getString or getBoolean
     * throws ClassCastException.
     */
    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
