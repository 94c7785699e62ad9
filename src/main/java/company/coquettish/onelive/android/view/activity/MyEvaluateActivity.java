/*
 * Hosts the React Native module named by moduleName inside a ReactRootView, using the
 * ReactInstanceManager held by KMReactNativePackageManager's singleton. Resume, pause and destroy
 * are forwarded to that manager, so the module's host lifecycle follows this screen.
 */
package company.coquettish.onelive.android.view.activity;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;

/**
 * 喜欢我的人列表（React Native 页面）
 */
public class MyEvaluateActivity extends BaseAppCompatActivity {

    private ReactInstanceManager mReactInstanceManager;
    private String moduleName = "MyEvaluate";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_evaluate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.my_evaluate_title);
        ReactRootView rootView = (ReactRootView) findViewById(R.id.evaluate_rootview);
        // The manager is not built here; whatever instance the singleton holds is reused, and
        // every lifecycle call below acts on that shared instance.
        mReactInstanceManager = KMReactNativePackageManager.getInstance().getReactInstanceManager();
        rootView.startReactApplication(mReactInstanceManager, moduleName, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mReactInstanceManager.onHostResume(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ReactRootView) findViewById(R.id.evaluate_rootview)).unmountReactApplication();
        mReactInstanceManager.onHostDestroy(this);
    }
}
