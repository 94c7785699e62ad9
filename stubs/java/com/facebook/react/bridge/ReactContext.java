// Stand-in for React Native's ReactContext (com.facebook.react.bridge): the context of a React
// instance, holding its native modules and the current activity. With no JavaScript engine, a
// call to a JavaScript module is written to the log instead.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps native modules in a plain list filled by setNativeModules, whereas React Native's context
 * reaches its modules through its catalyst instance.
 */
public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactNativeJS";

    private List<NativeModule> mNativeModules = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setNativeModules(List<NativeModule> nativeModules) {
        mNativeModules = nativeModules;
    }

    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : mNativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Log.i(TAG, jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args));
                        return null;
                    }
                });
    }

    /**
     * Only records the activity, held weakly, whereas React Native's onHostResume also tells each
     * registered lifecycle listener.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
