package company.coquettish.onelive.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExternalUtils {

    /**
     * @return a file of that name in the app's external cache, or its internal cache when no
     * external storage is mounted
     */
    public static File getDiskCacheDir(Context context, String fileName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can be null even when storage is mounted, so the internal cache is
        // the fallback.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Only a path; the file itself is not created.
        return new File(cacheDir, fileName);
    }
}
