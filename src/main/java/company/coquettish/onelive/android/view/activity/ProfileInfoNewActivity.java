/*
 * Shows one user's profile: their photos in a pager with a blurred backdrop and dot indicators,
 * their name, age, city, id, signature, like counts and status. It can also start a paid call
 * order, block the user, or open the editors for the viewer's own profile. onCreate reads a
 * partial user from the intent, then getProfile replaces it with the server copy and setProfile
 * fills the views and rebuilds the photo pages. Photo edits arrive as a broadcast that rewrites
 * user.photos and rebuilds the pager. Starting a call runs createOrder's checks in turn: login,
 * profile completeness, network, price prompt, then camera and microphone permission. Only then
 * does toCreate post the order and hand it to the socket service.
 */
package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.kochava.base.Tracker;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.model.Order;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.CheckPermissionUtil;
import company.coquettish.onelive.android.util.ControlDataUtil;
import company.coquettish.onelive.android.util.DensityUtil;
import company.coquettish.onelive.android.util.EasyPermission;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.NetUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.TalkingdataEvent;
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
 * Description :  个人资料页面
 */

public class ProfileInfoNewActivity  extends BaseAppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback{

    /**
     * Socket service singleton, taken in onCreate and fetched again in createOrder if still null;
     * toCreate uses its socket to check the connection and its gotoRoom to enter the call.
     */
    private ZcallSocketService zcallSocketService;
    @BindView(R.id.profile_like_blacklist) TextView profile_like_blacklist;
    @BindView(R.id.profile_viewpager) ViewPager profile_viewpager;
    @BindView(R.id.profile_more) ImageView profile_more;
    @BindView(R.id.profile_explain) ImageView profile_explain;
    @BindView(R.id.profile_return) ImageView profile_return;
    @BindView(R.id.profile_upload_photos) ImageView profile_upload_photos;
    @BindView(R.id.parent_view) LinearLayout parent_view;
    @BindView(R.id.profile_name) TextView profile_name;
    @BindView(R.id.profile_sex) ImageView profile_sex;
    @BindView(R.id.profile_age) TextView profile_age;
    @BindView(R.id.profile_status_bg) LinearLayout profile_status_bg;
    @BindView(R.id.profile_status) TextView profile_status;
    @BindView(R.id.profile_edit_view) LinearLayout profile_edit_view;
    @BindView(R.id.profile_city) TextView profile_city;
    @BindView(R.id.profile_showid) TextView profile_showid;
    @BindView(R.id.profile_like_num) TextView profile_like_num;   // 喜欢我
    @BindView(R.id.profile_unlike_num) TextView profile_unlike_num;   // 不喜欢我
    @BindView(R.id.profile_edit_text) TextView profile_edit_text;
    @BindView(R.id.profile_sign) TextView profile_sign;
    @BindView(R.id.profile_menu) View profile_menu;
    @BindView(R.id.profile_photos_menu) View profile_photos_menu;
    @BindView(R.id.profile_edit_img) TextView profile_edit_img;
    @BindView(R.id.profile_like_cancel) TextView profile_like_cancel;
    @BindView(R.id.profile_edit_img_cancel) TextView profile_edit_img_cancel;

    /**
     * One inflated page per entry of user.photos, in the same order, so index 0 is the cover slot;
     * setProfile and the update_img broadcast replace the whole list rather than edit it.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ProfileViewPagerAdapter adapter = null;
    /**
     * Starts as the parcel passed under "user" and is swapped for the server's copy in getProfile;
     * onCreate and getProfile read user.id straight away, so the intent must carry it.
     */
    private HomeUser user = null;
    /**
     * Indicator dots, index-aligned with views; initIndexView only appends, so every caller resets
     * this list first, or the old dots would stay in it.
     */
    private List<ImageView> ivs = new ArrayList<>();   // 底部圆点

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.profile_info_new_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before getProfile and the tracker event below, because both read user.id.
        user = getIntent().getParcelableExtra("user");
        zcallSocketService = ZcallSocketService.getInstance();
        // The receiver registered here stays active until onDestroy unregisters it.
        registerBoradcastReceiver();
        initViews();
        setListeners();
        initData();

        // Analytics event tagged with the viewed user's id, sent once per creation of this screen.
        Tracker.sendEvent(new Tracker.Event("android_profile")
                .addCustom("user","" + user.id)
                .setName("profile")
                .setQuantity(1));
    }

    private void initViews() {

    }

    private void setListeners() {
        profile_explain.setOnClickListener(this);
        profile_status_bg.setOnClickListener(this);
        profile_edit_view.setOnClickListener(this);
        profile_edit_text.setOnClickListener(this);
        profile_more.setOnClickListener(this);
        profile_upload_photos.setOnClickListener(this);
        profile_return.setOnClickListener(this);
        profile_menu.setOnClickListener(this);
        profile_photos_menu.setOnClickListener(this);
        profile_like_blacklist.setOnClickListener(this);
        profile_edit_img.setOnClickListener(this);
        profile_like_cancel.setOnClickListener(this);
        profile_edit_img_cancel.setOnClickListener(this);
        // Keeps the indicator dots in step with swipes through setSelectIndex.
        profile_viewpager.addOnPageChangeListener(onPageChangeListener);

    }

    private void initData() {
        // The adapter starts with the still-empty views list; setProfile later hands it the real
        // pages through setImgViews.
        adapter = new ProfileViewPagerAdapter(views, ProfileInfoNewActivity.this);
        profile_viewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (user != null) {
        }
        // The pager stays empty until this request's success callback runs setProfile.
        getProfile();
    }


    /**
     * Listens for two actions: one re-runs createOrder, the other applies photo changes to the
     * cached user.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_create_order_profile");
        myIntentFilter.addAction("android.intent.action.update_img");
        //注册广播; the signature permission lets only this app's own broadcasts in
        registerReceiver(mBroadcastReceiver, myIntentFilter,
                "company.coquettish.onelive.android.permission.BROADCAST", null);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Passes the new page index on so that only the matching dot shows as selected.
        @Override
        public void onPageSelected(int position) {
            setSelectIndex(position);
        }
    };


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Dispatches on the action string, so the keys here must match the ones added to the
            // filter in registerBoradcastReceiver.
            switch (action) {
                case "action_create_order_profile":
                    createOrder();
                    break;
                case "android.intent.action.update_img":
                    Bundle bd = intent.getExtras();
                    if (bd != null) {
                        String coverPath = bd.getString("coverPath");
                        ArrayList<ImageItem> ablumList = bd.getParcelableArrayList("ablumList");
                        String addType = bd.getString("addType");
                        String deleteType = bd.getString("deleteType");
                        String deletePath = bd.getString("deletePath");
                        // Index 0 of photos is the cover and the rest is the album; a delete is
                        // checked before an add, so a bundle carrying both only applies the
                        // delete.
                        if(user != null && user.photos != null){
                            if(!StringUtils.isBlank(deleteType)){
                                // Type "2" blanks the cover slot instead of removing it, so album
                                // photos keep their positions starting at 1.
                                if(deleteType.equals("2")){
                                    user.getPhotos().set(0, "");
                                }else if(deleteType.equals("1")){
                                    // Type "1" removes one album photo by matching its path
                                    // string, which takes out only the first equal entry.
                                    user.getPhotos().remove(deletePath);
                                }
                            }else if(!StringUtils.isBlank(addType)){
                                // Type "2" replaces the cover; an empty coverPath leaves a blank
                                // slot at index 0, so the list never loses its cover position.
                                if(addType.equals("2")){
                                    if(StringUtils.isEmpty(coverPath)){
                                        user.photos.set(0, "");
                                    }else{
                                        user.photos.set(0, coverPath);
                                    }
                                }else if(addType.equals("1")){
                                    // Type "1" keeps the current cover, drops the whole album and
                                    // rebuilds it from ablumList in order, skipping null items.
                                    String cover = user.photos.get(0);
                                    user.photos.clear();
                                    user.photos.add(cover);
                                    if(ablumList != null && ablumList.size() > 0){
                                        for(int i = 0; i < ablumList.size(); i++){
                                            if(ablumList.get(i) != null){
                                                user.photos.add(ablumList.get(i).getPath());
                                            }
                                        }
                                    }
                                }
                            }

                            // Both lists are replaced rather than cleared; ivs must start empty
                            // because initIndexView appends to it.
                            ivs = new ArrayList<>();
                            views = new ArrayList<>();
                            for (int i = 0; i < user.photos.size(); i++) {
                                views.add(getView(user.photos.get(i)));
                            }
                            // A fresh adapter over the new pages; setting it resets the pager,
                            // which is then moved to the first page.
                            adapter = new ProfileViewPagerAdapter(views, context);
                            profile_viewpager.setAdapter(adapter);

                            if(views.size() > 0)
                                profile_viewpager.setCurrentItem(0);
                            // With one photo or none there are no dots, and any left over from an
                            // earlier, longer list are removed.
                            if (views.size() > 1) {   // 超过一张，显示所在图片指示
                                initIndexView();
                            }else{   // 移除之前添加
                                parent_view.removeAllViews();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
        recycleDatas(ivs);
        recycleDatas(views);
    }

    @Override
    public void onClick(View view) {
        // Each case switches on the id of the tapped view; the status badge, the blacklist item
        // and the edit entries all lead to network calls or other screens.
        switch (view.getId()) {
            case R.id.profile_return:  // 返回
                finish();
                break;

            case R.id.profile_more:   // 更多功能
                if (profile_menu.getVisibility() == View.VISIBLE) {
                    profile_menu.setVisibility(View.GONE);
                } else
                    profile_menu.setVisibility(View.VISIBLE);
                break;

            case R.id.profile_upload_photos:  // 编辑图片
                skipEditInfoImg();
                break;

            case R.id.profile_explain:   // 喜欢我 列表
                Intent mIntent = new Intent(ProfileInfoNewActivity.this, MyEvaluateActivity.class);
                startActivity(mIntent);
                break;

            case R.id.profile_status_bg:  // 电话下单
                // A call can be ordered only when the status is 2 (online); taps on a busy or
                // do-not-disturb badge do nothing.
                if (user.isNotrouble == 2) {
                    createOrder();    // 电话下单
                    TalkingdataEvent.event("profile_call");
                }
                break;

            case R.id.profile_edit_view:   // 自我介绍 编辑
                skipEditInfoWords();
                break;

            case R.id.profile_edit_text:  // 自我介绍 编辑
                skipEditInfoWords();
                break;

            // 以下功能弹框区域
            case R.id.profile_menu:  // 点击弹框区域关闭
                // There is no break here, so execution continues into the next case and tapping
                // the dim menu area also hides the photos menu.
                profile_menu.setVisibility(View.GONE);
            case R.id.profile_photos_menu:
                profile_photos_menu.setVisibility(View.GONE);
                break;

            case R.id.profile_like_blacklist:  // 设为黑名单
                profile_menu.setVisibility(View.GONE);
                // A non-blank stored session counts as logged in; otherwise the user is sent to
                // the login screen rather than blocking anyone.
                String session = PreferencesUtils.getString(context, "session", "");
                if (!StringUtils.isBlank(session)) // 登录了
                    addBlacklist();
                else {
                    Intent intent = new Intent(ProfileInfoNewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.profile_like_cancel:  // 取消
                profile_menu.setVisibility(View.GONE);
                break;

            case R.id.profile_edit_img: // 个人相册
                skipEditInfoImg();
                profile_photos_menu.setVisibility(View.GONE);
                break;

            case R.id.profile_edit_img_cancel:   // 编辑图片取消
                profile_photos_menu.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * 跳转到图片管理界面
     */
    private void skipEditInfoImg(){
        // Request code 6 opens the photo editor; onActivityResult has no branch for 6.
        Bundle bd = new Bundle();
        bd.putParcelable("user", user);
        Intent intent = new Intent(this, EditInfoImgActivity.class);
        intent.putExtras(bd);
        startActivityForResult(intent, 6);
    }

    /**
     * 跳转到  编辑资料页面
     */
    private void skipEditInfoWords(){
        // Request code 5 is the one onActivityResult reads back to update the name and signature.
        Bundle bd = new Bundle();
        bd.putParcelable("user", user);
        Intent intent = new Intent(this, EditInfoWordsActivity.class);
        intent.putExtras(bd);
        startActivityForResult(intent, 5);
    }

    /**
     * Fills every field from the current user; it reads adapter and user.photos, so it must run
     * after initData has created the adapter and only once the server copy is in place.
     */
    public void setProfile(){
        String id = PreferencesUtils.getString(context, "userId", "");
        // The profile is the viewer's own when the stored userId equals user.id as a string, for
        // example "42" and 42; a blank stored id always counts as someone else.
        if(!StringUtils.isBlank(id) && id.equals("" + user.id)){   // 是本人，则显示 编辑相关按钮，其他隐藏
            profile_more.setVisibility(View.GONE);
            profile_status_bg.setVisibility(View.GONE);
            profile_explain.setVisibility(View.VISIBLE);
            profile_edit_view.setVisibility(View.VISIBLE);
            profile_upload_photos.setVisibility(View.VISIBLE);
        }else{  // 不是本人  显示其他功能图标
            profile_more.setVisibility(View.VISIBLE);
            profile_status_bg.setVisibility(View.VISIBLE);
            profile_explain.setVisibility(View.GONE);
            profile_edit_view.setVisibility(View.GONE);
            profile_upload_photos.setVisibility(View.GONE);
        }
        profile_name.setText(user.nickName);
        profile_sex.setVisibility(View.VISIBLE);
        if(user.sex == 1)
            profile_sex.setImageResource(R.drawable.profile_info_sex);
        else
            profile_sex.setImageResource(R.drawable.home_girl_icon);
        profile_age.setText(""+user.userAge);

        profile_city.setText(user.city);
        profile_showid.setText(String.format(getString(R.string.id_text), user.showId));

        profile_sign.setText(user.presentation);  // 心情签名

        // Status codes: 1 busy, 2 online, 3 do-not-disturb; any other value keeps the badge's
        // previous look.
        switch (user.isNotrouble){
            case 1:  // 忙
                profile_status_bg.setBackgroundResource(R.drawable.home_busy_gray_icon);
                profile_status.setText(getResources().getString(R.string.busy_text));
                profile_status.setTextColor(Color.parseColor("#7B7B7B"));
                break;
            case 2:  // 在线
                profile_status_bg.setBackgroundResource(R.drawable.home_online_green_icon);
                profile_status.setText(getResources().getString(R.string.online_text));
                profile_status.setTextColor(Color.parseColor("#007218"));
                break;
            case 3:  // 请勿打扰
                profile_status_bg.setBackgroundResource(R.drawable.home_disturb_red_icon);
                profile_status.setText(getResources().getString(R.string.disturb_text));
                profile_status.setTextColor(Color.parseColor("#882C00"));
                break;
            default:
                break;
        }

        profile_like_num.setText(user.beLikes);// 喜欢我
        profile_unlike_num.setText(user.beDislike);  // 不喜欢我

        // Rebuilds one page per photo; unlike the broadcast path, this reuses the existing adapter
        // through setImgViews.
        ivs = new ArrayList<>();
        views = new ArrayList<>();   // 刷新界面
        for (int i = 0; i < user.photos.size(); i++) {
            views.add(getView(user.photos.get(i)));
        }

        // The new list goes to the existing adapter before the refresh, so the pager shows the new
        // pages without a new adapter.
        adapter.setImgViews(views);
        adapter.notifyDataSetChanged();
        profile_viewpager.setCurrentItem(0);  // 设置缺省选中第一个

        if (views.size() > 1) {   // 超过一张，显示所在图片指示
            initIndexView();
        }
    }

    /**
     * Builds one pager page: a full-screen blurred backdrop of the image with the image itself
     * laid over it at full width and a height taken from its file name.
     */
    private View getView(String imgPath){
        View view = getLayoutInflater().inflate(R.layout.home_pop_item_layout,null);

        SketchImageView backgroundImageView = (SketchImageView) view.findViewById(R.id.pop_item_background);
        ImageView photoImageView = (ImageView) view.findViewById(R.id.pop_item_image);

        ViewGroup.LayoutParams blp = backgroundImageView.getLayoutParams();
        blp.width = DensityUtil.getScreenWidth();
        blp.height = DensityUtil.getScreenHeight();
        backgroundImageView.setLayoutParams(blp);

        DisplayOptions options = backgroundImageView.getOptions();
        // The blur runs as the backdrop is displayed, so the same path is decoded twice, once
        // blurred behind and once sharp in front.
        options.setImageProcessor(GaussianBlurImageProcessor.makeRadius(100));
        backgroundImageView.setOptions(options);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        backgroundImageView.displayImage(imgPath);

        // The foreground load is skipped once the activity is finishing; the layout size below is
        // still set either way.
        if(!isFinishing()){
            GlideApp.with(this)
                    .load(imgPath)
                    .thumbnail(0.1f)
                    .into(photoImageView);
        }
        // The height defaults to the width, giving a square frame whenever the file name carries
        // no readable size.
        int viewWidth = DensityUtil.getScreenWidth();
        int viewHeight = viewWidth;

        // 图片尺寸写在文件名中最后一个 "_" 之后
        ViewGroup.LayoutParams layoutParams = photoImageView.getLayoutParams();
        if(imgPath != null && imgPath.length() > 0){
            try {
                // Takes the text between the last "_" and the last "."; with no "_", lastIndexOf
                // gives -1, so the text starts at index 0.
                String s = imgPath.substring(imgPath.lastIndexOf("_") + 1, imgPath.lastIndexOf("."));
                String [] size = s.split("X");
                if(size.length > 1){
                    // The first number is used as the height and the second as the width. With a
                    // 1080 px screen, "a_1200X900.jpg" gives 1080*1200/900 = 1440. Integer
                    // division drops any fraction, and a zero width throws, which the empty catch
                    // swallows and leaves the frame square.
                    int imgWidth = Integer.parseInt(size[1]);
                    int imgHeight = Integer.parseInt(size[0]);
                    viewHeight = (viewWidth * imgHeight) / imgWidth;
                }
            }catch (Exception e){}
        }
        // The frame is never shorter than it is wide, so a landscape size such as 600X900 (height
        // 600, width 900) still yields a square frame.
        if(viewHeight < viewWidth)
            viewHeight = viewWidth;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        photoImageView.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * 请求个人资料信息
     */
    private void getProfile() {
        // Asks the server for the full profile of user.id; the shared request head is sent as a
        // JSON string under "head".
        HashMap<String, Object> map = new HashMap<>();
        String head = GsonUtil.objectToJson(new HttpHead(ProfileInfoNewActivity.this));
        map.put("head", head);
        map.put("userId", user.id);

        Call<BaseDataModel<HomeUser>> call = ServiceGenerator.createService(ApiInterface.class)
                .getProfile("http://user.app.example:8080/user/userInfo/getProfile.do", map);
        call.enqueue(new ResponseCallBack<BaseDataModel<HomeUser>>(ProfileInfoNewActivity.this, true, "") {
            @Override
            public void success(Response<BaseDataModel<HomeUser>> response) {
                if (!ValidateUtil.verifyResult(ProfileInfoNewActivity.this, response)) {
                    // The response only counts when verifyResult returns false. The server copy
                    // then replaces user, and its price is stored under "userPrice", the key
                    // createOrder reads later.
                    user = response.body().getDataCollection();
                    if(!StringUtils.isBlank(user.getUserPrice()))
                        PreferencesUtils.putString(ProfileInfoNewActivity.this.context, "userPrice", user.getUserPrice());  // 保存聊天价格设置
                    setProfile();
                }
            }
        });
    }

    /**
     * Adds one dot per page, with the first marked selected to match the pager's first page; it
     * clears parent_view first, but the caller must reset ivs.
     */
    private void initIndexView() {
        if (views != null) {
            parent_view.removeAllViews();  // 每次清除前面添加的。
            for (int i = 0; i < views.size(); i++) {
                ImageView imageView = new ImageView(ProfileInfoNewActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DensityUtil.dip2px(5);
                imageView.setLayoutParams(lp);

                imageView.setBackgroundResource(R.drawable.indicator_bg_style);
                if (i == 0) {
                    imageView.setSelected(true);
                }

                ivs.add(imageView);
                parent_view.addView(imageView);
            }
        }
    }

    /**
     * Marks only the dot at index as selected; when ivs is empty, for a single photo, this does
     * nothing.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < ivs.size(); i++) {
            if (index == i) {
                ivs.get(i).setSelected(true);
            } else {
                ivs.get(i).setSelected(false);
            }
        }
    }

    /**
     * 设置黑名单
     */
    private void addBlacklist() {
        // Sends the viewed user's id as blackedId; the toast shows the string matched to the
        // returned result code only when verifyResult returns false.
        HashMap<String, Object> map = new HashMap<>();
        String head = GsonUtil.objectToJson(new HttpHead(context));
        map.put("head", head);
        map.put("blackedId", user.id);
        String url = "http://friend.app.example:8080/friend/blacklist/isLogin/addBlacklist.do";
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class)
                .addBlacklist(url, map);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, false, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                if (!ValidateUtil.verifyResult(ProfileInfoNewActivity.this.context, response)) {
                    ToastUtil.customToast(ProfileInfoNewActivity.this.context,
                            StringUtils.getResString(ProfileInfoNewActivity.this.context, response.body().getResultCode()), 2);
                }

            }
        });
    }

    /**
     * 创建订单
     */
    public void createOrder() {

        // Checks run in order and each stops the flow: no valid session opens login, an
        // "isPerfect" flag of "1" (also the default when unset) asks the user to complete their
        // profile, no network shows a toast, and a blank stored price returns silently.
        if( !ControlDataUtil.validateSession(context)){
            Intent intent = new Intent(ProfileInfoNewActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (PreferencesUtils.getString(ProfileInfoNewActivity.this,
                "isPerfect", "1").equals("1")) {
                // 1 提示打电话，个人资料不完善。否则 可以打电话
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage(getString(R.string.call_perfect));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(ProfileInfoNewActivity.this.context, CompletionActivity.class);
                        startActivity(intent);
                    }

                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.show();
        } else {
            // This checks the base class's network helper, while toCreate checks again with
            // NetUtil just before sending.
            if (!netWork.isNetworkConnected()) { // 网络检查
                ToastUtil.customToast(context, R.string.net_disable, 4);
                return;
            }

            // 聊天前再次提示用户
            boolean dialog_tip = PreferencesUtils.getBoolean(ProfileInfoNewActivity.this,
                    "call_price_tip", false);
            // The price comes from the value getProfile stored for the profile last loaded, not
            // from the user field directly.
            String price = PreferencesUtils.getString(context, "userPrice");
            if(StringUtils.isBlank(price))
                return;
            // The price notice is shown only until it has been accepted once. For example, with
            // price "30" and no saved flag, OK saves the flag and calls createOrder again, and
            // that second pass goes straight on to the permission step.
            if(Integer.valueOf(price) > 0 && !dialog_tip){    // 价格大于0 ，提示用户聊天价格
                CustomDialog.Builder builder = new CustomDialog.Builder(context);

                builder.setIcon(R.drawable.dialog_error);
                builder.setMessage(String.format(getResources().getString(R.string.call_price_tip), price));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PreferencesUtils.putBoolean(ProfileInfoNewActivity.this, "call_price_tip", true);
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
            }else{

                // If the singleton still cannot be obtained, the user is sent to log in, because
                // toCreate needs its socket.
                if(zcallSocketService == null){
                    zcallSocketService = ZcallSocketService.getInstance();
                    if(zcallSocketService == null ){
                        Intent intent = new Intent(ProfileInfoNewActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // The progress dialog stays up until toCreate's callbacks, a permission-denied
                // dialog or a failed device check dismisses it.
                showProgressDialog("");
                // From Android 6 (API 23) on, camera and microphone are requested at runtime under
                // request code 5, and the result arrives in onPermissionGranted or
                // onPermissionDenied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    EasyPermission.with(this)
                            .addRequestCode(5)
                            .permissions(Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO)
                            .request();
                }else{
                    // On older versions permissions cannot be asked for at runtime, so the device
                    // is probed on a worker thread and every outcome is posted back to the UI
                    // thread, because dialogs and toCreate touch views.
                    ThreadTool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The camera is checked before the microphone, so at most one settings
                            // prompt appears and toCreate runs only when both checks pass.
                            if(!CheckPermissionUtil.isCameraCanUse()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomDialog.Builder(ProfileInfoNewActivity.this)
                                                .setMessage(R.string.string_help_video_text)
                                                .setCancelable(false)
                                                .setPositiveButton(R.string.setting,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                Intent intent = new Intent("android.settings.SETTINGS");
                                                                startActivity(intent);
                                                            }
                                                        }).create().show();
                                        // Hides the progress dialog once the camera prompt is up,
                                        // since no order will be sent on this pass.
                                        disMissDialog();
                                    }
                                });
                            }else if(!CheckPermissionUtil.isVoicePermission()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomDialog.Builder(ProfileInfoNewActivity.this)
                                                .setMessage(R.string.string_help_record_text)
                                                .setCancelable(false)
                                                .setPositiveButton(R.string.setting,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                Intent intent = new Intent("android.settings.SETTINGS");
                                                                startActivity(intent);
                                                            }
                                                        }).create().show();
                                        disMissDialog();
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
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
     * Posts the call order and, on success, enters the room through the socket service with the
     * seller's name and portrait.
     */
    private void toCreate(){
        if(!NetUtil.isConnected(context)){
            ToastUtil.customToast(context, R.string.net_disable
                    , 4);
        }else{
            // With no live socket, the socket is started and no order is sent on this call; the
            // order has to be started again later.
            if(zcallSocketService.mSocket == null || !zcallSocketService.mSocket.connected()){
                zcallSocketService.initSocket(true, 2);
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            String userId = PreferencesUtils.getString(context, "userId", "");
            int sellerId = user.getId();   // 卖家
            String buyerId = userId;   // 买家
            int sellerSex = user.getSex();
            // The key source is plain string concatenation: seller 12, buyer "34" and sex 1 give
            // "12341order", which is then hashed with MD5.
            String keySource = sellerId + buyerId + sellerSex + "order" ;
            LogUtil.info("222 sellerId:" + sellerId + "--buyerId:" + buyerId + "--sellerSex:" + sellerSex);
            String key = MD5Util.md5(keySource);
            // 构建参数
            map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
            map.put("sellerId", sellerId);
            map.put("buyerId", buyerId);
            map.put("sellerSex", sellerSex);
            map.put("key", key);

            String callOrder = "http://order.app.example:8081/order/createOrder1u0.do";

            Call<BaseDataModel<Order>> call = ServiceGenerator
                    .createService(ApiInterface.class).createOrder(callOrder, map);
            // Every callback path, including success, the network, server and unexpected errors,
            // dismisses the progress dialog opened in createOrder.
            call.enqueue(new ResponseCallBack<BaseDataModel<Order>>(this, false, "") {
                @Override
                public void success(Response<BaseDataModel<Order>> response) {
                    disMissDialog();
                    if (!ValidateUtil.verifyResult(ProfileInfoNewActivity.this.context, response)) {
                        Order order = response.body().getDataCollection();
                        // A passing response without an order still counts as a failure and only
                        // shows a toast.
                        if (order == null) {
                            ToastUtil.customToast(ProfileInfoNewActivity.this.context, "call fail", 4);  // 创建订单失败
                            return;
                        }
                        zcallSocketService.gotoRoom(ProfileInfoNewActivity.this.context, order, user.getNickName(), user.getPortraitVo());
                    }
                }

                @Override
                public void networkError(IOException e) {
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


    /**
     * Request code 5 is the camera and microphone request made in createOrder; once granted, the
     * order goes ahead.
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode){
            case 5:
                toCreate();
                break;
        }
    }

    /**
     * A refusal shows a dialog that can open the system settings, and the order is dropped for
     * this attempt.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        new CustomDialog.Builder(this)
                .setMessage(R.string.refuse_need_permission_video)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            }
        }).show();
        // Dismisses the progress dialog from createOrder, since no order follows a refusal.
        disMissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the words editor (request 5) is read here; the name and signature are set on screen
        // and copied into user, so later edits and intents carry the new values.
        if(requestCode == 5&& resultCode == RESULT_OK){
            Bundle bd = data.getExtras();
            if (bd != null) {
                String nickName = bd.getString("nickName");
                String userIntro = bd.getString("userIntro");
                profile_name.setText(nickName);
                profile_sign.setText(userIntro);
                if(user != null){
                    user.nickName = nickName;
                    user.presentation = userIntro;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on to EasyPermission, which calls onPermissionGranted or
        // onPermissionDenied on this activity.
        EasyPermission.onRequestPermissionsResult(this, requestCode,permissions,grantResults);
    }


}
