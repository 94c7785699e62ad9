// Stand-in for React Native's ReactRootView (com.facebook.react): the view a page binds to a
// JavaScript module; starting it has the manager make the context. With no JavaScript engine,
// nothing renders into it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager mReactInstanceManager;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        reactInstanceManager.attachRootView(this);
        reactInstanceManager.createReactContextIfNeeded();
    }

    /** Detaches this view from its manager, which otherwise keeps it. */
    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
    }
}
