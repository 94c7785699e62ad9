/*
 * Gives each fragment a NetWork object bound to its activity and a loading dialog it can show and
 * dismiss. netWork is null until onCreate has run, so subclasses use it from onCreate on.
 */
package company.coquettish.onelive.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import company.coquettish.onelive.android.network.NetWork;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.view.widget.ProgressHUD;

/**
 * Base of the app's fragments: the network state and the loading dialog, as BaseAppCompatActivity
 * has them.
 */
public class BaseFragment extends Fragment {

    private ProgressHUD mProgressDialog;
    private final String DEFAULT_LOAD_MSG = "";

    protected NetWork netWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWork = new NetWork(getActivity());
    }

    public void showProgressDialog(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = DEFAULT_LOAD_MSG;
        }
        // Only the latest dialog is kept, so disMissDialog closes just that one; pair each show
        // with one dismiss.
        mProgressDialog = ProgressHUD.show(getActivity(), msg, true, true, null);
    }

    public void disMissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
