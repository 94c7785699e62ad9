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

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        // Unlike React Native, moduleName and initialProperties are ignored.
        reactInstanceManager.createReactContextIfNeeded();
    }

    /** Nothing renders into this view without a JavaScript engine, so there is nothing to unmount. */
    public void unmountReactApplication() {
    }
}
