/*
 * Shows a user's profile from the parcelable HomeUser passed as the "user" extra. A logged-in
 * viewer can blacklist that user or start a paid call with them. initData sets up an empty photo
 * pager and requests the full profile by the user's id. The response replaces user, and setProfile
 * fills the header, the status badge and one page per photo. Tapping the badge runs createOrder, a
 * chain of gates: session, profile completion, network, a one-time price notice, the socket
 * service and camera and microphone permission. The chain ends in toCreate, which posts the order
 * and enters the room.
 */
package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.model.Order;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.CheckPermissionUtil;
import company.coquettish.onelive.android.util.ControlDataUtil;
import company.coquettish.onelive.android.util.DensityUtil;
import company.coquettish.onelive.android.util.EasyPermission;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ThreadTool;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.util.download.MD5Util;
import company.coquettish.onelive.android.view.adapter.ProfileViewPagerAdapter;
import company.coquettish.onelive.android.view.widget.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.process.GaussianBlurImageProcessor;
import me.xiaopan.sketch.request.DisplayOptions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Takes both its own view clicks and EasyPermission results. The click path on older devices and
 * the permission-granted path both end in toCreate.
 */
public class ProfileInfoActivity extends BaseAppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    /**
     * Overlay menu shown and hidden by profile_more. Tapping the menu itself or cancel hides it,
     * and the blacklist action hides it after acting.
     */
    @BindView(R.id.profile_menu)
    View profile_menu;
    @BindView(R.id.profile_viewpager)
    ViewPager profile_viewpager;
    @BindView(R.id.profile_name)
    TextView profile_name;
    @BindView(R.id.profile_return)
    ImageView profile_return;
    @BindView(R.id.profile_more)
    ImageView profile_more;
    @BindView(R.id.profile_age)
    TextView profile_age;
    @BindView(R.id.profile_sex)
    ImageView profile_sex;
    @BindView(R.id.profile_sign)
    TextView profile_sign;
    @BindView(R.id.profile_like_num)
    TextView profile_like_num;
    @BindView(R.id.profile_unlike_num)
    TextView profile_unlike_num;
    @BindView(R.id.profile_status)
    TextView profile_status;
    @BindView(R.id.profile_status_bg)
    LinearLayout profile_status_bg;
    @BindView(R.id.parent_view)
    LinearLayout parent_view;
    @BindView(R.id.profile_explain)
    ImageView profile_explain;
    @BindView(R.id.profile_city)
    TextView profile_city;
    @BindView(R.id.profile_showid)
    TextView profile_showid;
    @BindView(R.id.profile_like_blacklist)
    TextView profile_like_blacklist;
    @BindView(R.id.profile_like_cancel)
    TextView profile_like_cancel;
    private ProfileViewPagerAdapter adapter;
    /**
     * Pages given to the pager adapter, one per photo, appended in setProfile.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Index dots in page order, so the dot at index i belongs to page i in onPageSelected.
     */
    private List<ImageView> ivs = new ArrayList<>();
    /**
     * Starts as the intent extra and is replaced by the server's copy in getProfile. getProfile
     * reads user.id right after onCreate, so the extra has to be present.
     */
    private HomeUser user;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Socket singleton used to open the call room. When it is null, createOrder calls getInstance
     * again and sends the viewer to login if it is still null.
     */
    private ZcallSocketService zcallSocketService;
    /**
     * Marks as selected only the dot whose index equals the new page and clears every other dot.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < ivs.size(); i++) {
                ivs.get(i).setSelected(i == position);
            }
        }
    };


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_profile_info;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        // Fetched here and checked again in createOrder, because getInstance can return null.
        zcallSocketService = ZcallSocketService.getInstance();
        registerBoradcastReceiver();
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {

    }

    private void setListeners() {
        profile_explain.setOnClickListener(this);
        profile_status_bg.setOnClickListener(this);
        profile_more.setOnClickListener(this);
        profile_return.setOnClickListener(this);
        profile_menu.setOnClickListener(this);
        profile_like_blacklist.setOnClickListener(this);
        profile_like_cancel.setOnClickListener(this);
        profile_viewpager.addOnPageChangeListener(onPageChangeListener);
    }

    private void initData() {
        // The pager starts with no pages; they are added once the profile response arrives.
        adapter = new ProfileViewPagerAdapter(views, this);
        profile_viewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (user != null) {

        }
        // The request uses the extra's id, and everything displayed comes from the response.
        getProfile();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Registers for this single action only; onDestroy unregisters only when the receiver
        // field is non-null.
        myIntentFilter.addAction("action_create_order_profile");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_more:
                if (profile_menu.getVisibility() == View.VISIBLE) {
                    profile_menu.setVisibility(View.GONE);
                } else {
                    profile_menu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.profile_like_cancel:
                profile_menu.setVisibility(View.GONE);
                break;
            case R.id.profile_like_blacklist:
                // 判断登录，添加黑名单
                String session = PreferencesUtils.getString(context, "session", "");
                if (!StringUtils.isBlank(session)) {
                    addBlacklist();
                } else {
                    Intent intent = new Intent(ProfileInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                // The menu closes in both cases, whether the request was sent or the login screen
                // was opened.
                profile_menu.setVisibility(View.GONE);
                break;
            case R.id.profile_return:
                finish();
                break;
            case R.id.profile_menu:
                profile_menu.setVisibility(View.GONE);
                break;
            case R.id.profile_explain:
                Intent mIntent = new Intent(ProfileInfoActivity.this, MyEvaluateActivity.class);
                startActivity(mIntent);
                break;
            case R.id.profile_status_bg:
                // Only availability state 2, the one shown with the can_chart text, starts a call.
                // Taps in states 1 and 3 are ignored.
                if (user.isNotrouble == 2) {
                    createOrder();
                }
                break;
            default:
                break;
        }
    }

    public void setProfile() {
        // The stored userId is compared as text with user.id. A match means viewers are looking at
        // their own profile, so the overflow button and call badge are hidden and the evaluation
        // entry is shown. INVISIBLE keeps the badge's space in the layout, while GONE removes the
        // button's.
        String id = PreferencesUtils.getString(context, "userId", "");
        if (!StringUtils.isBlank(id) && id.equals(user.id + "")) {
            profile_more.setVisibility(View.GONE);
            profile_status_bg.setVisibility(View.INVISIBLE);
            profile_explain.setVisibility(View.VISIBLE);
        } else {
            profile_more.setVisibility(View.VISIBLE);
            profile_status_bg.setVisibility(View.VISIBLE);
            profile_explain.setVisibility(View.GONE);
        }
        profile_name.setText(user.nickName);
        // Any sex value other than 1 gets the woman icon.
        if (user.sex == 1) {
            profile_sex.setImageResource(R.drawable.icon_man);
        } else {
            profile_sex.setImageResource(R.drawable.icon_woman);
        }
        profile_age.setText(user.userAge + "");
        profile_city.setText(user.city);
        profile_showid.setText(String.format(getString(R.string.showid), user.showId));
        profile_sign.setText(user.presentation);
        // Maps availability 1, 2 and 3 to the no-chat, can-chat and busy badge styles. Any other
        // value leaves the badge as the layout defines it.
        switch (user.isNotrouble) {
            case 1:
                profile_status_bg.setBackgroundResource(R.drawable.bg_profile_no_chart);
                profile_status.setText(
                        getResources().getString(R.string.no_chart));
                profile_status.setTextColor(Color.parseColor("#7B7B7B"));
                break;
            case 2:
                profile_status_bg.setBackgroundResource(R.drawable.bg_profile_can_chart);
                profile_status.setText(
                        getResources().getString(R.string.can_chart));
                profile_status.setTextColor(Color.parseColor("#007218"));
                break;
            case 3:
                profile_status_bg.setBackgroundResource(R.drawable.bg_profile_busy_chart);
                profile_status.setText(
                        getResources().getString(R.string.busy_chart));
                profile_status.setTextColor(Color.parseColor("#882C00"));
                break;
            default:
                break;
        }
        profile_like_num.setText(user.beLikes);
        profile_unlike_num.setText(user.beDislike);
        // Each photo becomes one pager page, added after any pages already in the list.
        for (int i = 0; i < user.photos.size(); i++) {
            views.add(getView(user.photos.get(i)));
        }
        adapter.notifyDataSetChanged();
        // Dots are drawn only when there are two or more pages; a single photo shows no dots.
        if (views.size() > 1) {
            initIndexView();
        }
    }

    /**
     * Builds one pager page: a full-screen blurred copy of the photo behind the sharp photo. The
     * sharp photo is as wide as the screen, and its height comes from the size encoded in the file
     * name.
     */
    private View getView(String imgPath) {
        View view = getLayoutInflater().inflate(R.layout.profile_view_layout, null);
        SketchImageView backgroundImageView = (SketchImageView) view.findViewById(R.id.imgs_background);
        ImageView photoImageView = (ImageView) view.findViewById(R.id.imgs);
        ViewGroup.LayoutParams blp = backgroundImageView.getLayoutParams();
        // The background is set to full screen size, so the blur fills the page whatever the
        // photo's aspect ratio.
        blp.width = DensityUtil.getScreenWidth();
        blp.height = DensityUtil.getScreenHeight();
        backgroundImageView.setLayoutParams(blp);
        //模糊化处理
        DisplayOptions options = backgroundImageView.getOptions();
        // Applies a blur radius of 100. The options are read, changed and written back, so the
        // view's other display settings stay as they were.
        options.setImageProcessor(GaussianBlurImageProcessor.makeRadius(100));
        backgroundImageView.setOptions(options);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImageView.displayImage(imgPath);
        // Skips the sharp image load when the activity is finishing; the blurred background is
        // still requested above.
        if (!isFinishing()) {
            GlideApp.with(this)
                    .load(imgPath)
                    .thumbnail(0.1f)
                    .into(photoImageView);
        }
        // The photo box defaults to a square the width of the screen.
        int viewWidth = DensityUtil.getScreenWidth();
        int viewHeight = viewWidth;
        ViewGroup.LayoutParams layoutParams = photoImageView.getLayoutParams();
        if (imgPath != null && imgPath.length() > 0) {
            try {
                // Reads the size from the text between the last underscore and the last dot, split
                // on X, with the first number as height and the second as width. Example: a path
                // ending in _800X600.jpg on a 1080 px wide screen gives 1080 * 800 / 600 = 1440.
                // Integer division truncates. A name without this pattern either yields fewer than
                // two parts or throws. A non-numeric part or a zero width also throws, and the
                // swallowed exception leaves the square.
                String s = imgPath.substring(imgPath.lastIndexOf("_") + 1, imgPath.lastIndexOf("."));
                String[] size = s.split("X");
                if (size.length > 1) {
                    int imgWidth = Integer.parseInt(size[1]);
                    int imgHeight = Integer.parseInt(size[0]);
                    viewHeight = viewWidth * imgHeight / imgWidth;
                }
            } catch (Exception e) {

            }
        }
        // Heights below the width are raised, so landscape photos still get a square box. Example:
        // _600X800 gives 1080 * 600 / 800 = 810, raised to 1080.
        if (viewHeight < viewWidth) {
            viewHeight = viewWidth;
        }
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        photoImageView.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Fetches the full profile for the current user id. On a valid response it replaces user,
     * caches the call price and renders the screen.
     */
    private void getProfile() {
        // 1.创建Map
        HashMap<String, Object> map = new HashMap<>();
        // 2.添加值
        String head = GsonUtil.objectToJson(new HttpHead(this));
        map.put("head", head);
        // Uses the id from the intent extra, read in onCreate before this method runs.
        map.put("userId", user.id);
        // 3.创建Call对象
        Call<BaseDataModel<HomeUser>> call = ServiceGenerator.createService(ApiInterface.class).getProfile("http://user.apphost.example:8080/user/userInfo/getProfile.do", map);
        // 4.发送请求
        call.enqueue(new ResponseCallBack<BaseDataModel<HomeUser>>(this, false, "") {
            @Override
            public void success(Response<BaseDataModel<HomeUser>> response) {
                // Here and in the other callbacks, the data is used only when verifyResult returns
                // false. Any other outcome is left to that helper.
                if (!ValidateUtil.verifyResult(ProfileInfoActivity.this, response)) {
                    user = response.body().getDataCollection();
                    // Only a non-blank price overwrites the cached userPrice. createOrder's price
                    // notice puts that value into its message.
                    if (!StringUtils.isBlank(user.getUserPrice())) {
                        PreferencesUtils.putString(context, "userPrice", user.getUserPrice());
                    }
                    setProfile();
                }
            }
        });
    }

    /**
     * 设置IndexView
     */
    private void initIndexView() {
        // Clears and rebuilds the dot row, one selector-backed dot per page with a 5 dp left gap.
        // The first dot is selected to match the pager's initial page.
        if (views != null) {
            parent_view.removeAllViews();
            for (int i = 0; i < views.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DensityUtil.dip2px(5);
                imageView.setLayoutParams(lp);
                imageView.setBackgroundResource(R.drawable.gruide_point_selector);

                if (i == 0) {
                    imageView.setSelected(true);
                }
                // Dots are added to ivs in page order, which onPageSelected depends on.
                ivs.add(imageView);
                parent_view.addView(imageView);
            }
        }
    }

    /**
     * 添加黑名单
     */
    private void addBlacklist() {
        // 1.创建Map
        HashMap<String, Object> map = new HashMap<>();
        // 2.添加值
        String head = GsonUtil.objectToJson(new HttpHead(context));
        map.put("head", head);
        // Sends the profile owner's id as the user to block.
        map.put("blackedId", user.id);
        String url = "http://friend.apphost.example:8080/friend/blacklist/isLogin/addBlacklist.do";
        // 3.创建Call对象
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).addBlacklist(url, map);
        // 4.发送请求
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, false, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                if (!ValidateUtil.verifyResult(context, response)) {
                    // The result code is turned into a localized string and shown as a toast.
                    ToastUtil.customToast(context, StringUtils.getResString(context, response.body().getResultCode()), 2);
                }
            }
        });
    }

    public void createOrder() {
        // Gates run in order, and the first one that fails ends the flow. No valid session opens
        // login. An isPerfect value of "1", which is also the default, counts as an incomplete
        // profile and offers CompletionActivity. No network shows a toast.
        if (!ControlDataUtil.validateSession(context)) {
            Intent intent_login = new Intent(ProfileInfoActivity.this, LoginActivity.class);
            startActivity(intent_login);
        } else if (PreferencesUtils.getString(this, "isPerfect", "1").equals("1")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage(getString(R.string.tip_not_perfection));
            builder.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, CompletionActivity.class);
                            startActivity(intent);
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.show();
        } else {
            if (!netWork.isNetworkConnected()) {
                ToastUtil.customToast(context, R.string.one_net_work_error, 4);
                return;
            }
            // The price notice appears until it has been confirmed once. Confirming stores
            // call_price_tip and calls createOrder again, which then passes this gate.
            boolean dialog_tip = PreferencesUtils.getBoolean(ProfileInfoActivity.this, "call_price_tip", false);
            if (!dialog_tip) {
                // The price shown is the value cached by getProfile.
                String price = PreferencesUtils.getString(context, "userPrice");
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setIcon(R.drawable.icon_call_price);
                builder.setMessage(String.format(getResources().getString(R.string.dialog_tips), price));
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PreferencesUtils.putBoolean(ProfileInfoActivity.this, "call_price_tip", true);
                                createOrder();
                            }
                        });

                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog dialog = builder.create();
                dialog.show();
            } else {
                // If the service is null, getInstance is tried a second time. If it is still null,
                // the viewer is sent to login and no call starts.
                if (zcallSocketService == null) {
                    zcallSocketService = ZcallSocketService.getInstance();
                    if (zcallSocketService == null) {
                        Intent intent = new Intent(ProfileInfoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // The progress dialog opened here is closed on the permission-denial paths and on
                // every outcome of the order request.
                showProgressDialog("");
                // On API 23 and up, a runtime request with code 5 is made, and onPermissionGranted
                // maps that code to toCreate. Older versions have no runtime request, so camera
                // and then microphone are probed on a worker thread, and UI work goes back through
                // runOnUiThread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    EasyPermission.with(this).addRequestCode(5).permissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO).request();
                } else {
                    ThreadTool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!CheckPermissionUtil.isCameraCanUse()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomDialog.Builder(ProfileInfoActivity.this)
                                                .setMessage(R.string.dialog_video_no_permission)
                                                .setCancelable(false)
                                                .setPositiveButton(
                                                        R.string.to_setting,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                Intent intent = new Intent("android.settings.SETTINGS");
                                                                startActivity(intent);
                                                            }
                                                        }
                                                )
                                                .create()
                                                .show();
                                        // The progress dialog is closed because the flow stops
                                        // here; the user must grant access in settings and tap the
                                        // badge again.
                                        disMissDialog();
                                    }
                                });
                            } else if (!CheckPermissionUtil.isVoicePermission()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomDialog.Builder(ProfileInfoActivity.this)
                                                .setMessage(R.string.dialog_voice_no_permission)
                                                .setCancelable(false)
                                                .setPositiveButton(
                                                        R.string.to_setting,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                Intent intent = new Intent("android.settings.SETTINGS");
                                                                startActivity(intent);
                                                            }
                                                        }
                                                )
                                                .create()
                                                .show();
                                        disMissDialog();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both devices are usable, so the flow continues on the UI
                                        // thread, the same as the permission-granted path.
                                        toCreate();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 请求创建订单界面
     */
    private void toCreate() {
        // Without a connected socket, no order is posted in this call; the service is only asked
        // to initialize its socket.
        if (zcallSocketService.mSocket == null || !zcallSocketService.mSocket.connected()) {
            zcallSocketService.initSocket(true, 2);
        } else {
            // 1.创建Map
            HashMap<String, Object> map = new HashMap<>();
            String userId = PreferencesUtils.getString(context, "userId", "");
            int sellerId = user.getId();
            String buyerId = userId;
            int sellerSex = user.getSex();
            // The key is the MD5 of seller id, buyer id, seller sex and the literal "order",
            // joined as text. int plus String concatenates, so seller 12, buyer "34" and sex 2
            // give "12342order".
            String str = sellerId + buyerId + sellerSex + "order";
            LogUtil.info("222 sellerId:" + sellerId + "--buyerId:" + buyerId + "--sellerSex:" + sellerSex);
            String key = MD5Util.md5(str);
            // 2.添加值
            map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
            map.put("sellerId", sellerId);
            map.put("buyerId", buyerId);
            map.put("sellerSex", sellerSex);
            map.put("key", key);
            Call<BaseDataModel<Order>> call = ServiceGenerator.createService(ApiInterface.class).
                    createOrder("http://order.apphost.example:8081/order/createOrder1u0.do", map);
            call.enqueue(new ResponseCallBack<BaseDataModel<Order>>(this, false, "") {
                @Override
                public void success(Response<BaseDataModel<Order>> response) {
                    // The progress dialog is closed before the result is checked, so it disappears
                    // on any reply.
                    disMissDialog();
                    if (!ValidateUtil.verifyResult(context, response)) {
                        Order order = response.body().getDataCollection();
                        // A valid reply that carries no order is reported as a failed call, and no
                        // room is entered.
                        if (order == null) {
                            ToastUtil.customToast(context, "call fail", 4);
                        } else {
                            // Room entry receives the order plus the seller's nickname and
                            // portrait from the loaded profile.
                            zcallSocketService.gotoRoom(context, order, user.getNickName(), user.getPortraitVo());
                        }
                    }
                }

                @Override
                public void networkError(IOException e) {
                    // Each error override keeps the base handling and also closes the progress
                    // dialog opened in createOrder.
                    super.networkError(e);
                    disMissDialog();
                    LogUtil.info("networkError------->" + e.getMessage());
                }

                @Override
                public void serverError(Response<?> response) {
                    super.serverError(response);
                    disMissDialog();
                    LogUtil.info("serverError------->" + response.message());
                }

                @Override
                public void unexpectedError(Throwable t) {
                    super.unexpectedError(t);
                    disMissDialog();
                    LogUtil.info("unexpectedError------->" + t.getMessage());
                }
            });
        }
    }


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Only code 5, the request made in createOrder, is handled; other codes do nothing.
        switch (requestCode) {
            case 5: {
                toCreate();
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Denying either permission ends the call flow. The user can open system settings or
        // cancel, and the progress dialog from createOrder is closed.
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_no_permission)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent("android.settings.SETTINGS");
                        startActivity(intent);
                    }
                })
                .show();
        disMissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
