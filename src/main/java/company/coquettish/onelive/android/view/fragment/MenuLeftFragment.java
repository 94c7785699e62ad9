/*
 * Hosts the left menu: a React Native root view running the "Menupage" module, a two-state online
 * toggle with a short-lived tip, and a notification button with an unread dot. ButterKnife binds
 * the views in onCreateView, the React app then starts on the shared ReactInstanceManager, and
 * click listeners are attached once the activity exists. Tapping the toggle calls notrouble(),
 * which posts a signed request. When the response is accepted, it swaps the two toggle labels,
 * shows a tip that a Handler hides after four seconds, and passes a status to ZcallSocketService.
 * Resume, pause and destroy events are forwarded to the React instance manager.
 */
package company.coquettish.onelive.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.util.download.MD5Util;
import company.coquettish.onelive.android.view.activity.NoticeActivity;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MenuLeftFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Name of the React Native component started in left_rootview; it is read through
     * moduleName().
     */
    private String moduleName = "Menupage";

    @BindView(R.id.left_rootview)
    ReactRootView left_rootview;

    @BindView(R.id.online_on_off)
    FrameLayout btn_online;

    @BindView(R.id.notroubleon)
    TextView btn_online_off;

    @BindView(R.id.notroubleoff)
    TextView btn_online_on;

    @BindView(R.id.online_tip)
    TextView online_tip;

    @BindView(R.id.btn_notiy)
    FrameLayout btn_notiy;

    @BindView(R.id.notiy_point)
    ImageView notiy_point;

    /**
     * handler and runnable are replaced on every accepted toggle and read again in onDestroy, so
     * at most one hide-tip task is pending at a time.
     */
    Handler handler;
    Runnable runnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews, because initViews uses left_rootview and the
        // bound view.
        view = inflater.inflate(R.layout.frag_leftmenu, null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here rather than in onCreateView, after the views have been
        // bound.
        setListeners();
        initData();
    }

    private void initViews() {
        left_rootview = view.findViewById(R.id.left_rootview);
        // The instance manager comes from a singleton, so lifecycle calls made on it here also
        // reach every other React view that uses the same manager.
        mReactInstanceManager = KMReactNativePackageManager.getInstance().getReactInstanceManager();
        left_rootview.startReactApplication(mReactInstanceManager, moduleName(), null);
    }

    private void setListeners() {
        btn_online.setOnClickListener(this);
        btn_notiy.setOnClickListener(this);
    }

    public void initData() {
        WritableMap testMap = Arguments.createMap();
        testMap.putInt("unread", 0);
    }

    /**
     * Shows or hides the unread dot on the notification button; it is called with false after
     * NoticeActivity is opened.
     */
    public void setRed_point(boolean isShow) {
        notiy_point.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_on_off:
                notrouble();
                break;

            case R.id.btn_notiy:
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
                setRed_point(false);
                break;
        }
    }

    private String moduleName() {
        return moduleName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // React Native needs the host's resume and pause events to keep its state matched to this
        // fragment.
        KMReactNativePackageManager.getInstance().getReactInstanceManager().onHostResume(getActivity(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        KMReactNativePackageManager.getInstance().getReactInstanceManager().onHostPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending hide-tip task so it cannot run after the fragment is destroyed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Unmounts this root view before telling the shared manager that the host is gone.
        left_rootview.unmountReactApplication();
        KMReactNativePackageManager.getInstance().getReactInstanceManager().onHostDestroy(getActivity());
    }

    /**
     * mark must be non-null because equals is called on it; "0" shows btn_online_off, and any
     * other value shows btn_online_on.
     */
    public void showNotroubleBtn(String mark, boolean isVideoAuto) {
        if (mark.equals("0")) {
            btn_online_off.setVisibility(View.VISIBLE);
            btn_online_on.setVisibility(View.GONE);
        } else {
            btn_online_off.setVisibility(View.GONE);
            btn_online_on.setVisibility(View.VISIBLE);
        }
        if (!isVideoAuto) {
            LogUtil.info("mHightLight showNotroubleBtn xxxxx");
        }
    }

    /**
     * With no network it only shows a toast and sends nothing; otherwise it builds a request from
     * the stored userId and sex (sex defaults to "1") plus a flag that depends on the current
     * toggle state.
     */
    private void notrouble() {
        if (!netWork.isNetworkConnected()) {
            ToastUtil.customToast(getActivity(), R.string.network_prompt_message, 4);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            String userId = PreferencesUtils.getString(getActivity(), "userId", "");
            String sex = PreferencesUtils.getString(getContext(), "sex", "1");
            int flag;
            // flag is 0 while btn_online_on is visible and 1 otherwise; the response handler maps
            // it to the status sent to the socket service.
            if (btn_online_on.getVisibility() == View.VISIBLE) {
                flag = 0;
            } else {
                flag = 1;
            }
            map.put("head", GsonUtil.objectToJson(new HttpHead(getActivity())));
            map.put("userId", userId);
            map.put("sex", sex);
            map.put("flag", flag);
            // The signature is the MD5 of the values joined in this order; for example, userId
            // "42", sex "1" and flag 0 give the input "4210notrouble".
            String key = userId + sex + flag + "notrouble";
            key = MD5Util.md5(key);
            map.put("key", key);
            Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).notrouble("http://mapper.api.example:8081/mapper/notrouble1u0.do", map);
            call.enqueue(new ResponseCallBack<BaseModel<String>>(getActivity(), true, "") {

                @Override
                public void success(Response<BaseModel<String>> response) {
                    // The labels change and the status is updated only when
                    // ValidateUtil.verifyResult returns false; otherwise nothing here changes.
                    if (!ValidateUtil.verifyResult(getActivity(), response)) {
                        String PINGstatus = "1";
                        // flag 0 maps to "1" and flag 1 maps to "2"; the "1" default is kept only
                        // if flag had some other value.
                        switch (flag) {
                            case 0:
                                PINGstatus = "1";
                                break;
                            case 1:
                                PINGstatus = "2";
                                break;
                        }
                        if (online_tip.getVisibility() == View.GONE) {
                            online_tip.setVisibility(View.VISIBLE);
                        }
                        // Stops the current animation and cancels the previous hide task, so a
                        // quick second toggle does not hide the new tip early.
                        online_tip.clearAnimation();
                        if (handler != null && runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        online_tip.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_change_in));
                        // new Handler() binds to the looper of the thread running this callback,
                        // so the delayed task runs on that same thread.
                        handler = new Handler();
                        runnable = new Runnable() {
                            public void run() {
                                online_tip.setVisibility(View.GONE);
                                online_tip.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_change_out));
                            }
                        };
                        // Reads the toggle state again at response time and flips it: an "on"
                        // label becomes "off" with the offline tip, and the reverse gives the
                        // online tip with the tip selected.
                        if (btn_online_on.getVisibility() == View.VISIBLE) {
                            btn_online_on.setVisibility(View.GONE);
                            btn_online_off.setVisibility(View.VISIBLE);
                            online_tip.setSelected(false);
                            online_tip.setText(getActivity().getString(R.string.user_offline_tip));
                            // Hides the tip with a fade-out 4000 ms after it appears.
                            handler.postDelayed(runnable, 4000);
                        } else {
                            btn_online_on.setVisibility(View.VISIBLE);
                            btn_online_off.setVisibility(View.GONE);
                            online_tip.setSelected(true);
                            online_tip.setText(getActivity().getString(R.string.user_online_tip));
                            handler.postDelayed(runnable, 4000);
                        }
                        // The status is pushed only if the socket service instance exists;
                        // otherwise only the UI changes.
                        if (ZcallSocketService.getInstance() != null) {
                            ZcallSocketService.getInstance().setPINGstatus(PINGstatus);
                        }
                    }
                }

                // Each error hook keeps the base class handling and adds a log line.
                @Override
                public void networkError(IOException e) {
                    super.networkError(e);
                    LogUtil.info("networkError------->" + e.getMessage());
                }

                @Override
                public void serverError(Response<?> response) {
                    super.serverError(response);
                    LogUtil.info("serverError------->" + response.message());
                }

                @Override
                public void unexpectedError(Throwable t) {
                    super.unexpectedError(t);
                    LogUtil.info("unexpectedError------->" + t.getMessage());
                }
            });
        }
    }

}
