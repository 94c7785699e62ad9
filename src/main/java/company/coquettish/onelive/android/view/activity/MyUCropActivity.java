/*
 * Crop screen driven by extras whose keys all share EXTRA_PREFIX. It configures uCrop's
 * GestureCropImageView from those extras and loads the input image. When the done button is
 * pressed, it saves a JPEG to the output URI. Success returns RESULT_OK with the saved URI under
 * the same prefixed OutputUri key. A load or crop failure is logged, and the activity finishes
 * without setting a result, so the caller sees RESULT_CANCELED.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.util.LogUtil;

/**
 * 裁剪页：读取 MyUCrop 写入的参数，用 uCrop 的控件裁剪，把结果写到 OutputUri，
 * 以 RESULT_OK 返回，MyUCrop.getOutput 可读出。
 */
public class MyUCropActivity extends BaseAppCompatActivity {
    /**
     * Every extra key read and written here is this prefix plus a fixed suffix, so the caller must
     * build its keys the same way.
     */
    private static final String EXTRA_PREFIX = "company.coquettish.onelive.android.";
    private GestureCropImageView cropImageView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_ucrop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getString(R.string.crop_title));
        UCropView uCropView = (UCropView) findViewById(R.id.ucrop_view);
        cropImageView = uCropView.getCropImageView();
        Bundle extras = getIntent().getExtras();
        float ratioX = extras.getFloat(EXTRA_PREFIX + "AspectRatioX", 0);
        float ratioY = extras.getFloat(EXTRA_PREFIX + "AspectRatioY", 0);
        // Both parts must be positive, and a missing value reads as 0 and leaves the view's own
        // ratio. For example, X 16 and Y 9 give a target of about 1.78.
        if (ratioX > 0 && ratioY > 0) {
            cropImageView.setTargetAspectRatio(ratioX / ratioY);
        }
        int maxSizeX = extras.getInt(EXTRA_PREFIX + "MaxSizeX", 0);
        int maxSizeY = extras.getInt(EXTRA_PREFIX + "MaxSizeY", 0);
        // Size caps apply only as a pair; if either is missing or zero, neither limit is set.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }
        // The grid is shown unless the caller explicitly passes false.
        uCropView.getOverlayView().setShowCropGrid(extras.getBoolean(EXTRA_PREFIX + "ShowCropGrid", true));
        // If setImageUri throws, the activity closes before the done listener below is ever
        // attached.
        try {
            cropImageView.setImageUri(extras.getParcelable(EXTRA_PREFIX + "InputUri"),
                    extras.getParcelable(EXTRA_PREFIX + "OutputUri"));
        } catch (Exception e) {
            LogUtil.info("crop input:" + e.getMessage());
            finish();
            return;
        }
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });
    }

    private void cropAndSave() {
        // Quality is 90 out of 100, and the callback fires only after the crop has been written.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PREFIX + "OutputUri", resultUri));
                finish();
            }

            @Override
            public void onCropFailure(Throwable t) {
                LogUtil.info("crop failure:" + t.getMessage());
                finish();
            }
        });
    }
}
