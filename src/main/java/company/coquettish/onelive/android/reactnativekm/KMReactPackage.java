/*
 * Registers the app's native modules with React Native. When the React instance asks for them,
 * createNativeModules builds four modules, each given the same ReactApplicationContext.
 */
package company.coquettish.onelive.android.reactnativekm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules for its React Native pages.
 */
public class KMReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and new module instances are created on every call.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new KMRNConst(reactContext));
        modules.add(new KMRNHUD(reactContext));
        modules.add(new KMRNNavigation(reactContext));
        modules.add(new KMRNService(reactContext));
        return modules;
    }
}
