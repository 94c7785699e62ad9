// Stand-in for React Native's MainReactPackage (com.facebook.react.shell): the shell's own
// modules (images, network, storage ...) serve the JavaScript engine, which does not run here,
// so the stand-in brings none.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
