/*
 * Configures Glide when it builds its singleton, through an annotated AppGlideModule. It sets a
 * memory cache of 30 * 1024 * 1024 = 31,457,280 bytes and a 100 MB disk cache in a folder named
 * imgCache. Manifest parsing is switched off, so Glide modules declared in the manifest are not
 * loaded.
 */
package company.coquettish.onelive.android.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import company.coquettish.onelive.android.util.LogUtil;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setMemoryCache(new LruResourceCache(30 * 1024 * 1024));
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "imgCache", 100 * 1024 * 1024));
        //判断sdcard 是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With storage mounted, images go to an imgCache folder at the root of external
            // storage rather than under the app's own cache directory.
            final String downloadDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/imgCache";
            //设置磁盘缓存
            builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, 100 * 1024 * 1024));
        } else {
            //使用应用外部缓存目录
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "imgCache", 100 * 1024 * 1024));
        }
        LogUtil.info("applyOptions");
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
