/*
 * Runs one video call over Agora's RtcEngine. onCreate reads the order, peer and price details
 * from the intent, registers roomReceiver for call broadcasts and creates the engine with local
 * video. It then either joins the channel at once for an outgoing call or shows the answer bar for
 * an incoming one. Engine callbacks are posted to the UI thread and drive the remote view.
 * Hang-ups, the call broadcasts and the peer leaving all end through endRoom, and onDestroy
 * unregisters the receiver and destroys the engine.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.agora.BaseEngineEventHandlerActivity;
import company.coquettish.onelive.android.glide.GlideApp;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.ChatEnjoy;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.adapter.RoomGiftEnjoyAdapter;
import company.coquettish.onelive.android.view.adapter.RoomGiftEnjoySellerAdapter;
import company.coquettish.onelive.android.view.widget.CustomDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 视频通话页。ZcallSocketService 打开它：呼出(isCalling 1)时直接进频道等对方，
 * 来电(isCalling 0)时由用户接听或拒绝。
 */
public class RoomActivity extends BaseEngineEventHandlerActivity implements View.OnClickListener {

    // 模糊道具
    private static final String BLUR_PROPS_ID = "blur";

    /**
     * Stays null if RtcEngine.create throws, and is set back to null in onDestroy before the
     * engine is destroyed.
     */
    private RtcEngine mRtcEngine;
    private FrameLayout remoteContainer;
    /**
     * Shown or hidden only by the action_blur_bg broadcast.
     */
    private View blurCover;
    /**
     * Made visible only for an incoming call, and hidden again once the user answers.
     */
    private View answerBar;
    private TextView tvCallState;

    /**
     * orderId is matched against hang-up broadcasts and sent with every report to the socket
     * service and the server.
     */
    private String orderId;
    private String toUserId;
    private String userType;
    /**
     * These float extras are kept as strings, so 2.5f becomes "2.5" and a missing extra becomes
     * "0.0". They are passed on only in the hang-up call message.
     */
    private String unitPrice;
    private String buyerOwnMoney;
    private String channel;
    // 对方已进入频道
    private boolean connected = false;
    /**
     * Kept in the same order as the adapter rows, so sellerNums[i] counts enjoys.get(i).
     */
    private ArrayList<ChatEnjoy> enjoys;
    private RecyclerView rvEnjoy;
    // 卖家：各礼物收到的数量
    private int[] sellerNums;

    /**
     * Agora may call these off the main thread, so each callback is posted with runOnUiThread
     * before the activity's handlers touch any views.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomActivity.this.onUserJoined(uid, elapsed);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomActivity.this.onUserOffline(uid);
                }
            });
        }

        @Override
        public void onLeaveChannel(final RtcStats stats) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomActivity.this.onLeaveChannel(stats);
                }
            });
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy, so it acts only while this call screen
     * exists.
     */
    private final BroadcastReceiver roomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_room_hang_up".equals(action)) {
                // orderstatus 2 names the order that ended; other orders leave this room alone.
                String hangUpOrderId = intent.getStringExtra("hanguporderid");
                // A missing hanguporderid counts as a match, so it ends whatever room is open.
                if (hangUpOrderId == null || hangUpOrderId.equals(orderId)) {
                    endRoom();
                }
            } else if ("action_room_call".equals(action)) {
                // A new call broadcast ends this room with no order check at all.
                endRoom();
            } else if ("action_blur_bg".equals(action)) {
                // Only "1" shows the cover; any other value, including null, hides it.
                blurCover.setVisibility("1".equals(intent.getStringExtra("blurSwitch")) ? View.VISIBLE : View.GONE);
            } else if ("ACTION_BUYERS_REARGE".equals(action)) {
                showRechargeDialog();
            } else if ("ACTION_ENJOY".equals(action) && sellerNums != null) {
                String enjoyId = intent.getStringExtra("enjoy_id");
                for (int i = 0; i < enjoys.size(); i++) {
                    // Each entry whose ID, as text, equals enjoy_id gains one. For example, IDs
                    // [5, 7] and enjoy_id "7" raise sellerNums[1] and refresh row 1.
                    if (enjoyId.equals("" + enjoys.get(i).getId())) {
                        sellerNums[i]++;
                        rvEnjoy.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        Intent intent = getIntent();
        channel = intent.getStringExtra("EXTRA_CHANNEL_ID");
        int isCalling = intent.getIntExtra("isCalling", 0);
        orderId = intent.getStringExtra("orderid");
        toUserId = intent.getStringExtra("touserid");
        userType = intent.getStringExtra("usertype");
        // The usertype extra wins when present. Otherwise the saved preference is used, defaulting
        // to "0", which takes the buyer branch in initEnjoyList.
        if (userType == null) {
            userType = PreferencesUtils.getString(this, "userType", "0");
        }
        unitPrice = "" + intent.getFloatExtra("unitPrice", 0);
        buyerOwnMoney = "" + intent.getFloatExtra("buyerOwnMoney", 0);

        remoteContainer = (FrameLayout) findViewById(R.id.room_remote_video);
        blurCover = findViewById(R.id.room_blur_cover);
        answerBar = findViewById(R.id.room_answer_bar);
        tvCallState = (TextView) findViewById(R.id.room_call_state);
        ((TextView) findViewById(R.id.room_user_name)).setText(intent.getStringExtra("tonickname"));
        ((TextView) findViewById(R.id.room_user_info)).setText(getString(R.string.room_user_info,
                intent.getStringExtra("fromAge"), intent.getStringExtra("fromCity")));
        GlideApp.with(this).load(intent.getStringExtra("tousericon")).into((ImageView) findViewById(R.id.room_user_icon));
        findViewById(R.id.room_hang_up).setOnClickListener(this);
        findViewById(R.id.room_answer).setOnClickListener(this);
        findViewById(R.id.room_refuse).setOnClickListener(this);
        initEnjoyList(intent.<ChatEnjoy>getParcelableArrayListExtra("enjoyCollection"));

        if (ZcallSocketService.getInstance() != null) {
            // Clears the flag that hangUp sets, so each new room starts with it false.
            ZcallSocketService.getInstance().hangupMark = false;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_room_hang_up");
        filter.addAction("action_room_call");
        filter.addAction("action_blur_bg");
        filter.addAction("ACTION_BUYERS_REARGE");
        filter.addAction("ACTION_ENJOY");
        // Registered before the engine is created, so an early finish below still leaves onDestroy
        // a receiver to unregister.
        registerReceiver(roomReceiver, filter);

        try {
            // On failure the error is logged and the screen finishes, leaving mRtcEngine null;
            // endRoom and onDestroy both check for that.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            LogUtil.info("RtcEngine create:" + e.getMessage());
            finish();
            return;
        }
        mRtcEngine.enableVideo();
        SurfaceView localView = RtcEngine.CreateRendererView(getBaseContext());
        ((FrameLayout) findViewById(R.id.room_local_video)).addView(localView);
        // uid 0 binds this canvas to the local user.
        mRtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));

        if (isCalling == 1) {
            tvCallState.setText(R.string.room_calling);
            // For an outgoing call, the app joins at once with no token and uid 0, letting the SDK
            // assign the uid. The peer's arrival then comes through onUserJoined.
            mRtcEngine.joinChannel(null, channel, "", 0);
        } else {
            // For an incoming call, nothing joins until the user taps answer.
            tvCallState.setText(R.string.room_incoming);
            answerBar.setVisibility(View.VISIBLE);
        }
    }

    // 买家看到订单的优惠列表，点选即送出，并可开关模糊；卖家看到各项的数量
    private void initEnjoyList(ArrayList<ChatEnjoy> enjoys) {
        // A missing extra becomes an empty list, so both adapters and sellerNums still get a
        // non-null list.
        if (enjoys == null) {
            enjoys = new ArrayList<>();
        }
        this.enjoys = enjoys;
        rvEnjoy = (RecyclerView) findViewById(R.id.room_enjoy_list);
        rvEnjoy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if ("1".equals(userType)) {
            // Sized to the list so indexes match rows. The adapter shares this array, so
            // increments made in roomReceiver appear after notifyItemChanged.
            sellerNums = new int[enjoys.size()];
            rvEnjoy.setAdapter(new RoomGiftEnjoySellerAdapter(this, enjoys, sellerNums));
        } else {
            rvEnjoy.setAdapter(new RoomGiftEnjoyAdapter(this, enjoys));
            rvEnjoy.addOnItemTouchListener(onEnjoyClickListener);
            View blurSwitch = findViewById(R.id.room_blur_switch);
            blurSwitch.setVisibility(View.VISIBLE);
            blurSwitch.setOnClickListener(this);
        }
    }

    /**
     * Marks only the clicked item as selected and redraws the list. It then posts the order ID,
     * the enjoy ID and the serialized request head. The reply is only handed to
     * ValidateUtil.verifyResult.
     */
    private final OnItemClickListener onEnjoyClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            for (int i = 0; i < enjoys.size(); i++) {
                enjoys.get(i).setSelected(i == position);
            }
            // Any row's selected flag may have changed, so the whole list is refreshed rather than
            // a single item.
            adapter.notifyDataSetChanged();
            Map<String, String> map = new HashMap<>();
            map.put("head", GsonUtil.objectToJson(new HttpHead(RoomActivity.this)));
            map.put("orderId", orderId);
            map.put("enjoyId", "" + enjoys.get(position).getId());
            ServiceGenerator.createService(ApiInterface.class)
                    .videoEnjoy("http://order.service.example:8081/order/isLogin/videoEnjoy.do", map)
                    .enqueue(new ResponseCallBack<BaseModel<String>>(RoomActivity.this, false, "") {
                        @Override
                        public void success(Response<BaseModel<String>> response) {
                            ValidateUtil.verifyResult(RoomActivity.this, response);
                        }
                    });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Answering reports video status "1", "1" to the socket service before joining. The
            // peer's join then arrives through onUserJoined.
            case R.id.room_answer:
                answerBar.setVisibility(View.GONE);
                if (ZcallSocketService.getInstance() != null) {
                    ZcallSocketService.getInstance().setVideoInfo(orderId, userType, "1", "1");
                }
                mRtcEngine.joinChannel(null, channel, "", 0);
                break;
            // Refusing an incoming call and hanging up share one path.
            case R.id.room_refuse:
            case R.id.room_hang_up:
                hangUp();
                break;
            case R.id.room_blur_switch:
                if (ZcallSocketService.getInstance() != null) {
                    // Sends the toggle's new checked state as "1" or "0", together with the blur
                    // prop ID and the user's saved nickname.
                    ZcallSocketService.getInstance().sendBlur(toUserId, PreferencesUtils.getString(this, "nickName", ""),
                            orderId, BLUR_PROPS_ID, ((ToggleButton) v).isChecked() ? "1" : "0");
                }
                break;
        }
    }

    // 主动挂断：上报视频状态；对方还没接通时再发呼叫挂断(type 0)，让对方的来电页关闭
    private void hangUp() {
        // Without the socket service nothing is reported, but the room still closes.
        ZcallSocketService service = ZcallSocketService.getInstance();
        if (service != null) {
            // Set before the status report; onCreate resets it to false for the next room.
            service.hangupMark = true;
            service.setVideoInfo(orderId, userType, "0", "2");
            if (!connected) {
                service.sendCallMsg(toUserId, orderId, "0", unitPrice, buyerOwnMoney);
            }
        }
        endRoom();
    }

    /**
     * Shared exit for hang-up, the room broadcasts and the peer going offline. Leaving is skipped
     * when no engine exists, and finish leads to onDestroy for the rest of the cleanup.
     */
    private void endRoom() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        finish();
    }

    /**
     * Triggered by the recharge broadcast. The positive button opens RechargeActivity without
     * finishing this call screen.
     */
    private void showRechargeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.not_sufficient_funds));
        builder.setPositiveButton(getString(R.string.room_recharge), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(RoomActivity.this, RechargeActivity.class));
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Marks the call as connected, which stops hangUp from sending the cancel call message.
        connected = true;
        tvCallState.setVisibility(View.GONE);
        SurfaceView remoteView = RtcEngine.CreateRendererView(getBaseContext());
        // Clears any earlier remote view, so a repeated join shows a single renderer bound to the
        // newest uid.
        remoteContainer.removeAllViews();
        remoteContainer.addView(remoteView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    @Override
    public void onUserOffline(int uid) {
        endRoom();
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // Only logs the duration; closing the room is left to endRoom.
        LogUtil.info("room left, duration:" + stats.totalDuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(roomReceiver);
        // Guarded because creation may have failed. The field is cleared before RtcEngine.destroy
        // releases the engine created in onCreate.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }
}
