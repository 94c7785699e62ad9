/*
 * Owns the single ReactNativeHost for the app, built once when the class loads. The host runs
 * without developer support and registers the stock package plus KMReactPackage. It prefers a
 * bundle file unpacked to external storage over the default one. After construction, a listener
 * keeps the latest React context once the instance manager creates it.
 */
package company.coquettish.onelive.android.reactnativekm;

import android.support.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;

import company.coquettish.onelive.android.MyApplication;
import company.coquettish.onelive.android.util.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class KMReactNativePackageManager {

    private ReactContext mReactContext;

    /**
     * Created eagerly during class loading, so MyApplication.getInstance() must already return the
     * application when getInstance is first called.
     */
    private static final KMReactNativePackageManager reactNativePackageManager
            = new KMReactNativePackageManager();

    private ReactNativeHost mReactNativeHost;

    private KMReactNativePackageManager() {
        LogUtil.info("KMReactNativePackageManager");
        mReactNativeHost = new ReactNativeHost(MyApplication.getInstance()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                        new KMReactPackage()
                );
            }

            @Nullable
            @Override
            protected String getJSBundleFile() {
                File jsFile = new File(KMRNConst.JS_BUNDLE_LOCAL_PATH);
                if (jsFile != null && jsFile.exists()) {
                    return KMRNConst.JS_BUNDLE_LOCAL_PATH;
                }
                // Without a downloaded bundle, the host's default bundle source applies.
                return super.getJSBundleFile();
            }
        };
        registerReactInstanceEventListener();
    }

    public static KMReactNativePackageManager getInstance() {
        return reactNativePackageManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        // The host creates its instance manager on the first call and returns that same one
        // afterwards.
        return mReactNativeHost.getReactInstanceManager();
    }

    private void registerReactInstanceEventListener() {
        mReactNativeHost.getReactInstanceManager().addReactInstanceEventListener(mReactInstanceEventListener);
    }

    /**
     * Instance field initializers run before the constructor body. So this listener is already set
     * when the constructor registers it, even though it is declared further down.
     */
    private final ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener =
            new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    mReactContext = context;
                }
            };

}
