/*
 * Stores the running Application in a static field once onCreate starts, and applies the app
 * typeface once at startup.
 */
package company.coquettish.onelive.android;

import android.app.Application;
import android.content.Context;

import company.coquettish.onelive.android.font.FontsUtils;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FontsUtils.setAppTypeface(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }
}
