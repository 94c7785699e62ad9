/*
 * Camera helpers: opening and releasing the legacy Camera directly, and launching the system
 * capture app to save a full-size photo to a file on external storage. takePhotoNoCompres records
 * the target in cameraFile before starting the capture, so the caller's result handling for
 * request code 272 can read the photo from there.
 */
package company.coquettish.onelive.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import company.coquettish.onelive.android.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TakePictureUtils {

    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // 尝试获得Camera实例
        }
        catch (Exception e){
            // Camera不可用（正被占用或者不存在）
        }
        return c; // 不可用则返回null
    }
    /**
     * Stops the preview and clears the preview callback before release, so no frames are delivered
     * afterwards. Null is ignored and any exception is only logged, so a second call on a released
     * camera does not throw.
     */
    public static void releaseCamera(Camera mCamera){
        if (mCamera != null){
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.lock();          // 锁定摄像头
                mCamera.release();       // 释放摄像头
            }catch (Exception e){
                LogUtil.debug(e.getMessage());
            }
        }
    }
    /**
     * Output file of the latest capture request; each call replaces it, so a result has to be read
     * before the next capture starts.
     */
    public static File cameraFile;
    private static String mCurrentPhotoPath;

    public static void takePhotoNoCompres(Activity context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles the capture intent, the method returns without doing anything.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            //filename是文件名，png是后缀名
            String filename = new SimpleDateFormat("yyyyMMdd-HHmmss",Locale.CHINA).format(new Date()) + ".png";
            String Path = Environment.getExternalStorageDirectory() + File.separator + "onelive";
            File file = new File(Path);
            // mkdir makes one level only, so onelive is created before imgCache.
            if (!file.exists()) {
                file.mkdir();
            }
            File subFile = new File(file, "imgCache");
            if (!subFile.exists()) {
                subFile.mkdir();
            }
            cameraFile = new File(subFile, filename);
            mCurrentPhotoPath = cameraFile.getAbsolutePath();
            Uri fileUri;
            // 适配android 7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                fileUri = FileProvider.getUriForFile(context, MyApplication.getContext().getPackageName() + ".fileprovider", cameraFile);
                // The camera app writes the photo through this content URI, so write and read
                // permission is granted to every activity that can handle the intent.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                fileUri = Uri.fromFile(cameraFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            try {
                // Request code 272 identifies this result in onActivityResult; a failure to start
                // the camera app is only logged.
                context.startActivityForResult(takePictureIntent,272);
            }catch (Exception e){
                LogUtil.info(e.getMessage());
            }
        }
    }

}
