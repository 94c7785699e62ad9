// Stand-in for React Native's ReactPackage (com.facebook.react): a set of native modules an app
// registers with its ReactNativeHost.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    /**
     * React Native's interface also requires createViewManagers; this stub asks for modules only.
     */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
