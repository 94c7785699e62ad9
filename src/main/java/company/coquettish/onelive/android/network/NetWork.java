/*
 * Keeps a Context so a page can ask whether a network is connected. Each call delegates to
 * NetUtil.isConnected, which checks the active network at that moment.
 */
package company.coquettish.onelive.android.network;

import android.content.Context;

import company.coquettish.onelive.android.util.NetUtil;

/**
 * 页面持有的网络状态
 */
public class NetWork {

    private Context context;

    public NetWork(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        return NetUtil.isConnected(context);
    }
}
