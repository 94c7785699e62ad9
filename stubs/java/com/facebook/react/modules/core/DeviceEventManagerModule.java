// Stand-in for React Native's DeviceEventManagerModule (com.facebook.react.modules.core): names
// the JavaScript module that receives device events from native code.
package com.facebook.react.modules.core;

import android.support.annotation.Nullable;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
