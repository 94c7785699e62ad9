/*
 * Main screen: a ViewPager of two RecyContentFragment pages tied to two tabs, and a drawer with
 * MenuLeftFragment at the start edge and MenuRightFragment at the end. onCreate builds these,
 * registers one receiver for login, logout and status broadcasts, starts the socket service when
 * the session validates, and checks for an update. A login broadcast binds any stored push token,
 * reloads both pages and the call log and starts the socket service. Logout clears the stored user
 * keys, stops that service and opens LoginActivity. The receiver is kept from onCreate until
 * onDestroy.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.model.VersionInfo;
import company.coquettish.onelive.android.service.MyFirebaseInstanceIDService;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.AppInfoUtils;
import company.coquettish.onelive.android.util.ControlDataUtil;
import company.coquettish.onelive.android.util.DownLoadApkUtil;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.fragment.MenuLeftFragment;
import company.coquettish.onelive.android.view.fragment.MenuRightFragment;
import company.coquettish.onelive.android.view.fragment.RecyContentFragment;
import company.coquettish.onelive.android.view.widget.CustomDialog;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 主页：热门、新人两页，左侧菜单，右侧通话记录
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 登录时 ControlDataUtil.saveData 存下的用户资料
    private static final String[] USER_KEYS = {"userId", "session", "portrait", "sex", "age", "city",
            "nickName", "isPerfect", "showId", "notrouble", "userPrice", "email", "money", "user_intro",
            "isThirdLogin"};

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private TextView tabHot;
    private TextView tabNew;
    /**
     * initViews fills both entries before the receiver is registered, so the login handler's loop
     * finds no null page.
     */
    private RecyContentFragment[] pages = new RecyContentFragment[2];
    /**
     * Created in initViews; the receiver and logout call into them directly, relying on initViews
     * running before registration.
     */
    private MenuLeftFragment menuLeftFragment;
    private MenuRightFragment menuRightFragment;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerBoradcastReceiver();
        // Without a valid session the socket service is not started here; the login broadcast
        // starts it later.
        if (ControlDataUtil.validateSession(this)) {
            startSocketService();
        }
        checkVersion();
    }

    /**
     * 检查更新：有新版本时提示，确认后下载
     */
    private void checkVersion() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(this)));
        ServiceGenerator.createService(ApiInterface.class)
                .checkVersion("http://user.app-backend.example:8080/user/appVersion/checkVersion.do", map)
                .enqueue(new ResponseCallBack<BaseModel<VersionInfo>>(this, false, "") {
                    @Override
                    public void success(Response<BaseModel<VersionInfo>> response) {
                        if (ValidateUtil.verifyResult(MainActivity.this, response)) {
                            return;
                        }
                        final VersionInfo info = response.body().getDataCollection();
                        // Only a latestVersion that AppInfoUtils reports as newer shows the
                        // dialog; cancel just dismisses it, while confirm dismisses it and passes
                        // the update URL and way to DownLoadApkUtil.
                        if (!AppInfoUtils.isNewerVersion(context, info.getLatestVersion())) {
                            return;
                        }
                        new CustomDialog.Builder(MainActivity.this)
                                .setMessage(info.getVersionDescribe())
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        DownLoadApkUtil.downLoadFile(info.getUpdateUrl(), info.getUpdateWay(), MainActivity.this);
                                    }
                                }).create().show();
                    }
                });
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabHot = (TextView) findViewById(R.id.main_tab_hot);
        tabNew = (TextView) findViewById(R.id.main_tab_new);
        tabHot.setOnClickListener(this);
        tabNew.setOnClickListener(this);
        findViewById(R.id.main_left_btn).setOnClickListener(this);
        findViewById(R.id.main_right_btn).setOnClickListener(this);

        // Index 0 is the hot tab and 1 the new tab, matching setSelectTab and the tab clicks.
        pages[0] = RecyContentFragment.newInstance(0);
        pages[1] = RecyContentFragment.newInstance(1);
        // getItem hands out the held instances; FragmentPagerAdapter asks for a position only when
        // it has no fragment there yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the first tab is highlighted by
        // hand.
        setSelectTab(0);

        menuLeftFragment = new MenuLeftFragment();
        menuRightFragment = new MenuRightFragment();
        // Both menus go into the drawer's two containers in one transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_left_menu, menuLeftFragment)
                .replace(R.id.main_right_menu, menuRightFragment)
                .commit();
    }

    private void setSelectTab(int position) {
        tabHot.setSelected(position == 0);
        tabNew.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_hot:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_tab_new:
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_left_btn:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.main_right_btn:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
        }
    }

    private void startSocketService() {
        startService(new Intent(this, ZcallSocketService.class));
    }

    /**
     * 修改头像：资料未完善时先去完善资料
     */
    public void doUpdateAcator() {
        // Any isPerfect value other than "2", including the default "1" when unset, sends the user
        // to CompletionActivity instead.
        if (!PreferencesUtils.getString(this, "isPerfect", "1").equals("2")) {
            startActivity(CompletionActivity.class);
        } else {
            // 先取自己的资料（封面与相册），再交给图片管理页
            HashMap<String, Object> map = new HashMap<>();
            map.put("head", GsonUtil.objectToJson(new HttpHead(this)));
            // Fetches the user's own profile by stored userId; an accepted HomeUser goes to
            // EditInfoImgActivity in a Bundle under "user".
            map.put("userId", PreferencesUtils.getString(this, "userId", ""));
            ServiceGenerator.createService(ApiInterface.class)
                    .getProfile("http://user.app.example:8080/user/userInfo/getProfile.do", map)
                    .enqueue(new ResponseCallBack<BaseDataModel<HomeUser>>(this, true, "") {
                        @Override
                        public void success(Response<BaseDataModel<HomeUser>> response) {
                            if (!ValidateUtil.verifyResult(MainActivity.this, response)) {
                                Bundle bd = new Bundle();
                                bd.putParcelable("user", response.body().getDataCollection());
                                startActivity(EditInfoImgActivity.class, bd);
                            }
                        }
                    });
        }
    }

    /**
     * 退出登录
     * @param isExpired 是否被挤下线
     */
    public void logout(final boolean isExpired) {
        // Posting to the UI thread lets callers on any thread use this method, since it updates
        // the right menu and shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the same keys the login step saved, so no stored user data survives a
                // logout.
                for (String key : USER_KEYS) {
                    PreferencesUtils.remove(context, key);
                }
                stopService(new Intent(context, ZcallSocketService.class));
                // initData(true) reloads the right menu after the user data is gone.
                menuRightFragment.initData(true);
                if (isExpired) {
                    ToastUtil.customToast(context, R.string.main_logout_expired, 4);
                }
                // MainActivity does not finish, so it stays underneath LoginActivity.
                startActivity(LoginActivity.class);
            }
        });
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_logout");
        myIntentFilter.addAction("action_seller_isonline");
        myIntentFilter.addAction("action_main_seesion");
        myIntentFilter.addAction("action_notify_num");
        myIntentFilter.addAction("android.intent.action.update_call_log");
        myIntentFilter.addAction("action_login");
        myIntentFilter.addAction("android.intent.action.login.toast");
        // Actions not added to this filter never reach onReceive; the filter is unregistered in
        // onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent that matches the filter carries one of the actions above, so the switch
            // never receives a null action.
            switch (intent.getAction()) {
                case "action_logout":
                    logout(intent.getBooleanExtra("expired", false));
                    break;
                case "action_seller_isonline":
                case "action_main_seesion":
                    // An intent without isNotrouble falls back to the stored notrouble value,
                    // default "0"; video_auto defaults to false.
                    String isNotrouble = intent.getStringExtra("isNotrouble");
                    if (isNotrouble == null) {
                        isNotrouble = PreferencesUtils.getString(context, "notrouble", "0");
                    }
                    menuLeftFragment.showNotroubleBtn(isNotrouble, intent.getBooleanExtra("video_auto", false));
                    break;
                case "action_notify_num":
                    menuLeftFragment.setRed_point(true);
                    break;
                case "action_login":
                    // 登录前收到的推送token，登录后再绑定
                    String pushToken = PreferencesUtils.getString(context, "langue", "");
                    if (!StringUtils.isBlank(pushToken)) {
                        MyFirebaseInstanceIDService.bindPushToken(MainActivity.this, pushToken);
                    }
                    // Every content page reloads so its list reflects the new login.
                    for (RecyContentFragment page : pages) {
                        page.initData();
                    }
                    // fall through: the call log and the socket as on update_call_log
                case "android.intent.action.update_call_log":
                    // startService on a running service only delivers another start command, so
                    // repeated broadcasts do not create a second instance.
                    menuRightFragment.initData(true);
                    startSocketService();
                    break;
                case "android.intent.action.login.toast":
                    // Shows the result text LoginInputPwdActivity sent after a successful sign-in.
                    ToastUtil.customToast(MainActivity.this, intent.getStringExtra("loginToast"), 2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the destroyed activity would keep
        // its receiver registered.
        unregisterReceiver(mBroadcastReceiver);
    }
}
