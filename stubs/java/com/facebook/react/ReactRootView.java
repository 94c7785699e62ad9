// Stand-in for React Native's ReactRootView (com.facebook.react): the view a page binds to a
// JavaScript module; it keeps the module name and properties and has the manager make the
// context. With no JavaScript engine, nothing renders into it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.createReactContextIfNeeded();
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    @Nullable
    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
