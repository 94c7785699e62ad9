/*
 * Abstract callback that receives download progress: bytes done, total bytes, percent and speed.
 */
package company.coquettish.onelive.android.util.download;

/**
 * 进度回调
 */
public abstract class ProgressCallBack {

    public abstract void downloadProgress(long currentSize, long totalSize, int percent, long speed);

}
