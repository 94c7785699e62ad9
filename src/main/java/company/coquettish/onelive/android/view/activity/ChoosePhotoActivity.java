/*
 * Lists the device's images for picking, following the shared ImagePicker's multi mode, crop flag
 * and selection limit. onCreate shows the done button only in multi mode, queries the media store
 * on a worker thread and hands the list to ChoosePhotoAdapter on the UI thread. The adapter
 * reports selection counts through updateBtnNum. A camera shot arriving under request 272 is added
 * and returned in multi mode, sent to the adapter's crop step when cropping is on, or else
 * returned alone; a finished crop returns its output path.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.ImageItem;
import company.coquettish.onelive.android.util.ImagePicker;
import company.coquettish.onelive.android.util.TakePictureUtils;
import company.coquettish.onelive.android.util.ThreadTool;
import company.coquettish.onelive.android.view.adapter.ChoosePhotoAdapter;
import company.coquettish.onelive.android.view.widget.imgcrop.MyUCrop;

import java.util.ArrayList;

/**
 * 选图页：按 ImagePicker 的设置列出手机里的图片（可带拍照格）。
 * 单选返回 "ImagItem"，多选返回 "ImagList"；开了裁剪时单选先经 MyUCropActivity 裁剪。
 */
public class ChoosePhotoActivity extends BaseAppCompatActivity implements ChoosePhotoAdapter.UpDateBtnNumListener {
    /**
     * Singleton read for mode, crop flag, limit and selection; its selection can already hold
     * items when this screen opens.
     */
    private ImagePicker imagePicker;
    private ChoosePhotoAdapter adapter;
    private TextView tvDone;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_choose_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        title.setText(getString(R.string.choose_photo_title));
        tvDone = (TextView) findViewById(R.id.choose_photo_done);
        tvDone.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        // Starts the counter from the picker's existing selection: for example, 2 already chosen
        // with a limit of 9 formats 2 and 9 into choose_photo_done and enables the button.
        updateBtnNum(imagePicker.getSelectImageCount());
        RecyclerView rvPhotos = (RecyclerView) findViewById(R.id.choose_photo_list);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ChoosePhotoAdapter(this);
        adapter.setUpdateBtnNumListener(this);
        rvPhotos.setAdapter(adapter);
        loadImages();
    }

    // 在子线程查询媒体库里的图片，新的在前
    private void loadImages() {
        ThreadTool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageItem> images = new ArrayList<>();
                // Only the file path column is requested, newest first by DATE_ADDED, so index 0
                // below is always that path.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor leaves the list empty, and the adapter still receives that empty
                // list.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        images.add(newItem(cursor.getString(0)));
                    }
                    cursor.close();
                }
                // Adapter updates must run on the UI thread, so the finished list is posted back
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshData(images);
                    }
                });
            }
        });
    }

    @Override
    public void updateBtnNum(int num) {
        tvDone.setText(getString(R.string.choose_photo_done, num, imagePicker.getSelectLimit()));
        // With zero selected the button is disabled, so the done button cannot return an empty
        // selection.
        tvDone.setEnabled(num > 0);
    }

    private ImageItem newItem(String path) {
        ImageItem item = new ImageItem();
        item.setPath(path);
        return item;
    }

    private void returnSelected() {
        Intent intent = new Intent();
        // The selection is copied into a new ArrayList because putParcelableArrayListExtra takes
        // an ArrayList.
        intent.putParcelableArrayListExtra("ImagList", new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void returnItem(String path) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putParcelable("ImagItem", newItem(path));
        intent.putExtras(bd);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or crop results are ignored and the screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 272) {   // TakePictureUtils 拍照
            // The captured file is read from TakePictureUtils' static field; a null or nonexistent
            // file drops the result.
            if (TakePictureUtils.cameraFile == null || !TakePictureUtils.cameraFile.exists()) {
                return;
            }
            String path = TakePictureUtils.cameraFile.getAbsolutePath();
            if (imagePicker.isMultiMode()) {
                imagePicker.addImageItem(newItem(path));
                returnSelected();
            } else if (imagePicker.isCrop()) {
                adapter.doCrop(path);
            } else {
                returnItem(path);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {   // MyUCrop 裁剪
            // A null output Uri leaves the screen open without a result.
            Uri output = MyUCrop.getOutput(data);
            if (output != null) {
                returnItem(output.getPath());
            }
        }
    }
}
