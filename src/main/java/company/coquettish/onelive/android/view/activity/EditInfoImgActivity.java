/*
 * Lets the user manage a profile cover picture and up to four album photos, starting from the
 * HomeUser passed in the "user" extra, whose first photo is the cover and whose other photos fill
 * the album grid. Tapping the cover or the grid's add cell first checks camera and storage access
 * (a runtime request on Android M and later, a background camera test before that) and then opens
 * ChoosePhotoActivity. The picked images are compressed and uploaded as multipart requests, and
 * the server paths that come back update the screen. Deletes go through their own request. Each
 * successful change sends an "android.intent.action.update_img" broadcast carrying what changed.
 */
package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import company.coquettish.onelive.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseListModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.util.CheckPermissionUtil;
import company.coquettish.onelive.android.util.DensityUtil;
import company.coquettish.onelive.android.util.EasyPermission;
import company.coquettish.onelive.android.util.FastClickUtil;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.ImagePicker;
import company.coquettish.onelive.android.util.ImageUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.RetrofitFileUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ThreadTool;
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
 * The activity is its own click listener for the cover views and receives the EasyPermission grant
 * and deny callbacks.
 */
public class EditInfoImgActivity extends BaseAppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar_ti)
    Toolbar toolbarTi;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.pic)
    RoundedImageView pic;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    @BindView(R.id.tv_loading)
    Button tvLoading;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.rclv_addPic)
    RecyclerView rclvAddPic;
    private CompletionMoreAdapter adapter;
    /**
     * Holds album photos only, never the cover. Its size limits how many more photos can be
     * picked, and it also gives the grid position of the add cell.
     */
    private ArrayList<ImageItem> list = new ArrayList<>();
    // 0: choose cover, 1: choose album photos
    private int requestCode = 0;
    /**
     * There are four album slots in total, matching the four grid columns and the four-element
     * ablum array.
     */
    private int limitAlbumSize = 4;
    /**
     * Holds the compressed file paths of the album upload in progress, in the same order as the
     * picked images. The picker is limited to four minus the current album size.
     */
    private String[] ablum = new String[4];
    private AnimationDrawable spinner;//等待播放动画
    private ImagePicker imagePicker;
    private String coverCompressPath;
    /**
     * Stores the album index of the delete in progress, because the response callback removes that
     * entry later.
     */
    private int deletePosition;
    /**
     * Server path of the current cover, or null while none has been loaded or uploaded. It decides
     * whether the cover image is clickable, and it is the path sent when the cover is deleted.
     */
    private String coverStr;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_edit_info_img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initListener so that setData has already set coverStr when
        // initListener computes whether the cover is clickable.
        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title.setText(R.string.edit_photos_title);
        adapter = new CompletionMoreAdapter(this, 4);
        // Four columns match the four album slots; the adapter is also given 4.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rclvAddPic.setLayoutManager(manager);
        rclvAddPic.addItemDecoration(new ItemDecorationAlbumColumns(context, DensityUtil.dip2px(5f), 4, R.mipmap.album_divider));
        rclvAddPic.setAdapter(adapter);
        tvLoading.setText(getString(R.string.select_pic));
        Bundle bd = getIntent().getExtras();
        // Without extras nothing is filled in, and the screen starts with no cover and an empty
        // album.
        if (bd != null) {
            HomeUser homeUser = bd.getParcelable("user");
            setData(homeUser);
        }
    }

    /**
     * 添加控件事件监听事件
     */
    private void initListener() {
        adapter.setOnItemClickListener(new CompletionMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (FastClickUtil.isNotFastClick()) {
                    if (adapter.isAdded()) {
                        // Only the cell at index list.size(), the one after the last photo, starts
                        // a pick, and only when the adapter's isAdded() is true. For example, with
                        // two photos, taps on positions 0 and 1 do nothing here and position 2
                        // opens the album picker.
                        if (position == list.size()) {
                            showProgressDialog("");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Setting the field to 1 before the request tells
                                // onPermissionGranted to open the album picker. The EasyPermission
                                // code 3 is shared by the cover and album requests.
                                requestCode = 1;
                                EasyPermission.with(EditInfoImgActivity.this)
                                        .addRequestCode(3)
                                        .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .request();
                            } else {
                                // Before M there is no runtime permission request, so camera
                                // usability is tested off the UI thread and the picker is launched
                                // back on the UI thread. If the camera test fails, the progress
                                // dialog is only dismissed and nothing opens.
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
        adapter.setOnItemDeleteListener(new CompletionMoreAdapter.OnItemDeleteListener() {
            @Override
            public void onDeleteListner(int position) {
                if (list != null) {
                    // The index is stored before the request is sent, and type "1" marks an album
                    // photo.
                    deletePosition = position;
                    deleteCover(list.get(position).getPath(), "1");
                }
            }
        });
        pic.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this line comes after it to restore the
        // right state: the cover is clickable only while no cover path is set.
        pic.setClickable(StringUtils.isBlank(coverStr));
        // 添加封面
        tvLoading.setOnClickListener(this);
        // 设置删除封面按钮
        ivDelete.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void setData(HomeUser userInfo) {
        if (userInfo != null) {
            // For example, photos [a, b, c] give cover a and album entries b and c. A blank first
            // entry shows the add button instead of a cover, but the remaining entries still go to
            // the album.
            ArrayList<String> photoList = userInfo.getPhotos();
            if (photoList != null && photoList.size() > 0) {
                if (!StringUtils.isBlank(userInfo.getPhotos().get(0))) {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvLoading.setVisibility(View.GONE);
                    // While a cover is shown, the delete icon replaces the add button and the
                    // cover itself is not clickable.
                    pic.setClickable(false);
                    coverStr = userInfo.getPhotos().get(0);
                    GlideApp.with(context)
                            .load(coverStr)
                            .thumbnail(0.1f)
                            .into(pic);
                } else {
                    ivDelete.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.VISIBLE);
                }
                if (photoList.size() > 1) {
                    for (int i = 1; i < photoList.size(); i++) {
                        ImageItem item = new ImageItem();
                        item.setPath(photoList.get(i));
                        list.add(item);
                    }
                    adapter.setImageData(list);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic: //封面
                if (FastClickUtil.isNotFastClick()) {
                    chooseCover();
                }
                break;
            case R.id.tv_loading://添加封面
                if (FastClickUtil.isNotFastClick()) {
                    chooseCover();
                }
                break;
            case R.id.iv_delete://删除封面
                // Type "2" marks the cover, so the success handler resets the cover views instead
                // of the grid.
                deleteCover(coverStr, "2");
                break;
            default:
                break;
        }
    }

    /**
     * 删除图片
     */
    private void deleteCover(String photoPath, final String type) {
        // The type, path and JSON form of HttpHead are sent as plain form fields.
        HashMap<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("photoPath", photoPath);
        param.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).deleteImg("http://user.media.example:8080/user/isLogin/userInfo/deletePhoto.do", param);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, true, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                // A false result from verifyResult is the success path here. When it returns true,
                // nothing on screen changes.
                if (!ValidateUtil.verifyResult(EditInfoImgActivity.this, response)) {
                    if (type.equals("1")) {
                        // The entry is removed at the stored index, and the list is then passed to
                        // the adapter again.
                        list.remove(deletePosition);
                        adapter.setImageData(list);
                    } else {
                        // The cover goes back to the placeholder and becomes clickable, and the
                        // add button returns with its select icon and text.
                        pic.setClickable(true);
                        pic.setImageResource(R.mipmap.cover_placeholder);
                        ivDelete.setVisibility(View.GONE);
                        tvLoading.setVisibility(View.VISIBLE);
                        tvLoading.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                context.getResources().getDrawable(R.drawable.select_image),
                                null, null);
                        tvLoading.setText(getString(R.string.select_pic));
                    }
                    // Receivers get the deleted path and its type, so they can tell an album photo
                    // from the cover.
                    Intent intent = new Intent("android.intent.action.update_img");
                    Bundle bd = new Bundle();
                    bd.putString("deletePath", photoPath);
                    bd.putString("deleteType", type);
                    intent.putExtras(bd);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 封面加载
     */
    private void chooseCover() {
        // The progress dialog stays up until the permission result or the camera test dismisses
        // it. Setting the field to 0 here routes a later grant to the cover picker.
        showProgressDialog("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCode = 0;
            EasyPermission.with(EditInfoImgActivity.this)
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

    private void startChooseAlbum() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.clearSelectList();
        imagePicker.setMultiMode(true);
        // Multi-select without cropping, limited to the free slots. For example, with one album
        // photo the picker allows three more. The result returns with code 1.
        imagePicker.setSelectLimit(limitAlbumSize - list.size());
        imagePicker.setCrop(false);        //不进行裁剪
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 启动相册
     */
    private void startChooseCover() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.clearSelectList();
        // Single selection for the cover. The result returns with code 2, which onActivityResult
        // tells apart from the album code 1.
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This requestCode is the activity-result code (1 for album, 2 for cover). It hides the
        // field of the same name, which only routes permission grants.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Picked items arrive under "ImagList". The grid is put into its loading state
                    // before the upload starts, and a missing or empty list leaves everything as
                    // it was.
                    ArrayList<ImageItem> reBackList = data.getExtras().getParcelableArrayList("ImagList");
                    LogUtil.info(list.size() + "");
                    if (reBackList != null && reBackList.size() > 0) {
                        adapter.setLoading(true);
                        adapter.notifyDataSetChanged();
                        uploadAblum(reBackList);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bd = data.getExtras();
                    // The cover arrives under "ImagItem". The loading animation replaces the add
                    // button, and every uploadCover callback stops it again.
                    ImageItem item = bd.getParcelable("ImagItem");
                    LogUtil.info("Cover——Phot--->" + item);
                    ivLoading.setVisibility(View.VISIBLE);
                    tvLoading.setVisibility(View.GONE);
                    // The cast requires ivLoading's drawable to be an AnimationDrawable.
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
     * 上传相册
     */
    private void uploadAblum(ArrayList<ImageItem> reBackList) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        StringBuffer fileXW = new StringBuffer();
        for (int i = 0; i < reBackList.size(); i++) {
            // Each picked image is compressed by ImageUtil, decoded once to read its size, and
            // sent as a "file" part.
            ablum[i] = ImageUtil.getRoRotateSmallBitmap(context, reBackList.get(i).getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(ablum[i]);
            // The sizes are written height first, each with a leading comma that substring(1)
            // removes below. For example, images of 800 by 600 and 1024 by 768 give
            // ",800X600,1024X768", which becomes "800X600,1024X768".
            fileXW.append("," + bitmap.getHeight() + "X" + bitmap.getWidth());
            MultipartBody.Part body = RetrofitFileUtil.prepareFilePart("file", ablum[i]);
            parts.add(body);
        }
        HashMap<String, RequestBody> map = new HashMap<>();
        // With no images the buffer stays empty; the check skips the "filelw" part then, since
        // substring(1) on an empty string would throw.
        if (fileXW.length() > 0) {
            String newFileXW = fileXW.substring(1);
            RequestBody filelwBody = RetrofitFileUtil.createPartFromString(newFileXW);
            map.put("filelw", filelwBody);
        }
        RequestBody headBody = RetrofitFileUtil.createPartFromString(GsonUtil.objectToJson(new HttpHead(context)));
        map.put("head", headBody);
        Call<BaseListModel<String>> call = ServiceGenerator.createService(ApiInterface.class).
                uploadAblum("http://user.media.example:8080/user/isLogin/userInfo/uploadPhotoAlbum.do", map, parts);
        call.enqueue(new ResponseCallBack<BaseListModel<String>>(context, false, "") {
            @Override
            public void success(Response<BaseListModel<String>> response) {
                // A true result means the upload failed, so only the loading state is cleared.
                if (ValidateUtil.verifyResult(EditInfoImgActivity.this, response)) {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // The returned paths are appended after the existing album entries in server
                    // order. The broadcast below, with addType "1", sends the whole album list,
                    // not just the new entries.
                    ArrayList<String> resultList = response.body().getDataCollection();
                    if (resultList != null && resultList.size() > 0) {
                        for (int i = 0; i < resultList.size(); i++) {
                            ImageItem item = new ImageItem();
                            item.setPath(resultList.get(i));
                            list.add(item);
                        }
                    }
                    adapter.setLoading(false);
                    adapter.setImageData(list);
                    Intent intent = new Intent("android.intent.action.update_img");
                    Bundle bd = new Bundle();
                    bd.putString("addType", "1");
                    bd.putParcelableArrayList("ablumList", list);
                    intent.putExtras(bd);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                // Every failure callback runs the base handling first and then clears the grid's
                // loading state.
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
     * 上传封面
     */
    private void uploadCover(ImageItem imageItem) {
        // Like the album upload, the cover is compressed, decoded for its size, and sent with type
        // "2" and a single height-X-width string.
        coverCompressPath = ImageUtil.getRoRotateSmallBitmap(context, imageItem.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(coverCompressPath);
        MultipartBody.Part body = RetrofitFileUtil.prepareFilePart("file", coverCompressPath);
        RequestBody typeBody = RetrofitFileUtil.createPartFromString("2");
        RequestBody filelwBody = RetrofitFileUtil.createPartFromString(bitmap.getHeight() + "X" + bitmap.getWidth());
        RequestBody headBody = RetrofitFileUtil.createPartFromString(GsonUtil.objectToJson(new HttpHead(context)));
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("type", typeBody);
        map.put("filelw", filelwBody);
        map.put("head", headBody);
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).
                uploadCover("http://user.media.example:8080/user/isLogin/userInfo/uploadCoverOrPortrait.do", map, body);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, false, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                // The spinner is stopped before branching, as in every other callback of this
                // request.
                spinner.stop();
                if (ValidateUtil.verifyResult(EditInfoImgActivity.this, response)) {
                    // On failure the button returns with the plus icon and the modify text, and
                    // the cover stays clickable so the user can pick again.
                    tvLoading.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                    tvLoading.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            context.getResources().getDrawable(R.drawable.images_plus_bg),
                            null, null);
                    tvLoading.setText(getString(R.string.modify_picture));
                    pic.setClickable(true);
                } else {
                    // On success the server's returned path becomes coverStr and is shown with a
                    // 0.1 thumbnail. The broadcast carries it with addType "2".
                    pic.setClickable(false);
                    ivLoading.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.VISIBLE);
                    coverStr = response.body().getDataCollection();
                    GlideApp.with(context)
                            .load(coverStr)
                            .thumbnail(0.1f)
                            .into(pic);
                    Intent intent = new Intent("android.intent.action.update_img");
                    Bundle bd = new Bundle();
                    bd.putString("addType", "2");
                    bd.putString("coverPath", coverStr);
                    intent.putExtras(bd);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                // Network, server and unexpected failures all stop the spinner and swap it back
                // for the button, leaving coverStr unchanged.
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

    @Override
    public void onPermissionGranted(int mRequestCode, List<String> perms) {
        // Only code 3 is handled. The requestCode field picks the screen: 0 opens the cover picker
        // and 1 opens the album picker, after the progress dialog shown before the request is
        // dismissed.
        if (mRequestCode == 3) {
            disMissDialog();
            if (requestCode == 0) {
                startChooseCover();
            } else if (requestCode == 1) {
                startChooseAlbum();
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // On denial the progress dialog is dismissed, and a non-cancelable dialog offers either to
        // cancel or to open the general system settings screen.
        disMissDialog();
        new CustomDialog.Builder(this)
                .setMessage(R.string.dialog_no_permission)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
