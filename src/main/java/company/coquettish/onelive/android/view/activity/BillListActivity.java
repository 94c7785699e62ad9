/*
 * Shows a bill list drawn by the React Native module "Cashlist" inside a ReactRootView, using the
 * shared ReactInstanceManager from KMReactNativePackageManager. The "billListType" extra, which
 * defaults to 0, is passed to the module as a string prop and also picks the title: type 0 shows
 * the stored "money" value. Resume, pause and destroy are forwarded to the shared instance
 * manager.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.util.PreferencesUtils;

public class BillListActivity extends BaseAppCompatActivity {

    @BindView(R.id.toolbar_ti)
    View toolbar_ti;
    @BindView(R.id.bill_rootview)
    ReactRootView bill_rootview;
    /**
     * This field hides the base class's title. ButterKnife fills this one from R.id.title.
     */
    @BindView(R.id.title)
    TextView title;

    private ReactInstanceManager mReactInstanceManager;
    private String moduleName = "Cashlist";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bill_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {

        toolbar_ti.setBackgroundColor(Color.parseColor("#3A64E3"));
        //页面间传参数
        Intent intent = getIntent();

        int billListType = intent.getIntExtra("billListType", 0);
        mReactInstanceManager = KMReactNativePackageManager.getInstance().getReactInstanceManager();

        Bundle params = new Bundle();
        // The module receives the type as a string, so for example 2 becomes "2".
        params.putString("billListType",""+billListType);

        bill_rootview.startReactApplication(mReactInstanceManager, getModuleName(), params);


        String money = PreferencesUtils.getString(context, "money", "");
        // Type 0 formats the stored money value into the title. Any other type uses the plain
        // title. The money value falls back to "" when nothing is stored.
        if (billListType==0) {
            title.setText(String.format(getString(R.string.bill_list_title_money), money));
        }else title.setText(getString(R.string.bill_list_title));

    }

    private void setListeners() {

    }

    private void initData() {

    }


    private String getModuleName() {
        return moduleName;
    }

    @Override
    public void onResume() {
        super.onResume();
        KMReactNativePackageManager.getInstance().getReactInstanceManager().onHostResume(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        KMReactNativePackageManager.getInstance().getReactInstanceManager().onHostPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The root view is unmounted before onHostDestroy so it detaches from the shared manager,
        // which outlives this screen.
        bill_rootview.unmountReactApplication();
        KMReactNativePackageManager.getInstance().getReactInstanceManager().onHostDestroy(this);
    }
}
