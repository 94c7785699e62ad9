/*
 * Installs a global Calligraphy default font loaded from the app's assets, while a view's fontPath
 * attribute can still override it for that view.
 */
package company.coquettish.onelive.android.font;

import android.content.Context;

import company.coquettish.onelive.android.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * 设置全局字体
 */

public class FontsUtils {

    /**
     * 设置全局字体
     */
    public static void setAppTypeface(Context context){
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/avenir-black.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

}
