/*
 * Reports progress as bytes written, total length and a finished flag.
 */
package company.coquettish.onelive.android.httprequest;

public interface ProgressListener {
    //更新进度
    void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);
}
