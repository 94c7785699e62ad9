/*
 * Shows the signed-in user's recent calls in a pull-to-refresh list and lets a tapped entry start
 * a new paid call. onCreateView builds the views, then onActivityCreated wires listeners and calls
 * initData, whose auto-refresh reaches getData through the refresh listener. getData merges runs
 * of adjacent records before handing them to the adapter. A tap stores the entry in callLogInfo
 * and runs createOrder, which checks session, profile, network, price and permissions in turn. It
 * then reaches toCreate, directly or via onPermissionGranted, and toCreate posts an order and
 * opens the call room over the shared socket service.
 */
package company.coquettish.onelive.android.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseListDataModel;
import company.coquettish.onelive.android.model.CallLogInfo;
import company.coquettish.onelive.android.model.Order;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.CheckPermissionUtil;
import company.coquettish.onelive.android.util.ControlDataUtil;
import company.coquettish.onelive.android.util.DensityUtil;
import company.coquettish.onelive.android.util.EasyPermission;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ThreadTool;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.util.download.MD5Util;
import company.coquettish.onelive.android.view.activity.CompletionActivity;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.adapter.CallLogAdapter;
import company.coquettish.onelive.android.view.widget.CustomDialog;
import company.coquettish.onelive.android.view.widget.refushlayout.BallRefushHeader;
import company.coquettish.onelive.android.view.widget.refushlayout.RefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 右侧近期通话列表
 */
public class MenuRightFragment extends BaseFragment implements EasyPermission.PermissionCallback {

    /**
     * Bound by ButterKnife.bind in onCreateView, so neither view may be used before that call.
     */
    @BindView(R.id.recyclerView_calllog)
    RecyclerView recyclerViewCalllog;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Root view inflated in onCreateView and returned to the host activity.
     */
    private View view;
    /**
     * Placeholder shown when the list is empty; tapping it reloads through initData.
     */
    private View emptyView;
    private CallLogAdapter adapter;

    /**
     * Read from preferences in initData; a blank value makes the refresh listener stop at once
     * without a request.
     */
    private String userId;
    /**
     * Page number sent as pageNo; a pull-to-refresh resets it to 1.
     */
    private int currentPage=1;
    /**
     * Sent as a string, while pageNo is sent as an int.
     */
    private String pageSize="100";

    private ZcallSocketService zcallSocketService;
    /**
     * The entry last tapped; toCreate and the order callback read its target id, sex, nickname and
     * avatar.
     */
    private CallLogInfo callLogInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the layout's root parameters are not applied from a container.
        view = inflater.inflate(R.layout.fragment_menu_right, null);
        ButterKnife.bind(this, view);
        // Taken early so createOrder can test it; createOrder fetches it again if it is still
        // null.
        zcallSocketService = ZcallSocketService.getInstance();
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set after onCreateView built the adapter and before initData, so the
        // refresh listener already exists when autoRefresh fires.
        setListeners();
        //初始化数据
        initData(false);
    }


    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCalllog.setLayoutManager(linearLayoutManager);

        // The list is narrowed to screen width divided by 1.17, e.g. 1080 px gives (int) 923.08 =
        // 923 px, with full parent height.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams((int)(DensityUtil.getScreenWidth()/1.17f),LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerViewCalllog.setLayoutParams(params);

        // Starts with no data; getData later replaces the content via setNewData.
        adapter=new CallLogAdapter(getActivity(),null);
        recyclerViewCalllog.setAdapter(adapter);

        //缺省布局
        emptyView = getActivity().getLayoutInflater().inflate(
                R.layout.empty_view, (ViewGroup) recyclerViewCalllog.getParent(), false);
        TextView noData = emptyView.findViewById(R.id.no_data);
        noData.setText(getString(R.string.calllog_null));
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });
        adapter.setEmptyView(emptyView);

        //下拉刷新
        BallRefushHeader header=new BallRefushHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
    }

    private void setListeners() {

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                if(!StringUtils.isBlank(userId)) {
                    // A refresh always reloads from the first page.
                    currentPage=1;
                    getData(true);
                } else {
                    stopRefresh();
                }
            }
        });

        adapter.setOnItemClickListener(new CallLogAdapter.ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The entry is kept in a field because the later permission and network callbacks
                // need it after this method returns.
                callLogInfo=adapter.getItem(position);
                // A blank price leaves whatever userPrice was stored earlier, which createOrder
                // then reads.
                if(!StringUtils.isBlank(callLogInfo.getPrice())){
                    PreferencesUtils.putString(getActivity(),"userPrice",callLogInfo.getPrice());
                }
                createOrder();
            }
        });
    }

    //初始化 数据
    public void initData(boolean isFromLogin) {
        // After a login the previous user's rows are cleared and the placeholder restored before
        // the new user's data loads.
        if(isFromLogin){
            adapter.setNewData(null);
            adapter.setEmptyView(emptyView);
        }
        userId= PreferencesUtils.getString(getActivity(), "userId");
        // With no stored user id nothing is requested and the list stays as it is.
        if(!StringUtils.isEmpty(userId)){
            refreshLayout.autoRefresh();
        }
    }

    //请求数据
    private void getData(final boolean isRefush){
        // Request body: JSON-encoded device header, user id, page number and page size.
        HashMap<String,Object> map=new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(getActivity())));
        map.put("userId",userId);
        map.put("pageNo",currentPage);
        map.put("pageSize",pageSize);

        Call<BaseListDataModel<CallLogInfo>> call= ServiceGenerator.createService(ApiInterface.class).getCallLog("http://bill.service.example:8081/bill/getCallHistory.do",map);
        call.enqueue(new ResponseCallBack<BaseListDataModel<CallLogInfo>>(getActivity(),false,"") {

            @Override
            public void success(Response<BaseListDataModel<CallLogInfo>> response) {
                // The refresh header is stopped before validation, so it closes even when the
                // response is rejected.
                if(isRefush)
                    stopRefresh();
                if(!ValidateUtil.verifyResult(getActivity(),response)){
                    BaseListDataModel<CallLogInfo> result = response.body();
                    // Raw records from the server; the loop below modifies this list in place.
                    ArrayList<CallLogInfo> calllogs = result.dataCollection;
                    List<CallLogInfo> temps=new ArrayList<CallLogInfo>();
                    if (calllogs != null) {
                        // 合并相邻的同一对象、同一呼叫方向的记录
                        for (int i = 0; i < calllogs.size(); i++) {
                            int targetId1;
                            int targetId2;
                            int callFlag1;
                            int callFlag2;
                            // Each row starts as a group of one; a later match raises the count.
                            int count = 1;
                            StringBuffer sb = new StringBuffer();
                            CallLogInfo callLogInfo1 = calllogs.get(i);
                            sb.append(callLogInfo1.getId());
                            callLogInfo1.setItemCount(count);
                            // Throws NumberFormatException if a target id is not a decimal
                            // integer, which ends the whole success handler.
                            targetId1 = Integer.parseInt(callLogInfo1.getTargetId());
                            callFlag1 = callLogInfo1.getCallFlag();
                            List<CallLogInfo> removeDatas = new ArrayList<>();
                            // Scans forward only while records match; the first record with
                            // another target or direction ends the run, so only adjacent records
                            // merge.
                            for (int j = i + 1; j < calllogs.size(); j++) {
                                CallLogInfo callLogInfo2 = calllogs.get(j);
                                targetId2 = Integer.parseInt(callLogInfo2.getTargetId());
                                callFlag2=callLogInfo2.getCallFlag();
                                if (targetId1 == targetId2 &&callFlag1==callFlag2) {
                                    count++;
                                    callLogInfo1.setItemCount(count);
                                    removeDatas.add(callLogInfo2);
                                    sb.append(","+callLogInfo2.getId());
                                }else{
                                    break;
                                }
                            }
                            // Removing the merged records shortens the list, so the outer loop's
                            // next index lands on the first record that did not match.
                            calllogs.removeAll(removeDatas);
                            // The comma-joined ids of the whole group are kept on the surviving
                            // row.
                            callLogInfo1.setIds(sb+"");
                            temps.add(callLogInfo1);
                        }
                    }
                    // An empty merged list keeps the placeholder instead of replacing the data.
                    if(temps!=null&&temps.size()>0){
                        adapter.setNewData(temps);
                    }
                    else {
                        adapter.setEmptyView(emptyView);
                    }
                    // More pages exist only when the server's totalPage exceeds the current page,
                    // e.g. "3" > 1 enables loading more; a blank or equal value disables it.
                    if(!StringUtils.isBlank(result.totalPage)&&Integer.valueOf(result.totalPage)>currentPage){
                        adapter.setEnableLoadMore(true);
                    }
                    else {
                        adapter.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                if(isRefush)
                    stopRefresh();
            }

            @Override
            public void serverError(Response<?> response) {
                super.serverError(response);
                if(isRefush)
                    stopRefresh();
            }

            @Override
            public void unexpectedError(Throwable t) {
                super.unexpectedError(t);
                if(isRefush)
                    stopRefresh();
            }
        });

    }

    /**
     * Ends the pull-to-refresh animation; each getData outcome calls it when the load came from a
     * refresh.
     */
    private void stopRefresh() {
        refreshLayout.refreshComplete();
    }


    //发起通话 HTTP方式
    public void createOrder() {

        // Without a valid session the user is sent to login and no call is attempted.
        if (!ControlDataUtil.validateSession(getActivity())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {

            // A missing isPerfect defaults to "1", which takes the profile-completion branch and
            // stops here.
            String isPerfect = PreferencesUtils.getString(getActivity(), "isPerfect", "1");
            if (isPerfect.equals("1")) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.wanshan_nickname));
                builder.setPositiveButton(getString(R.string.goto_wanshan), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), CompletionActivity.class);
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                CustomDialog dialog = builder.create();
                dialog.show();
                return;
            }

            // netWork is inherited from BaseFragment.
            if (!netWork.isNetworkConnected()) {
                ToastUtil.customToast(getActivity(), R.string.error_network, 4);
                return;
            }

            boolean dialog_tip = PreferencesUtils.getBoolean(getActivity(), "call_price_tip", false);
            // Set from the tapped entry's price in the item click listener; a blank value ends the
            // attempt silently.
            String userPrice = PreferencesUtils.getString(getActivity(), "userPrice");
            if(StringUtils.isBlank(userPrice)){
                return;
            }
            // Integer.valueOf throws on a non-numeric price. The price notice appears once per
            // install: OK stores call_price_tip and calls createOrder again, which then passes
            // this check.
            if (Integer.valueOf(userPrice) > 0 && !dialog_tip) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setIcon(R.drawable.ic_dialog_tip);
                builder.setMessage(String.format(getResources().getString(R.string.call_tip), userPrice));
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PreferencesUtils.putBoolean(getActivity(), "call_price_tip", true);
                                createOrder();
                            }
                        });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                CustomDialog dialog = builder.create();
                dialog.show();
                return;
            }

            // With no socket service available the user is sent to login.
            if (zcallSocketService == null) {
                zcallSocketService = ZcallSocketService.getInstance();
                if (zcallSocketService == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
            }

            // This progress dialog is closed by the permission-denied handlers or by the order
            // request's callbacks.
            showProgressDialog("");

            // From Android 6.0 permissions are requested at runtime; request code 5 is what
            // onPermissionGranted matches to continue into toCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                EasyPermission.with(this)
                        .addRequestCode(5)
                        .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .request();

            } else {
                // Before Android 6.0 the camera and microphone are probed on a worker thread, and
                // each outcome is posted back to the UI thread for the dialogs and the order.
                ThreadTool.getInstance().execute(new Runnable() {
                    public void run() {
                        // Camera is checked first; the microphone is checked only if the camera is
                        // usable.
                        if (!CheckPermissionUtil.isCameraCanUse()) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    new CustomDialog.Builder(getActivity()).setMessage(R.string.record_tip)
                                            .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent localIntent = new Intent("android.settings.SETTINGS");
                                            startActivity(localIntent);

                                        }
                                    }).create().show();
                                    disMissDialog();
                                    return;
                                }
                            });
                        } else if (!CheckPermissionUtil.isVoicePermission()) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    new CustomDialog.Builder(getActivity()).setMessage(R.string.voice_tip)
                                            .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent localIntent = new Intent("android.settings.SETTINGS");
                                            startActivity(localIntent);
                                        }
                                    }).create().show();
                                    disMissDialog();
                                    return;
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    toCreate();
                                }
                            });

                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the UI thread after permissions are confirmed and posts the order only when the
     * socket is connected. Otherwise it asks the service to reconnect and leaves the progress
     * dialog open.
     */
    private void toCreate() {
        //权限申请成功
        if (zcallSocketService.mSocket != null && zcallSocketService.mSocket.connected()) {

            HashMap<String,Object> map=new HashMap<>();
            String buyerId=PreferencesUtils.getString(getActivity(), "userId","");
            String sellerId=callLogInfo.getTargetId();
            String sellerSex=callLogInfo.getSex();

            // Signature input is seller id, buyer id, seller sex and the literal "order" joined,
            // e.g. "7", "3", "1" give "731order", which is then MD5-hashed into the key field.
            String pramStr=sellerId+buyerId+sellerSex+"order";
            LogUtil.info("111 sellerId:"+sellerId+"--buyerId:"+buyerId+"--sellerSex:"+sellerSex);
            String md5Code=MD5Util.md5(pramStr);

            map.put("head",GsonUtil.objectToJson(new HttpHead(getActivity())));
            map.put("sellerId",sellerId);
            map.put("buyerId",buyerId);
            map.put("sellerSex",sellerSex);
            map.put("key",md5Code);

            Call<BaseDataModel<Order>> call= ServiceGenerator.createService(ApiInterface.class).createOrder("http://order.service.example:8081/order/createOrder1u0.do",map);
            call.enqueue(new ResponseCallBack<BaseDataModel<Order>>(getActivity(),false,"") {
                @Override
                public void success(Response<BaseDataModel<Order>> response) {
                    disMissDialog();
                    if(!ValidateUtil.verifyResult(getActivity(),response)) {
                        // A response that passes validation but has no order shows a failure toast
                        // instead of opening the room.
                        Order order=response.body().getDataCollection();
                        if(order==null){
                            ToastUtil.customToast(getActivity(),getString(R.string.get_order_fail),4);
                        }
                        else {
                            // The room gets the order plus the tapped entry's nickname and avatar,
                            // so callLogInfo must still hold that entry here.
                            zcallSocketService.gotoRoom(getActivity(),order,callLogInfo.getNickName(),callLogInfo.getHeadUrl());
                        }
                    }
                }

                @Override
                public void networkError(IOException e) {
                    super.networkError(e);
                    disMissDialog();
                    LogUtil.info("networkError------->"+e.getMessage());
                }

                @Override
                public void serverError(Response<?> response) {
                    super.serverError(response);
                    disMissDialog();
                    LogUtil.info("serverError------->"+response.message());
                }

                @Override
                public void unexpectedError(Throwable t) {
                    super.unexpectedError(t);
                    disMissDialog();
                    LogUtil.info("unexpectedError------->"+t.getMessage());
                }
            });

        } else {
            LogUtil.info("zcallSocketService recreate calllog:");
            // The call is not retried here; the user has to tap again once the socket is up.
            zcallSocketService.initSocket(true,2);
        }
    }
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 5: {
                toCreate();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {

        new CustomDialog.Builder(getActivity()).setMessage(R.string.notification_settings_tip).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent localIntent = new Intent("android.settings.SETTINGS");
                startActivity(localIntent);

            }
        }).show();
        disMissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
