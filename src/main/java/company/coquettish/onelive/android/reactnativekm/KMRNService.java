/*
 * Gives JavaScript a logout hook into MainActivity and gives native code a static way to emit
 * device events to JavaScript. sendEvent reaches the running React context through the
 * KMReactNativePackageManager singleton, not through a module instance.
 */
package company.coquettish.onelive.android.reactnativekm;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.view.activity.MainActivity;

public class KMRNService extends ReactContextBaseJavaModule {

    private static ReactApplicationContext mContext;

    private String KMRNService = "KMRNService";

    public KMRNService(ReactApplicationContext reactContext) {
        super(reactContext);
        // The field is static, so each new instance overwrites the context shared by all
        // instances.
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return KMRNService;
    }

    @ReactMethod
    public void userLogout() {
        Activity currentActivity = getCurrentActivity();
        LogUtil.info("sendBroadcast ACTION_LOGOUT");
        MainActivity navigationActivity = (MainActivity) currentActivity;
        // The cast requires MainActivity to be the foreground activity.
        navigationActivity.logout(false);
    }

    public static void sendEvent(String eventName, @Nullable WritableMap params) {
        // Must only run after the React context exists, because getCurrentReactContext returns
        // null before initialization. JavaScript listeners subscribe by eventName and receive
        // params, which may be null.
        KMReactNativePackageManager.getInstance().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        LogUtil.info("sendEvent");
    }

}
