/*
 * Base class for the app's screens. onCreate makes the window full screen and inflates the layout
 * that each subclass returns from getContentViewLayoutId. It then registers the screen with
 * AppManager, creates a NetWork helper and binds views with ButterKnife. Finally it turns an
 * optional toolbar into the action bar with a back arrow. The static instance field points at the
 * most recently resumed screen. Subclasses must call super.onCreate before touching bound views,
 * because binding and the context field are set up there.
 */
package company.coquettish.onelive.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import company.coquettish.onelive.android.R;

import company.coquettish.onelive.android.network.NetWork;
import company.coquettish.onelive.android.util.AppManager;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.view.widget.ProgressHUD;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected AppManager appManager;
    protected Activity context;
    protected boolean isSystem = false;
    private ProgressHUD mProgressDialog;
    private final String DEFAULT_LOAD_MSG = "";
    protected Toolbar toolbar;
    protected TextView title;

    protected NetWork netWork;

    /**
     * This is set in onResume and cleared in onDestroy only while it still points at the screen
     * being destroyed. That way, destroying an older screen does not clear a newer resumed one.
     */
    public static BaseAppCompatActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getContentViewLayoutId());
        appManager = AppManager.getAppManager();
        context = this;
        appManager.addActivity(this);
        netWork = new NetWork(this);
        // Binding must follow setContentView, since the views must exist. Subclasses' @BindView
        // fields are filled here.
        ButterKnife.bind(this);
        // The toolbar is optional. If the layout lacks R.id.toolbar_top, toolbar and title stay
        // null and setupActionBar skips the toolbar styling.
        View toolbarView = findViewById(R.id.toolbar_top);
        if (toolbarView != null) {
            toolbar = (Toolbar) toolbarView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The built-in title is blanked because screens write into the custom title
                // TextView instead.
                toolbar.setTitle("");
                title = (TextView) toolbar.findViewById(R.id.title);
            }
        }
        setupActionBar();

    }

    // 启动指定Class的Activity
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(getLocalIntent(clazz, null));
    }

    // 启动指定Class的Activity
    public void startActivity(Class<? extends Activity> clazz, Bundle bd) {
        startActivity(getLocalIntent(clazz, bd));
    }

    // 生成指定Class的Intent
    public Intent getLocalIntent(Class<? extends Context> clazz, Bundle bundle) {
        Intent localIntent = new Intent(this, clazz);
        if (bundle != null) {
            localIntent.putExtras(bundle);
        }
        return localIntent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // Removes this screen from AppManager's tracking when it is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }

    protected abstract int getContentViewLayoutId();

    private void setTheme() {
    }

    private void setupActionBar() {
        // Runs after the toolbar lookup so that the layout's toolbar, when present, becomes the
        // support action bar.
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextAppearance(this, R.style.ToolbarTitleText);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_back);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home item is the back arrow set in setupActionBar, so tapping it acts like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void showProgressDialog(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = DEFAULT_LOAD_MSG;
        }
        // Each call replaces the stored HUD, so disMissDialog dismisses only the one shown last.
        mProgressDialog = ProgressHUD.show(context, msg, true, true, null);
    }

    public void disMissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 清除list，
     * 请注意：会加 instanceof 判断是否是list
     * @param object
     */
    protected void recycleDatas(Object object) {
        // Only List instances are cleared. For null or any other type, the instanceof test fails
        // and nothing happens.
        if(object!=null&&object instanceof List){
            ((List) object).clear();
        }
    }
}
