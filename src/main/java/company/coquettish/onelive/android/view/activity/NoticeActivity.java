/*
 * Hosts the React Native module "Notice" inside a native screen with a title bar and a
 * ReactRootView. onCreate binds the views, sets the title and toolbar color, and then starts the
 * JS module on the ReactInstanceManager held by the KMReactNativePackageManager singleton. Because
 * that manager is shared, the activity passes its own resume, pause and destroy events to it, so
 * the React host follows this screen's lifecycle.
 */
package company.coquettish.onelive.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;

public class NoticeActivity extends BaseAppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar_ti)
    View toolbar_ti;
    @BindView(R.id.notice_rootview)
    ReactRootView notice_rootview;
    /**
     * Same instance that the lifecycle methods fetch again from the singleton; this field is read
     * only when the root view is started.
     */
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Must match the component name registered by the JS bundle, or startReactApplication has no
     * module to render.
     */
    private String moduleName = "Notice";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initViews, which dereferences title, toolbar_ti and
        // notice_rootview.
        ButterKnife.bind(this);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        title.setText(R.string.notice);
        toolbar_ti.setBackgroundColor(Color.parseColor("#3A64E3"));
        // 获取ReactInstanceManager实例
        mReactInstanceManager = KMReactNativePackageManager
                .getInstance()
                .getReactInstanceManager();
        // 绑定React Native业务与原生业务界面；
        // 第一个参数为ReactInstanceManager对象，
        // 第二个moduleName参数表示需要加载的模块，
        // 第三个参数为传递给JS模块的initialProperties，这是一个Bundle对象。
        notice_rootview.startReactApplication(mReactInstanceManager, getModuleName(), null);
    }

    private void setListeners() {

    }

    private void initData() {

    }

    // 返回moduleName
    private String getModuleName() {
        return moduleName;
    }

    /********* Lifecycle 手动管理生命周期 *********/
    @Override
    public void onResume() {
        super.onResume();
        // Passes null as the back-button handler, so the React host gets no default back callback
        // from this activity.
        KMReactNativePackageManager
                .getInstance()
                .getReactInstanceManager()
                .onHostResume(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        KMReactNativePackageManager
                .getInstance()
                .getReactInstanceManager()
                .onHostPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unmounts the root view before the shared manager is told the host is destroyed, so this
        // screen's JS tree is torn down while the instance is still attached.
        notice_rootview.unmountReactApplication();
        KMReactNativePackageManager
                .getInstance()
                .getReactInstanceManager()
                .onHostDestroy(this);
    }
}
