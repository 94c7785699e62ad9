/*
 * Lets the signed-in user edit an extended profile: a nickname, an introduction, one cover image
 * and a grid of album photos capped by limitAlbumSize. On creation it builds the photo grid,
 * attaches listeners, then fetches the user's complete info and fills the form, keeping that
 * response in userInfo as the baseline every edit is compared against. Choosing a cover or album
 * photo first passes a permission gate, then opens ChoosePhotoActivity; onActivityResult
 * compresses and uploads the picks, and the server-returned paths become what the screen shows.
 * The fields requestCode, deletePosition and hasDeleteCover carry state between a user action and
 * its asynchronous callback, so they must be set before the request or permission call that reads
 * them.
 */
package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import company.coquettish.onelive.android.model.BaseListModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.model.LoginInfo;
import company.coquettish.onelive.android.util.AnimateUtil;
import company.coquettish.onelive.android.util.CheckPermissionUtil;
import company.coquettish.onelive.android.util.DensityUtil;
import company.coquettish.onelive.android.util.EasyPermission;
import company.coquettish.onelive.android.util.FastClickUtil;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.ImagePicker;
import company.coquettish.onelive.android.util.ImageUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.RetrofitFileUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ThreadTool;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.adapter.CompletionMoreAdapter;
import company.coquettish.onelive.android.view.widget.CustomDialog;
import company.coquettish.onelive.android.view.widget.recyclerview.ItemDecorationAlbumColumns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click handler for the cover, select, delete and confirm views, and as the
 * EasyPermission callback target for the single permission request code 3 used by both pickers.
 */
public class CompletionMoreActivity extends BaseAppCompatActivity implements View.OnClickListener,
        EasyPermission.PermissionCallback {

    /**
     * Cover image view; setData and a successful cover upload make it non-clickable while a cover
     * is shown, and cover deletion makes it clickable again, so tapping an existing cover never
     * reopens the picker.
     */
    @BindView(R.id.pic)
    RoundedImageView pic;
    /**
     * Overlay over the cover that reads "select picture" or "modify picture"; it is hidden while a
     * cover is displayed or uploading and shown again on upload failure or deletion.
     */
    @BindView(R.id.tv_loading)
    Button tvLoading;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_name)
    ImageView ivName;
    @BindView(R.id.et_intro)
    EditText etIntro;
    @BindView(R.id.iv_intro)
    ImageView ivIntro;
    /**
     * Shown only while a cover is displayed; clicking it deletes the cover on the server with type
     * "2".
     */
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Four-column album grid whose extra trailing tile, at index list.size(), is the "add photo"
     * tile.
     */
    @BindView(R.id.rclv_add_pic)
    RecyclerView rclvAddPic;
    /**
     * Enabled and disabled through btnConfirmClickAble, which swaps the background and
     * clickability rather than calling setEnabled.
     */
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_name_title)
    TextView tvNameTitle;
    @BindView(R.id.tv_intro_title)
    TextView tvIntroTitle;
    /**
     * Its drawable is cast to AnimationDrawable when a cover upload starts, so the layout must
     * give it an animation-list drawable.
     */
    @BindView(R.id.iv_loading)
    ImageView ivLoading;

    /**
     * Album items currently stored on the server; filled from setData and from upload responses,
     * shrunk by album deletions, and its size decides which grid tile counts as "add".
     */
    private ArrayList<ImageItem> list = new ArrayList<>();
    //0：选择封面，1：选择相册
    private int requestCode = 0;
    //最大限制相册数
    private int limitAlbumSize = 4;
    /**
     * animateUtil plays the "saving" animation on the confirm button; it keeps going until a save
     * callback sets listener.ifStop to true.
     */
    private AnimateUtil animateUtil;
    private String coverCompressPath;
    private AnimateUtil.ProgressListener listener;
    private CompletionMoreAdapter adapter;
    private ImagePicker imagePicker;
    /**
     * Compressed file paths for the album batch being uploaded, indexed by selection position; its
     * length of 4 equals the default limitAlbumSize, and the picker limit keeps a batch within it.
     */
    private String[] ablum = new String[4];
    /**
     * Remote cover URL from setData or the cover upload response; it is the path sent when the
     * cover is deleted.
     */
    private String coverStr;
    /**
     * Started when a cover upload begins and stopped by every outcome of uploadCover's callback.
     */
    private AnimationDrawable spinner;
    /**
     * Album index chosen for deletion, remembered so the asynchronous delete success knows which
     * list entry to remove.
     */
    private int deletePosition;
    /**
     * uploadIntro and uploadName hold the values the save request sends; they are seeded by
     * setData, set by validateInfo, and copied into userInfo after a successful save.
     */
    private String uploadIntro;
    private String uploadName;
    /**
     * Set true when cover deletion succeeds and false when a cover upload succeeds; the Glide
     * listener reads it so an image load that finishes after a deletion shows the placeholder
     * instead of re-showing the delete button.
     */
    private boolean hasDeleteCover = false;
    /**
     * Server snapshot of the profile; it is null until initData's response arrives, and while null
     * the text watchers and validateInfo keep the confirm button disabled.
     */
    private LoginInfo userInfo;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_completion_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener because the listeners are attached to the adapter
        // it creates, and initData runs last so its response finds the adapter and list ready.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title.setText(getString(R.string.personal_info_more));
        // The adapter receives the album limit so it can tell when the add tile should be offered.
        adapter = new CompletionMoreAdapter(this, limitAlbumSize);
        // The span count of 4 must match the column count passed to the item decoration below.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rclvAddPic.setLayoutManager(manager);
        // Spacing of 5dp is converted to pixels for the decoration, with white as the gap color.
        rclvAddPic.addItemDecoration(new ItemDecorationAlbumColumns(context, DensityUtil.dip2px(5f), 4,
                R.color.white));
        rclvAddPic.setAdapter(adapter);
        animateUtil = new AnimateUtil();
        // One progress listener shared by every save animation; updateNickAndIntro's callbacks
        // flip its ifStop flag.
        listener = new AnimateUtil.ProgressListener();

        tvLoading.setText(getString(R.string.select_pic));
    }

    private void initListener() {

        // Album grid tap: only the add tile reacts; taps on existing photos do nothing here.
        adapter.setOnItemClickListener(new CompletionMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Debounces repeated taps so a double tap cannot start two permission requests or
                // two pickers.
                if (FastClickUtil.isNotFastClick()) {
                    if (adapter.isAdded()) {
                        // The add tile sits right after the last photo; for example with 2 photos
                        // the photo tiles are positions 0 and 1 and position 2 opens the picker.
                        if (position == list.size()) {
                            // The progress dialog stays up until the permission outcome:
                            // onPermissionGranted, onPermissionDenied or the worker thread below
                            // dismisses it.
                            showProgressDialog("");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // requestCode 1 is stored before the request so
                                // onPermissionGranted knows to open the album picker rather than
                                // the cover picker, since both use permission code 3.
                                requestCode = 1;
                                EasyPermission.with(CompletionMoreActivity.this).addRequestCode(3).permissions(
                                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ).request();
                            } else {
                                // Below Android M there is no runtime prompt, so the camera is
                                // probed on a worker thread; only a successful probe switches to
                                // the UI thread to open the picker, otherwise the dialog is
                                // dismissed and nothing opens.
                                ThreadTool.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CheckPermissionUtil.isCameraCanUse()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    disMissDialog();
                                                    startChooseAlbum();
                                                }
                                            });
                                        } else {
                                            disMissDialog();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        // Album photo delete: asks the server to remove the photo at the tapped position.
        adapter.setOnItemDeleteListener(new CompletionMoreAdapter.OnItemDeleteListener() {

            @Override
            public void onDeleteListner(int position) {
                if (list != null) {
                    // The index is saved in a field because the list entry is removed only in
                    // deleteCover's asynchronous success callback.
                    deletePosition = position;
                    // Type "1" marks an album photo; the cover delete uses "2" on the same
                    // endpoint.
                    deleteCover(list.get(position).getPath(), "1");
                }
            }
        });

        pic.setOnClickListener(this);
        tvLoading.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Nickname watcher: strips disallowed characters, then decides whether the confirm button
        // may be used.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text holds any character from the set, a toast is shown and the text is
                // rewritten without those characters; that setText fires afterTextChanged again,
                // and the second pass reaches the else branch with clean text.
                if (StringUtils.containTypicalStr("[`~!@#$%^&*()+=|{}':;',\\[\\]……<>./?~！\"@#￥%&*（）——+|{}【】‘；：”“’。，、？]+",
                        s.toString())) {
                    ToastUtil.customToast(context, R.string.unsupported_special_characters, 4);
                    etName.setText(StringUtils.replaceAllTypical("[`~!@#$%^&*()+=|{}':;',\\[\\]……<>./?~！\"@#￥%&*（）——+|{}【】‘；：”“’。，、？]",
                            s.toString()));
                    // setText resets the cursor, so it is moved back to the end of the cleaned
                    // text.
                    etName.setSelection(etName.getText().length());
                } else {
                    // Confirm is enabled only when the name is non-empty, userInfo has loaded, and
                    // the name or intro differs from it; for example, with a loaded name "Ann" and
                    // intro "Hi", typing "Anna" enables it and going back to "Ann" disables it
                    // again.
                    if (!StringUtils.isEmpty(etName.getText().toString())) {
                        if (userInfo != null) {
                            // getName trims and passes the text through replaceAllBlack before
                            // comparing, so the comparison uses the same form that validateInfo
                            // and the save request use.
                            if (!getName().equals(userInfo.getNickName())) {
                                btnConfirmClickAble(true);
                            } else {
                                if (!getIntro().equals(userInfo.getPresentation())) {
                                    btnConfirmClickAble(true);
                                } else {
                                    btnConfirmClickAble(false);
                                }
                            }
                        } else {
                            btnConfirmClickAble(false);
                        }
                    } else {
                        btnConfirmClickAble(false);
                    }
                }
            }
        });
        // Intro watcher: same decision as the name watcher but with a narrower set of disallowed
        // characters, and an empty intro disables confirm even when the name has changed.
        etIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this smaller set is stripped from the introduction, so most punctuation the
                // name forbids is allowed here.
                if (StringUtils.containTypicalStr("[`|''/￥%……&——|【】‘；’]+",
                        s.toString())) {
                    ToastUtil.customToast(context, R.string.unsupported_special_characters, 4);
                    etIntro.setText(StringUtils.replaceAllTypical("[`|''/￥%……&——|【】‘；’]",
                            s.toString()));
                    etIntro.setSelection(etIntro.getText().length());
                } else {
                    if (!StringUtils.isEmpty(etIntro.getText().toString())) {
                        if (userInfo != null) {
                            if (!getName().equals(userInfo.getNickName())) {
                                btnConfirmClickAble(true);
                            } else {
                                if (!getIntro().equals(userInfo.getPresentation())) {
                                    btnConfirmClickAble(true);
                                } else {
                                    btnConfirmClickAble(false);
                                }
                            }
                        } else {
                            btnConfirmClickAble(false);
                        }
                    } else {
                        btnConfirmClickAble(false);
                    }
                }
            }
        });
    }

    /**
     * Besides the background, setClickable(false) stops onClick from receiving confirm taps, which
     * is what blocks a save while nothing has changed.
     */
    private void btnConfirmClickAble(boolean show) {
        if (show) {
            btnConfirm.setBackgroundResource(R.drawable.btn_customer_pressed);
            btnConfirm.setClickable(true);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.customer_btn_pressednopress);
            btnConfirm.setClickable(false);
        }
    }

    /**
     * Loads the complete profile; the only parameter is the JSON-serialized HttpHead built from
     * the context.
     */
    private void initData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        Call<BaseDataModel<LoginInfo>> call = ServiceGenerator.createService(ApiInterface.class)
                .getUserInfo("http://user.app.example:8080/user/isLogin/userInfo/getUserCompleteInfo.do", map);
        call.enqueue(new ResponseCallBack<BaseDataModel<LoginInfo>>(context, true, "") {
            @Override
            public void success(Response<BaseDataModel<LoginInfo>> response) {
                // Throughout this class a false result from ValidateUtil.verifyResult is treated
                // as a usable response, and true as one to ignore.
                if (!ValidateUtil.verifyResult(CompletionMoreActivity.this, response)) {
                    userInfo = response.body().getDataCollection();
                    // Form fields are filled on the UI thread after the response is stored in
                    // userInfo, which the watchers compare against.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(userInfo);
                        }
                    });
                }
            }
        });

    }

    private void setData(LoginInfo data) {
        if (data != null) {
            String name = data.getNickName();

            // The name is set even when null or blank; only the cursor placement needs a non-blank
            // name.
            etName.setText(name);
            if (!StringUtils.isBlank(data.getNickName())) {
                etName.setSelection(data.getNickName().length());
            }
            // A blank introduction leaves the field as it is instead of writing an empty value.
            if (!StringUtils.isBlank(data.getPresentation())) {
                etIntro.setText(data.getPresentation());
            }

            // Seeds the upload values so a save that changes only one field still sends the other
            // unchanged.
            uploadName = data.getNickName();
            uploadIntro = data.getPresentation();
            etIntro.setSelection(etIntro.getText().toString().length());

            // With a cover present, the delete button replaces the select overlay and the cover
            // stops responding to taps.
            if (!StringUtils.isBlank(data.getCoverVo())) {
                ivDelete.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.GONE);
                pic.setClickable(false);
                coverStr = data.getCoverVo();

                // thumbnail(0.1f) first shows a tenth-size version while the full image loads; the
                // same placeholder covers loading, error and a null URL.
                GlideApp.with(context).load(coverStr).placeholder(R.drawable.loading_qint_bg)
                        .error(R.drawable.loading_qint_bg)
                        .fallback(R.drawable.loading_qint_bg).thumbnail(0.1f).into(pic);
            } else {
                ivDelete.setVisibility(View.GONE);
                tvLoading.setVisibility(View.VISIBLE);
            }

            // Server photo paths are appended to list in order and handed to the adapter; with no
            // photos the adapter keeps its initial data.
            ArrayList<String> photoList = data.getPhotos();
            if (photoList != null && photoList.size() > 0) {
                for (int i = 0; i < photoList.size(); i++) {
                    ImageItem photoItem = new ImageItem();
                    photoItem.setPath(photoList.get(i));
                    list.add(photoItem);
                }
                adapter.setImageData(list);
            }
        }
    }

    /**
     * The requestCode parameter shadows the field of the same name; here it is the activity result
     * code: 1 for album, 2 for cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Album result: the picked items come in the "ImagList" extra, and the grid shows
                // its loading state before the upload starts.
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageItem> reBackList = data.getExtras().getParcelableArrayList("ImagList");
                    LogUtil.info(list.size() + "");
                    if (reBackList != null) {
                        if (reBackList.size() > 0) {
                            adapter.setLoading(true);
                            adapter.notifyDataSetChanged();
                            uploadAblum(reBackList);
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Cover result: one picked item comes in the "ImagItem" extra; the spinner
                    // replaces the select overlay until uploadCover's callback stops it.
                    ImageItem item = data.getExtras().getParcelable("ImagItem");
                    LogUtil.info("Cover——Phot--->" + item);

                    ivLoading.setVisibility(View.VISIBLE);
                    tvLoading.setVisibility(View.GONE);
                    spinner = (AnimationDrawable) ivLoading.getDrawable();
                    spinner.start();

                    uploadCover(item);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Compresses each picked image, records its size, and uploads all of them in one multipart
     * request together with a comma-separated size list.
     */
    private void uploadAblum(ArrayList<ImageItem> data) {
        List<MultipartBody.Part> parts = new ArrayList<>();

        StringBuffer fileXW = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            // Each picked file is rotated and shrunk by ImageUtil, and the returned path is kept
            // in ablum at the same index as the pick.
            ablum[i] = ImageUtil.getRoRotateSmallBitmap(context, data.get(i).getPath());
            // The compressed file is fully decoded only to read its dimensions for the size list.
            Bitmap bitmap = BitmapFactory.decodeFile(ablum[i]);
            // Sizes are height first, then width; two images of 800 by 600 and 1024 by 768 build
            // ",800X600,1024X768", and substring(1) below drops the leading comma.
            fileXW.append("," + bitmap.getHeight() + "X" + bitmap.getWidth());
            MultipartBody.Part body = RetrofitFileUtil.prepareFilePart("file", ablum[i]);
            parts.add(body);
        }

        HashMap<String, RequestBody> map = new HashMap<>();
        // The size part is added only when at least one image was processed.
        if (fileXW.length() > 0) {
            String newFileXW = fileXW.substring(1);
            RequestBody filelwBody = RetrofitFileUtil.createPartFromString(newFileXW);
            map.put("filelw", filelwBody);
        }
        RequestBody headBody = RetrofitFileUtil.createPartFromString(GsonUtil.objectToJson(new HttpHead(context)));
        map.put("head", headBody);

        Call<BaseListModel<String>> call = ServiceGenerator.createService(ApiInterface.class)
                .uploadAblum("http://user.app.example:8080/user/isLogin/userInfo/uploadPhotoAlbum.do", map, parts);
        call.enqueue(new ResponseCallBack<BaseListModel<String>>(context, false, "") {

            @Override
            public void success(Response<BaseListModel<String>> response) {

                // On a rejected response the loading state is cleared and list is left unchanged.
                if (ValidateUtil.verifyResult(CompletionMoreActivity.this, response)) {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // The server returns the stored paths of the new photos; they are appended
                    // after the existing ones and the adapter is refreshed with the grown list.
                    ArrayList<String> resultList = response.body().getDataCollection();
                    if (resultList != null) {
                        if (resultList.size() > 0) {
                            for (int i = 0; i < resultList.size(); i++) {
                                ImageItem data = new ImageItem();
                                data.setPath(resultList.get(i));
                                list.add(data);
                            }
                        }
                    }
                    adapter.setLoading(false);
                    adapter.setImageData(list);
                }
            }

            // networkError, unexpectedError and serverError all clear the grid's loading state so
            // the add tile works again; list stays as it was.
            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Uploads one compressed cover; type "2" marks it as a cover and filelw carries its size as
     * "heightXwidth", for example "800X600".
     */
    private void uploadCover(ImageItem data) {
        coverCompressPath = ImageUtil.getRoRotateSmallBitmap(context, data.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(coverCompressPath);
        MultipartBody.Part body = RetrofitFileUtil.prepareFilePart("file", coverCompressPath);
        RequestBody typeBody = RetrofitFileUtil.createPartFromString("2");
        RequestBody filelwBody = RetrofitFileUtil.createPartFromString(bitmap.getHeight() + "X" + bitmap.getWidth());
        RequestBody headBody = RetrofitFileUtil.createPartFromString(GsonUtil.objectToJson(new HttpHead(context)));
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("type", typeBody);
        map.put("filelw", filelwBody);
        map.put("head", headBody);

        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class)
                .uploadCover("http://user.app.example:8080/user/isLogin/userInfo/uploadCoverOrPortrait.do", map, body);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, false, "") {

            @Override
            public void success(Response<BaseModel<String>> response) {
                // The spinner is stopped first, whatever the server answered.
                spinner.stop();
                // Rejected upload: the select overlay comes back with a plus icon and "modify
                // picture" text, and the cover becomes tappable again.
                if (ValidateUtil.verifyResult(CompletionMoreActivity.this, response)) {
                    ivLoading.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.VISIBLE);
                    tvLoading.setCompoundDrawablesWithIntrinsicBounds(null,
                            context.getResources().getDrawable(R.drawable.images_plus_bg), null, null);
                    tvLoading.setText(getString(R.string.modify_picture));
                    pic.setClickable(true);
                } else {
                    // Accepted upload: the deletion flag is cleared and the returned URL becomes
                    // the current cover; Glide is not started once the activity is finishing.
                    hasDeleteCover = false;
                    coverStr = response.body().getDataCollection();
                    if (!isFinishing()) {

                        GlideApp.with(context).load(coverStr).placeholder(R.drawable.loading_qint_bg)
                                .error(R.drawable.loading_qint_bg)
                                .fallback(R.drawable.loading_qint_bg).thumbnail(0.1f)
                                .listener(new RequestListener<Drawable>() {
                                    // Both outcomes update the UI in the same way, so the delete
                                    // button appears even if the image fails to display and the
                                    // user can still remove the cover; returning false lets Glide
                                    // apply the error drawable or the image itself.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                Target<Drawable> target, boolean isFirstResource) {
                                        // hasDeleteCover true means the cover was deleted while
                                        // this load was pending, so the placeholder is shown
                                        // instead of restoring the cover state.
                                        if (!hasDeleteCover) {
                                            pic.setClickable(false);
                                            ivLoading.setVisibility(View.GONE);
                                            tvLoading.setVisibility(View.GONE);
                                            ivDelete.setVisibility(View.VISIBLE);
                                        } else {
                                            pic.setImageResource(R.drawable.loading_qint_bg);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model,
                                                                   Target<Drawable> target, DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        if (!hasDeleteCover) {
                                            pic.setClickable(false);
                                            ivLoading.setVisibility(View.GONE);
                                            tvLoading.setVisibility(View.GONE);
                                            ivDelete.setVisibility(View.VISIBLE);
                                        } else {
                                            pic.setImageResource(R.drawable.loading_qint_bg);
                                        }
                                        return false;
                                    }
                                }).into(pic);
                    }
                }
            }

            // networkError, serverError and unexpectedError each stop the spinner and bring the
            // select overlay back, leaving the previous cover state as it was.
            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                spinner.stop();
                ivLoading.setVisibility(View.GONE);
                tvLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                spinner.stop();
                ivLoading.setVisibility(View.GONE);
                tvLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                spinner.stop();
                ivLoading.setVisibility(View.GONE);
                tvLoading.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Cover counterpart of the album tile handler: requestCode 0 selects the cover picker after
     * the permission is granted, and the pre-M path runs the same camera probe.
     */
    private void chooseCover() {
        showProgressDialog("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCode = 0;
            EasyPermission.with(CompletionMoreActivity.this).addRequestCode(3).permissions(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).request();
        } else {
            ThreadTool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (CheckPermissionUtil.isCameraCanUse()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disMissDialog();
                                startChooseCover();
                            }
                        });
                    } else {
                        disMissDialog();
                    }
                }
            });
        }
    }

    /**
     * Dispatches the four views this activity registered itself on.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Saves only when validateInfo reports a change; the button animation starts
                // before the request and ends when a callback sets ifStop.
                if (validateInfo(getName(), getIntro())) {
                    animateUtil.buttonAnim(btnConfirm, listener, getString(R.string.saving),
                            getString(R.string.save));
                    updateNickAndIntro();
                }
                break;
            // The select overlay and the cover image both open the cover picker; the cover itself
            // is clickable only while no cover is shown.
            case R.id.tv_loading:
                if (FastClickUtil.isNotFastClick()) {
                    chooseCover();
                }
                break;
            case R.id.pic:
                if (FastClickUtil.isNotFastClick()) {
                    chooseCover();
                }
                break;
            // Deletes the current cover with type "2"; unlike the picker paths, this click is not
            // debounced.
            case R.id.iv_delete:
                deleteCover(coverStr, "2");
                break;
        }
    }

    /**
     * Normalized nickname: trimmed and run through replaceAllBlack, and used by the watchers,
     * validateInfo and the profile preview.
     */
    private String getName() {
        return StringUtils.replaceAllBlack(etName.getText().toString().trim());
    }

    private String getIntro() {
        return StringUtils.replaceAllBlack(etIntro.getText().toString().trim());
    }

    /**
     * Sends a delete for one image; type "1" removes the album photo at deletePosition, and type
     * "2" resets the cover area to its empty state.
     */
    private void deleteCover(String path, final String type) {

        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("photoPath", path);
        param.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class)
                .deleteImg("http://user.app.example:8080/user/isLogin/userInfo/deletePhoto.do", param);

        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, true, "") {
                         @Override
                         public void success(Response<BaseModel<String>> response) {
                             if (!ValidateUtil.verifyResult(CompletionMoreActivity.this, response)) {
                                 if (type.equals("1")) {
                                     // Removes the entry at the index saved when delete was
                                     // tapped, then refreshes the grid.
                                     list.remove(deletePosition);
                                     adapter.setImageData(list);
                                 } else {
                                     // Clearing Glide's request on the view stops a pending cover
                                     // load from drawing over the reset; hasDeleteCover covers any
                                     // listener callback that still arrives.
                                     GlideApp.with(context).clear(pic);
                                     pic.setClickable(true);
                                     ivDelete.setVisibility(View.GONE);
                                     tvLoading.setVisibility(View.VISIBLE);
                                     tvLoading.setCompoundDrawablesWithIntrinsicBounds(null,
                                             context.getResources().getDrawable(R.drawable
                                                     .select_image), null, null);
                                     tvLoading.setText(getString(R.string.select_pic));
                                     hasDeleteCover = true;
                                     pic.setImageResource(R.drawable.loading_qint_bg);
                                 }

                             }
                         }
                     }
        );
    }

    /**
     * Opens the multi-select picker limited to the free slots: with a limit of 4 and 1 existing
     * photo, at most 3 can be chosen. The shared picker's previous selection is cleared first.
     */
    private void startChooseAlbum() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.clearSelectList();
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(limitAlbumSize - list.size());
        imagePicker.setCrop(false);
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the picker in single-select mode without cropping; its result arrives as code 2.
     */
    private void startChooseCover() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.clearSelectList();
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns true only when userInfo has loaded and the name or intro differs from it, and sets
     * both upload values; if nothing changed it shows a toast and returns false, and it returns
     * false without a toast while userInfo is null.
     */
    private boolean validateInfo(String nickNameStr, String introStr) {
        boolean upload = false;
        if (userInfo != null) {
            if (nickNameStr.equals(userInfo.getNickName()) && introStr.equals(userInfo.getPresentation())) {
                ToastUtil.customToast(this, getString(R.string.can_not_be_empty), 4);
            } else {
                if (!nickNameStr.equals(userInfo.getNickName())) {
                    uploadName = nickNameStr;
                } else {
                    uploadName = userInfo.getNickName();
                }
                if (!introStr.equals(userInfo.getPresentation())) {
                    uploadIntro = introStr;
                } else {
                    uploadIntro = userInfo.getPresentation();
                }
                upload = true;
                return upload;
            }
        }
        return upload;
    }

    /**
     * Sends both nickname and introduction in one request, whether or not each one changed.
     */
    private void updateNickAndIntro() {

        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("nickName", uploadName);
        map.put("presentation", uploadIntro);

        Call<BaseModel> call = ServiceGenerator.createService(ApiInterface.class).updateNickAndIntro(
                "http://user.app.example:8080/user/isLogin/userInfo/updateNickNamePresentation.do", map);

        call.enqueue(new ResponseCallBack<BaseModel>(context, false, "") {
            @Override
            public void success(Response<BaseModel> response) {
                // Every outcome stops the saving animation.
                listener.ifStop = true;
                if (!ValidateUtil.verifyResult(context, response)) {

                    // The snapshot is updated so the watchers compare against the saved values,
                    // then two broadcasts let other screens refresh and confirm is disabled until
                    // the next edit.
                    userInfo.setNickName(uploadName);
                    userInfo.setPresentation(uploadIntro);
                    Intent i = new Intent("action_update_user");
                    sendBroadcast(i);
                    Intent intent = new Intent("update_user_info");
                    sendBroadcast(intent);
                    ToastUtil.customToast(context, getString(R.string.save_suc), 2);
                    btnConfirmClickAble(false);
                }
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

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                listener.ifStop = true;
            }
        });
    }

    /**
     * Only permission code 3 is handled; the requestCode field, set just before the request, picks
     * the cover picker (0) or the album picker (1).
     */
    @Override
    public void onPermissionGranted(int mRequestCode, List<String> perms) {
        if (mRequestCode == 3) {
            disMissDialog();
            if (requestCode == 0) {
                startChooseCover();
            } else if (requestCode == 1) {
                startChooseAlbum();
            }
        }
    }

    /**
     * Dismisses the progress dialog and shows a non-cancelable dialog whose positive button opens
     * the system settings screen so the user can grant the permission there.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        disMissDialog();
        new CustomDialog.Builder(this)
                .setMessage(R.string.tips_open_Permission).setCancelable(false)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })

                .setPositiveButton(R.string.setting_permission_1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * The system result must be forwarded to EasyPermission, which then calls onPermissionGranted
     * or onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Shows the shared overflow menu's single button, titled "browse".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_other, menu);
        MenuItem menuItem = menu.findItem(R.id.btn_other);

        menuItem.setVisible(true);
        menuItem.setTitle(getString(R.string.browse));
        return true;
    }

    /**
     * The browse button builds a preview user from the stored userId (default "-1") and the
     * current, possibly unsaved, text, then opens ProfileInfoNewActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.btn_other:
                Bundle bd = new Bundle();
                bd.putString("skip_from", "CompletionMoreActivity");
                HomeUser user = new HomeUser();
                String userId = PreferencesUtils.getString(context, "userId", "-1");
                user.id = Integer.valueOf(userId);
                user.nickName = getName();
                user.presentation = getIntro();
                bd.putParcelable("user", user);
                startActivity(ProfileInfoNewActivity.class, bd);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);

                break;
        }
        return handled;
    }

    /**
     * Releases the album items and the compressed album paths through recycleDatas after the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleDatas(list);
        recycleDatas(ablum);
    }
}
