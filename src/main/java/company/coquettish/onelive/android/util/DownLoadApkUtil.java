/*
 * Downloads an update APK to one fixed path on external storage behind a progress dialog the user
 * cannot cancel. It installs the file only if it is this app's package, has the same signature
 * digest as the installed app and carries a newer version. A Timer polls the downloader every 100
 * ms and passes the percentage to a UI handler. When the download completes, ifExistPack runs the
 * checks and openFile launches the installer. Rejected files are deleted and a toast is posted
 * through the static handler.
 */
package company.coquettish.onelive.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import company.coquettish.onelive.android.MyApplication;
import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.downloadfile.ThreadDownload;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadApkUtil {

    /**
     * Shows the toasts for ifExistPack: what 0 posts pleaseupdate for a file that is not newer,
     * and what 1 posts lawless for a wrong package or signature. obj must be the Activity to show
     * it in.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity context = (Activity) msg.obj;
            switch (msg.what) {
                case 0:
                    ToastUtil.customToast(context, R.string.pleaseupdate, 3);
                    break;
                case 1:
                    ToastUtil.customToast(context, R.string.lawless, 3);
                    break;
            }
        }
    };

    public static void downLoadFile(String httpUrl, String updateWay, final Activity activity) {
        String apkName = "zcall_updata.apk";
        // mkdir creates a single level only, so the onelive folder is made before updateApk; the
        // results of both calls are ignored.
        String Path = Environment.getExternalStorageDirectory() + File.separator + "onelive";
        File rootFile = new File(Path);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
        File subFile = new File(rootFile, "updateApk");
        if (!subFile.exists()) {
            subFile.mkdir();
        }
        final File file = new File(subFile, apkName);

        // A file left by an earlier run is reused when it passes every check and its install
        // starts. Otherwise a rejected file has been deleted, or one that cannot be parsed is
        // kept, and the new download writes to the same path.
        if (file != null && file.exists() && ifExistPack(file, activity))
            return;

        final View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.apl_item_seekbar, null);
        final TextView progress_text = (TextView) view.findViewById(R.id.progress_text);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        // The label mirrors the bar as a whole percentage, e.g. progress 45 shows 45%.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress_text.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view).setTitle(R.string.app_loading).create();
        // Not cancelable, so the dialog stays until the timer task dismisses it on completion or
        // failure.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final ThreadDownload threadDownload = new ThreadDownload();
        threadDownload.download(httpUrl, file, 3);
        // updates the progress bar on the UI thread
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int mDownStatus = (int) msg.obj;
                seekBar.setProgress(mDownStatus);
            }
        };

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                double completeRate = threadDownload.getCompleteRate();
                // getCompleteRate is a fraction and the cast truncates, e.g. 0.457 gives 45; the
                // bar reaches 100 only when the rate reaches 1.0.
                int mDownStatus = (int) (completeRate * 100);
                handler.obtainMessage(0, mDownStatus).sendToTarget();
                // At 100 the file is checked and handed to the installer before the timer stops.
                // On failure the dialog closes with no message.
                if (mDownStatus >= 100) {
                    ifExistPack(file, activity);
                    timer.cancel();
                    alertDialog.dismiss();
                } else if (threadDownload.isFailed()) {
                    timer.cancel();
                    alertDialog.dismiss();
                }
            }
        }, 0, 100);
    }

    private static void openFile(File file, Activity context) {
        Intent intent;
        Uri apkUri;
        // From Android N a file URI cannot be passed to another app, so the APK goes through the
        // FileProvider whose authority is the package name plus .fileprovider, with read
        // permission granted to the installer. Older versions use a plain file URI with the APK
        // MIME type in a new task; setFlags replaces any flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, MyApplication.getContext().getPackageName() + ".fileprovider", file);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(apkUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            apkUri = Uri.fromFile(file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the archive is this app's package, its signature digest equals the
     * installed app's, and AppInfoUtils reports its version as newer; the installer has been
     * launched by then. A wrong package or signature posts toast 1 and deletes the file. A same or
     * older version posts toast 0 and deletes it.
     */
    public static boolean ifExistPack(File file, Activity context) {
        // 获取package manager
        PackageManager pm = MyApplication.getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // A null result means the file cannot be read as a package, e.g. a partial download; it is
        // kept and false is returned with no toast.
        if (info != null) {
            if (info.packageName.equals("company.coquettish.onelive.android")) {
                //APK的版本号;
                String version = info.versionName;
                LogUtil.info("version:" + version);
                String newSign = SignaturesMsg.signatureMD5(info.signatures);
                String oldSign = getSign(context);
                LogUtil.info("newSign:" + newSign + "---oldSign:" + oldSign);
                // A null digest on either side counts as a mismatch, so the file is rejected
                // whenever the installed app's signature cannot be found.
                if (newSign == null || oldSign == null || !newSign.equals(oldSign)) {
                    handler.obtainMessage(1, context).sendToTarget();
                    file.delete();
                    return false;
                }
                if (AppInfoUtils.isNewerVersion(MyApplication.getContext(), version)) {
                    openFile(file, context);
                    return true;
                }
                handler.obtainMessage(0, context).sendToTarget();
                file.delete();
            } else {
                handler.obtainMessage(1, context).sendToTarget();
                file.delete();
            }
        }
        return false;
    }

    /**
     * @param context
     * @return 获取安装包的签名串
     */

    @SuppressLint("PackageManagerGetSignatures")

    private static String getSign(Context context) {

        String s = null;
        // Scans the installed packages for this app and digests its signatures with the same
        // SignaturesMsg.signatureMD5 used for the archive, so the two strings are comparable; null
        // results if the package is not found.
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

        Iterator<PackageInfo> iter = apps.iterator();

        while (iter.hasNext()) {

            PackageInfo packageinfo = iter.next();

            String packageName = packageinfo.packageName;

            if (packageName.equals("company.coquettish.onelive.android")) {
                return SignaturesMsg.signatureMD5(packageinfo.signatures);
            }
        }
        return s;

    }
}
