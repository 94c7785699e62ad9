/*
 * Adapts a Retrofit Callback to the app's BaseCallBack. An optional loading dialog is shown when
 * the callback is built and closed when onResponse or onFailure arrives. onResponse sorts by HTTP
 * status: 2xx goes to success, 4xx and 5xx go to serverError, and anything else goes to
 * unexpectedError, while a cancelled call reaches none of them. onFailure sends an IOException
 * raised while offline to networkError and every other failure to unexpectedError. The error
 * handlers show toasts and can be overridden.
 */
package company.coquettish.onelive.android.httprequest;

import android.app.Activity;
import android.content.Context;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.NetUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.view.widget.ProgressHUD;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallBack<T> extends BaseCallBack<T> implements Callback<T> {

    private Context mContext;
    private ProgressHUD mProgressDialog;
    private boolean showDialog;

    /**
     * The context must be an Activity because the error handlers cast it to one, and the dialog is
     * shown from inside this constructor.
     */
    public ResponseCallBack(Context context, boolean showDialog, String msg) {
        mContext = context;
        this.showDialog = showDialog;
        if (showDialog) {
            showProgressDialog(msg);
        }
    }

    /**
     * 请求服务器错误
     *
     * @param response
     */
    public void serverError(Response<?> response) {
        ToastUtil.customToast((Activity) mContext, mContext.getString(R.string.http_request_fail), 3);
    }

    public void unexpectedError(Throwable t) {
        ToastUtil.customToast((Activity) mContext, mContext.getString(R.string.http_request_fail), 3);
    }

    /**
     * 网络异常
     *
     * @param error 异常
     */
    public void networkError(IOException error) {
        ToastUtil.customToast((Activity) mContext, mContext.getString(R.string.http_net_error), 4);
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The dialog is dismissed before the cancel check, so cancelled calls close it too.
        if (showDialog) {
            dissMissDialog();
        }
        //判断当前网络请求是否被取消
        if (!call.isCanceled()) {
            int code = response.code();
            //请求成功
            if (code >= 200 && code < 300) {
                success(response);

                if (response.body() != null) {
                    LogUtil.info("result--->" + response.raw().toString());
                }
            }
            //请求服务器错误
            else if (code >= 400 && code < 600) {
                serverError(response);
            }
            //其他情况
            else {
                unexpectedError(new RuntimeException("Unexpected response " + response));
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (showDialog) {
            dissMissDialog();
        }

        //无网络时按网络异常处理，其他情况（比如json解析异常）按意外错误处理
        if (t instanceof IOException && !NetUtil.isConnected(mContext)) {
            networkError((IOException) t);
        } else {
            unexpectedError(t);
        }

    }

    /**
     * 显示Dialog
     *
     * @param loadingMsg 加载信息
     */
    private void showProgressDialog(String loadingMsg) {
        // The guard means one callback opens at most one dialog, and an empty message falls back
        // to a default string.
        if (mProgressDialog == null) {
            if (StringUtils.isEmpty(loadingMsg)) {
                loadingMsg = mContext.getString(R.string.app_refresh_hint);
            }

            mProgressDialog = ProgressHUD.show(mContext, loadingMsg, true, true, null);
        }
    }

    /**
     * 隐藏Dialog
     */
    private void dissMissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
