// Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react.bridge): a native
// module that knows its React context and, through it, the current activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    /** Values offered to JavaScript as the module's constants; none unless a module names some. */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    @Nullable
    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
