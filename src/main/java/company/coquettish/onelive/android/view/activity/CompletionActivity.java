/*
 * Collects the user's age, sex, nickname and avatar and uploads them in one multipart request.
 * initView fills an age list from 4 to 98, restores the stored avatar and nickname, and sets the
 * starting state of the confirm button. That button is enabled only while the name is non-blank
 * and at most 15 characters, an avatar path is set and the age is at least 18. The age selector,
 * the name watcher, the avatar load failure and onActivityResult each update this state. Tapping
 * the avatar checks camera access and opens ChoosePhotoActivity for a result. Confirming calls
 * commitData, which records completion, broadcasts and finishes on success.
 */
package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.util.AnimateUtil;
import company.coquettish.onelive.android.util.CheckPermissionUtil;
import company.coquettish.onelive.android.util.EasyPermission;
import company.coquettish.onelive.android.util.FastClickUtil;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.ImagePicker;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.RetrofitFileUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.TalkingdataEvent;
import company.coquettish.onelive.android.util.ThreadTool;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.widget.CustomDialog;
import company.coquettish.onelive.android.view.widget.HorizNavView;
import company.coquettish.onelive.android.view.widget.PickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener for the avatar, the two gender views and the confirm button, and
 * as the EasyPermission callback for request code 3.
 */
public class CompletionActivity extends BaseAppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar_ti)
    Toolbar toolbarTi;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.tv_cover)
    TextView tvCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_name_tips)
    TextView tvNameTips;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.view_female)
    LinearLayout viewFemale;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.view_male)
    LinearLayout viewMale;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.picker_view)
    PickerView pickerView;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.civ_cover)
    RoundedImageView civCover;
    @BindView(R.id.age_tips)
    TextView ageTips;
    @BindView(R.id.custom_rec)
    HorizNavView customRec;
    /**
     * Sex value sent to the server. It is "1" after the male view is tapped, which is the default
     * and matches the male view selected in initView, and "2" after the female view is tapped.
     */
    private String sex = "1";
    /**
     * Age value sent to the server. It starts at "18" to match the initially selected list entry.
     * It is set to the empty string while an age under 18 is selected, which keeps the confirm
     * button disabled.
     */
    private String age = "18";
    private AnimateUtil animateUtil;
    /**
     * Shared with the confirm-button animation; every request outcome in commitData sets its
     * ifStop flag.
     */
    private AnimateUtil.ProgressListener listener;
    /**
     * First age in the list, which setSelect(18 - minAge) depends on: 18 - 4 = 14, and index 14 of
     * "4", "5", ... is "18".
     */
    private int minAge=4;
    /**
     * Image returned by ChoosePhotoActivity; when non-null, commitData attaches it as the file
     * part and sends type "2".
     */
    private ImageItem item;
    private ArrayList<String> data = new ArrayList<>();//数据源
    /**
     * Non-blank whenever an avatar is available, whether the stored portrait or a picked image;
     * cleared if the stored portrait fails to load.
     */
    private String iconPath;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.simple_activity_completion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener must run before initView. setOnClickListener makes btnConfirm clickable
        // again, so the closing setClickAble call in initView has to come after it to leave the
        // button disabled when the form is incomplete. This order also means the nickname restored
        // in initView passes through the name watcher.
        initListener();
        initView();
    }

    private void initView() {
        title.setText(getString(R.string.the_completion_inf));
        tvNameTips.setText(getString(R.string.the_name_up_to));
        // Resets the shared ImagePicker and sets camera and crop options before the chooser can be
        // opened.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.clearSelectList();
        imagePicker.setMultiMode(false);// 单选
        imagePicker.setUseCamera(true);
        imagePicker.setCrop(true);
        // Fills "4" through "98"; the upper bound is exclusive, giving 95 entries.
        for (int i = minAge; i < 99; i++) {
            data.add(i + "");
        }
        final RecyclerView rec= (RecyclerView) customRec.findViewById(R.id.recyclerView);
        ViewTreeObserver vt=rec.getViewTreeObserver();
        // The age list is configured on the first pre-draw pass, because only then has the
        // RecyclerView been measured and its width can be passed to setRecyclerviewWidth.
        vt.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this block run once; returning true lets the
                // frame draw.
                rec.getViewTreeObserver().removeOnPreDrawListener(this);
                customRec.setSelect(18-minAge);
                customRec.setDatas(data);
                customRec .setRecyclerviewWidth(rec.getMeasuredWidth());
                customRec.initAgeList();
                return true;
            }
        });
        customRec.setOnSelectListener(new HorizNavView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Integer.valueOf succeeds because every entry in data is a number string. Under
                // 18, the age is blanked and the button is disabled regardless of the other
                // fields. Otherwise, the full rule is rechecked with the new age.
                if (Integer.valueOf(text)<18){
                    ageTips.setVisibility(View.VISIBLE);
                    age="";
                    setClickAble(false);
                }else {
                    ageTips.setVisibility(View.GONE);
                    age=text;
                    if(StringUtils.isBlank(getName())||getName().length()>15||StringUtils.isBlank(iconPath)){
                        setClickAble(false);
                    }else {
                        setClickAble(true);
                    }
                }

                LogUtil.error("-----------"+text,null);
            }
        });
        // Male is the default selection, matching sex = "1".
        viewMale.setBackgroundResource(R.drawable.decorate_shape);
        tvMale.setSelected(true);
        animateUtil=new AnimateUtil();
        listener = new AnimateUtil.ProgressListener();
        // A stored portrait counts as a chosen avatar. iconPath is set before the load finishes,
        // so the button can be enabled at the end of initView. item stays null, so commitData then
        // sends type "1" with no file.
        String userIcon=PreferencesUtils.getString(context,"portrait");
        if (!StringUtils.isBlank(userIcon)){
            iconPath=userIcon;
            ivAdd.setVisibility(View.GONE);
            ivEdit.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(userIcon)
                    .thumbnail( 0.1f )
                    .error(R.mipmap.avatar_default)
                    .fallback(R.mipmap.avatar_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // If the stored portrait cannot be loaded, the screen returns to the
                            // add-avatar state and iconPath is cleared, so the button stays
                            // disabled until an image is picked. Returning false lets Glide show
                            // the error drawable.
                            ivAdd.setVisibility(View.VISIBLE);
                            ivEdit.setVisibility(View.GONE);
                            iconPath="";
                            setClickAble(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the image into civCover itself.
                            return false;
                        }
                    })
                    .into(civCover);
        }else {
            ivEdit.setVisibility(View.GONE);
        }
        // The restored nickname uses the 18sp size that the name watcher also applies to non-empty
        // text.
        String nickName=PreferencesUtils.getString(context,"nickName");
        if (!StringUtils.isBlank(nickName)){
            etName.setText(nickName);
            etName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        // Sets the initial button state from the restored avatar and name; age starts at 18, so it
        // is not checked here.
        if(StringUtils.isBlank(iconPath)||StringUtils.isBlank(getName())||getName().length()>15){
            setClickAble(false);
        }else {
            setClickAble(true);
        }
    }

    /**
     * Only switches clickability and the red or gray background; while the button is unclickable,
     * touches on it do not reach onClick.
     */
    private void setClickAble(boolean clickAble){
        if(clickAble){
            btnConfirm.setClickable(true);
            btnConfirm.setBackgroundResource(R.drawable.shape_cricle_red);
        }else {
            btnConfirm.setClickable(false);
            btnConfirm.setBackgroundResource(R.drawable.shape_cricle_gray);
        }
    }

    private void initListener() {
        civCover.setOnClickListener(this);
        viewFemale.setOnClickListener(this);
        viewMale.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text contains characters from the pattern, a toast is shown and the
                // text is replaced with those characters removed. That setText re-runs this
                // watcher on the cleaned text, which takes the else branch, and the cursor is then
                // moved to the end.
                if (StringUtils.containTypicalStr("[`~!@#$%^&*()+=|{}':;',\\[\\]\u2026\u2026<>./?~\uff01\"@#\uffe5%&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+", s.toString())) {
                    ToastUtil.customToast(context, R.string.subject_namexinx, 4);
                    etName.setText(StringUtils.replaceAllTypical("[`~!@#$%^&*()+=|{}':;',\\[\\]\u2026\u2026<>./?~\uff01\"@#\uffe5%&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]", s.toString()));
                    etName.setSelection(etName.getText().length());
                }else {
                    // For non-empty text, the button is enabled only when the name is at most 15
                    // characters and both iconPath and age are non-blank. Length is measured on
                    // getName(), not the raw field.
                    if (!StringUtils.isBlank(s.toString())) {
                        etName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        if (getName().length() > 15) {//超过15个字显示提示
                            tvNameTips.setVisibility(View.VISIBLE);
                            setClickAble(false);
                        } else {
                            if(!StringUtils.isBlank(iconPath)&&!StringUtils.isBlank(age)){
                                setClickAble(true);
                            }else {
                                setClickAble(false);
                            }
                            // INVISIBLE keeps the tip's space in the layout, so the form does not
                            // shift when it appears.
                            tvNameTips.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Empty text disables the button and returns to the 14sp size.
                        setClickAble(false);
                        etName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvNameTips.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Code 3 is the camera and storage request made in onClick. The progress dialog shown
        // there is dismissed, and the chooser is opened with code 4, which onActivityResult
        // matches.
        switch (requestCode) {
            case 3:
                disMissDialog();
                Intent intent = new Intent(context, ChoosePhotoActivity.class);
                startActivityForResult(intent,
                        4);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermission, whose callback interface this activity
        // implements.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Any denied request dismisses the progress dialog and shows a non-cancelable dialog whose
        // positive button opens the system Settings screen.
        disMissDialog();
        CustomDialog.Builder permissionDeniedDialog =
                new CustomDialog.Builder(this)
                        .setMessage(R.string.permission_denied_permission_dialog)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel_permission_dialog,
                                new DialogInterface.OnClickListener() {
                                    public void
                                    onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                })
                        .setPositiveButton(R.string.ok_permission_dialog,
                                new DialogInterface.OnClickListener() {
                                    public void
                                    onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
        permissionDeniedDialog.show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_cover:
                // The progress dialog is dismissed later, by the permission callbacks or by the
                // camera check below.
                showProgressDialog("");
                if (FastClickUtil.isNotFastClick()){
                    // From Android 6.0 on, permissions are requested at runtime with code 3.
                    // Earlier versions check camera access with CheckPermissionUtil.isCameraCanUse
                    // on a ThreadTool worker and post the activity start back to the UI thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        EasyPermission.with(this)
                                .addRequestCode(3)
                                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request();
                    } else {
                        ThreadTool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (CheckPermissionUtil.isCameraCanUse()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            disMissDialog();
                                            Intent intent = new Intent(context, ChoosePhotoActivity.class);
                                            startActivityForResult(intent,
                                                    4);
                                        }
                                    });

                                }else {
                                    disMissDialog();
                                }
                            }
                        });
                    }
                }
                break;

            case R.id.view_female:
                // Tapping a gender view sets sex and swaps the backgrounds and selected states, so
                // only the tapped option is highlighted.
                sex = "2";
                viewMale.setBackgroundResource(R.drawable.decorate_shape_member);
                viewFemale.setBackgroundResource(R.drawable.decorate_shape);
                tvMale.setSelected(false);
                tvFemale.setSelected(true);
                break;
            case R.id.view_male:
                sex = "1";
                viewFemale.setBackgroundResource(R.drawable.decorate_shape_member);
                viewMale.setBackgroundResource(R.drawable.decorate_shape);
                tvFemale.setSelected(false);
                tvMale.setSelected(true);
                break;
            case R.id.btn_confirm:
                // Asks for confirmation before uploading; only the positive button starts the
                // animation and commitData.
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage(getString(R.string.confirm_the_information_from));
                builder.setIcon(R.drawable.prompt_icon);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The animation shares listener with the callbacks in commitData, which
                        // set its ifStop flag when the request ends.
                        animateUtil.buttonAnim(btnConfirm, listener, getString(R.string.commiting), getString(R.string.wait_for_moment));
                        commitData();
                        TalkingdataEvent.event("confirm_personal_data_completion");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel_permission_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the return event after the default back handling.
        TalkingdataEvent.event("return_personal_data_completion");
    }

    /**
     * 上传年龄 / 性别 / 昵称 / 头像
     */
    private void commitData() {
        // Every field is sent as a string part; head carries this context's HttpHead serialized to
        // JSON by GsonUtil.
        RequestBody age_ = RetrofitFileUtil.createPartFromString(age);
        RequestBody sex_ = RetrofitFileUtil.createPartFromString(sex);
        RequestBody name = RetrofitFileUtil.createPartFromString(getName());
        RequestBody head = RetrofitFileUtil
                .createPartFromString(GsonUtil.objectToJson(new HttpHead(context)));
        HashMap<String, RequestBody> map = new HashMap<>();
        MultipartBody.Part body = null;
        RequestBody type;
        map.put("userAge", age_);
        map.put("sex", sex_);
        map.put("nickName", name);
        map.put("head", head);
        // A picked image is sent as the part named "file" with type "2". Otherwise body stays null
        // and type is "1", as happens when only the stored portrait exists.
        if (item!=null) {
            body = RetrofitFileUtil.prepareFilePart("file", item.getPath());
            type = RetrofitFileUtil.createPartFromString("2");
        }else {
            type = RetrofitFileUtil.createPartFromString("1");
        }
        map.put("type", type);
        Call<BaseDataModel> call = ServiceGenerator.createService(ApiInterface.class).completionInfo("http://api.sample.example:8080/user/isLogin/userInfo/perfectUserInfo.do",map,body);
        // Each overridden outcome below sets listener.ifStop; the three error handlers call super
        // first.
        call.enqueue(new ResponseCallBack<BaseDataModel>(context, false,"") {
            @Override
            public void success(Response<BaseDataModel> response) {
                listener.ifStop = true;
                // The success branch runs when ValidateUtil.verifyResult returns false. It stores
                // "isPerfect" = "2", broadcasts "update_user_info" and "action_login", and closes
                // the screen.
                if (!ValidateUtil.verifyResult(context, response)) {
                    ToastUtil.customToast(context, getString(R.string.prompt_modify_success), 2);
                    PreferencesUtils.putString(context, "isPerfect", "2");//已完善个人资料
                    Intent update=new Intent("update_user_info");
                    sendBroadcast(update);
                    Intent wantLogin=new Intent("action_login");
                    sendBroadcast(wantLogin);
                    finish();
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                listener.ifStop = true;
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                listener.ifStop = true;
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                listener.ifStop = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 is the chooser started from the avatar click or the permission grant; the chosen
        // image arrives as a Parcelable under the "ImagItem" key.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Bundle bd = data.getExtras();
                if (bd != null) {
                    item = bd.getParcelable("ImagItem");
                    // A picked image replaces any stored portrait in civCover and iconPath, and
                    // the button rule is rechecked; a missing item disables the button.
                    if (item != null) {
                        GlideApp.with(this).load(item.getPath()).into(civCover);
                        iconPath=item.getPath();
                        ivAdd.setVisibility(View.GONE);
                        if(StringUtils.isBlank(getName())||getName().length()>15||StringUtils.isBlank(age)){
                            setClickAble(false);
                        }else {
                            setClickAble(true);
                        }
                    }else {
                        setClickAble(false);
                    }

                }
            }
        }
    }

    /**
     * The name used by every check and by commitData: the text is trimmed and passed through
     * StringUtils.replaceAllBlack, so the 15-character limit applies to this value rather than the
     * raw field.
     */
    private  String getName(){
        return StringUtils.replaceAllBlack(etName.getEditableText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the age list to recycleDatas after the base teardown.
        recycleDatas(data);
    }
}
