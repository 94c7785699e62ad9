/*
 * Bridges JavaScript toast requests to native UI. warning and error each look up the foreground
 * activity and post a custom toast onto its UI thread, passing a different style code.
 */
package company.coquettish.onelive.android.reactnativekm;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import company.coquettish.onelive.android.util.ToastUtil;

public class KMRNHUD extends ReactContextBaseJavaModule {

    private Context mContext;
    private Activity currentActivity;
    private String name = "KMRNHUD";

    public KMRNHUD(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Captured during construction, but warning and error fetch the activity again before each
        // use, so this first value is not relied on.
        currentActivity = getCurrentActivity();
    }

    @Override
    public String getName() {
        return name;
    }

    @ReactMethod
    public void success(String content) {
    }

    @ReactMethod
    public void warning(final String content) {
        // Requires an activity in the foreground. The Runnable reads this shared field later on
        // the UI thread, not a copy taken at call time.
        currentActivity = getCurrentActivity();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.customToast(currentActivity, content, 4);
            }
        });

    }

    @ReactMethod
    public void error(final String content) {
        currentActivity = getCurrentActivity();

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.customToast(currentActivity, content, 3);
            }
        });
    }

}
