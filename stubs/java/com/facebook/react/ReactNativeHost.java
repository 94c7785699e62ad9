// Stand-in for React Native's ReactNativeHost (com.facebook.react): holds the app's one
// ReactInstanceManager, made on first use from the packages the app lists.
package com.facebook.react;

import android.app.Application;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    // The app overrides these two; with no JavaScript engine here, the stand-in runs no bundle
    // and has no developer support, so it reads neither.
    public abstract boolean getUseDeveloperSupport();

    @Nullable
    protected String getJSBundleFile() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
