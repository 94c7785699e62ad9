/*
 * Keeps one Socket.IO connection open from a sticky Android service, logs in with the stored user
 * id and session, and turns server events into app-wide broadcasts or a RoomActivity launch.
 * initSocket, called from onStartCommand or from other code, runs reconnectSocket. That method
 * tears down any earlier socket through reset, registers every listener, connects and emits
 * "login". loginAck then starts a Timer that sends "ping123" heartbeats. The fields PINGstatus,
 * usertype, Videostatus, orderID and isactive carry state from the setters to the send methods,
 * and usertype is reread from preferences at several points.
 */
package company.coquettish.onelive.android.service;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import company.coquettish.onelive.android.MyApplication;
import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.Call;
import company.coquettish.onelive.android.model.Order;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.view.activity.RoomActivity;
import company.coquettish.onelive.android.view.widget.CustomDialog;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ZcallSocketService extends Service {

    /**
     * Assigned in onStartCommand, so getInstance returns null until the service has been started
     * at least once.
     */
    private static ZcallSocketService mInstance = null;
    private final IBinder binder = new MyBinder();
    /**
     * Heartbeat timer; loginAck replaces it on every login acknowledgement and reset cancels it.
     */
    Timer timer;
    public Socket mSocket;

    private String orderID;
    /**
     * Status sent with each ping. loginAck sets "1" when isNotrouble is "0" and "2" when it is
     * "1"; any other value leaves it as it was.
     */
    private String PINGstatus = "1";
    private String Videostatus = "1";
    /**
     * Sent with video messages; the inline note in sendVideoMsg gives passive as 1 and active as
     * 2.
     */
    private String isactive = "2";
    //用户类型 买家 卖家
    private String usertype = "0";

    /**
     * Callers must null-check the result, because it is only set once the system has delivered
     * onStartCommand.
     */
    public static ZcallSocketService getInstance() {
        return mInstance;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // MyBinder has no members, so a bound client gets nothing usable from it; the live service
        // is reached through getInstance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public class MyBinder extends Binder {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The instance is published before initSocket so callers can find the service.
        // START_STICKY asks the system to restart a killed service, which runs this method again
        // and rebuilds the socket.
        mInstance = this;
        initSocket(false, -1);
        return START_STICKY;
    }


    /**
     * One-shot flags: loginAck reads them to choose an order broadcast after a reconnect, then
     * resets them to false and -1.
     */
    private boolean isCreateOrder = false;
    private int reCreateOrderMark = -1;

    /**
     * Order-creating callers pass true with mark 1 or 2, so that once login is acknowledged
     * "action_create_order_calllog" (1) or "action_create_order_profile" (2) is broadcast.
     * onStartCommand passes false and -1, so nothing extra is sent.
     */
    public void initSocket(boolean isCreateOrder, int reCreateOrderMark) {
        usertype = PreferencesUtils.getString(MyApplication.getContext(),
                "userType", "0");

        this.isCreateOrder = isCreateOrder;
        this.reCreateOrderMark = reCreateOrderMark;
        reconnectSocket();
    }

    /**
     * Builds a brand-new socket on every call. An existing socket is first torn down by reset, so
     * its listeners and heartbeat timer do not keep running beside the new one.
     */
    private void reconnectSocket() {
        String userID = PreferencesUtils.getString(ZcallSocketService.this,
                "userId", "-1");
        try {
            if (mSocket != null) {
                reset();
            }
            IO.Options opts = new IO.Options();
            // Restricting transports to websocket stops the client from starting with HTTP
            // long-polling.
            opts.transports = new String[]{"websocket"};
            mSocket = IO.socket("http://chatcenter.example:9092", opts);
            // Every registration here has a matching off call in reset; an event added here needs
            // its off call added there as well, or the old socket keeps delivering to it.
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);

            mSocket.on(Socket.EVENT_RECONNECTING, reConnecting);
            mSocket.on(Socket.EVENT_RECONNECT, reConnectSucc);

            mSocket.on("login", loginMessage);
            mSocket.on("video", videoMessage);

            mSocket.on("SellerStatusChange", statusChangeMessage);
            mSocket.on("PushMessage", PushMessage);


            mSocket.on("videocallevent", videocallevent);
            mSocket.on("videoingRecharge", videoingRecharge);
            mSocket.on("PropsEvent", PropsEvent);
            LogUtil.info("initSocket");

            // login is emitted straight after connect(). The client buffers emits made while it is
            // not yet connected and sends them once the connection opens.
            mSocket.connect();
            mSocket.io().reconnectionDelay(6);
            String session = PreferencesUtils.getString(ZcallSocketService.this,
                    "session", "");
            // The payload is "userId,session"; for example, user 42 with session "abc" sends
            // "42,abc". Here the user id defaults to "-1" when none is stored.
            mSocket.emit("login", userID + "," + session, loginAck);
            LogUtil.info("loginAck emit:--userID:" + userID);
        } catch (URISyntaxException e) {
            LogUtil.info("URISyntaxException e:" + e.getMessage());
        }
    }

    /**
     * Handles the server's reply to every login, both the first one and the re-login from
     * reConnectSucc. It fires any pending order broadcast and clears the flags. It then updates
     * PINGstatus from isNotrouble, broadcasts "action_seller_isonline" and restarts the heartbeat.
     */
    private Ack loginAck = new Ack() {

        @Override
        public void call(Object... args) {
            LogUtil.info("loginAck---args:" + args);
            if (args != null && args.length > 0) {


                // 创建订单重连后返回 广播
                if (isCreateOrder) {
                    switch (reCreateOrderMark) {
                        case 1:
                            Intent mIntent = new Intent("action_create_order_calllog");
                            sendBroadcast(mIntent);
                            break;
                        case 2:
                            Intent mIntent2 = new Intent("action_create_order_profile");
                            sendBroadcast(mIntent2);
                            break;
                        default:
                            break;
                    }
                }

                // The flags are cleared after any non-empty ack, so a later automatic reconnect
                // does not send the order broadcast again.
                isCreateOrder = false;
                reCreateOrderMark = -1;

                LogUtil.info("loginAck---args[0]:" + args[0]);
                try {
                    // If the ack has no isNotrouble, getString throws JSONException and the online
                    // broadcast is skipped, but the heartbeat below is still rescheduled.
                    JSONObject data = new JSONObject(args[0].toString());
                    String isNotrouble = data.getString("isNotrouble");
                    usertype = PreferencesUtils.getString(MyApplication.getContext(),
                            "userType", "0");
                    if (isNotrouble.equals("0")) {
                        PINGstatus = "1";
                    } else if (isNotrouble.equals("1")) {
                        PINGstatus = "2";
                    }
                    Intent mIntent = new Intent(
                            "action_seller_isonline");
                    mIntent.putExtra("isNotrouble", isNotrouble);
                    sendBroadcast(mIntent);
                } catch (JSONException e) {
                }

                // The old task and timer are cancelled before new ones are made, so only one
                // heartbeat runs even when acks arrive repeatedly. A cancelled TimerTask cannot be
                // scheduled again, hence the fresh task.
                if (task != null) {
                    task.cancel();

                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        sendPingMsg();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                if (task != null) {
                    //1秒后开始 每两分钟发送一次ping
                    timer.schedule(task, 1000, 1000 * 60 * 2);
                }

            }
        }
    };

    /**
     * The server pushes "login" when this account is signed in elsewhere. A non-null "expired"
     * field tears down the socket and timer and broadcasts "action_logout" with expired set to
     * true.
     */
    private Emitter.Listener loginMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            LogUtil.info("loginMessage args:" + args);

            if (args != null && args.length > 0) {

                LogUtil.info("loginMessage args[0]:" + args[0]);
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    // 被挤下线
                    if (!data.isNull("expired")) {
                        LogUtil.info("----loginMessage " + "expired"
                                + " 被挤下线");

                        reset();
                        Intent intent = new Intent("action_logout");
                        intent.putExtra("expired", true);
                        sendBroadcast(intent);
                    }

                } catch (JSONException e) {

                }
            }
        }
    };


    /**
     * Registered for the connect event; login is emitted from reconnectSocket and reConnectSucc,
     * not from here.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            if (args != null && args.length > 0) {

            }
        }
    };

    private Emitter.Listener reConnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {
                LogUtil.info("reConnecting ---args[0]:" + args[0]);
            }
        }
    };

    /**
     * After the client reconnects by itself, login is emitted again so the server links the new
     * connection to the user; its ack restarts the heartbeat. Here the user id defaults to ""
     * rather than "-1".
     */
    private Emitter.Listener reConnectSucc = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {
                LogUtil.info("reConnectSucc ---args[0]:" + args[0]);
                String session = PreferencesUtils.getString(MyApplication.getContext(), "session", "");
                String userID = PreferencesUtils.getString(MyApplication.getContext(), "userId", "");

                mSocket.emit("login", userID + "," + session, loginAck);
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            LogUtil.info("onDisconnect ---args:" + args);
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {
                LogUtil.info("onConnectError ---args[0]:" + args[0]);
            }
        }
    };

    /**
     * Not passed to mSocket.on in reconnectSocket, so no socket event reaches it; ping replies go
     * to pingAck.
     */
    private Emitter.Listener pingMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {

            }
        }
    };

    // 心跳任务
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            sendPingMsg();
        }
    };

    /**
     * Sends a ping at once so that a status change reaches the server without waiting up to two
     * minutes for the next tick. videoMessage and videocallevent pass "2", and PushMessage passes
     * "1".
     */
    public void setPINGstatus(final String PINGstatus) {
        usertype = PreferencesUtils.getString(MyApplication.getContext(),
                "userType", "0");
        this.PINGstatus = PINGstatus;

        sendPingMsg();

    }

    /**
     * Runs on the Timer thread as well as on callers' threads. It returns true once the ping is
     * handed to emit, even while the socket is still connecting. It returns false when no socket
     * exists or building the JSON fails. Example payload:
     * {"status":"2","userid":"42","usertype":"1"}.
     */
    public boolean sendPingMsg() {
        boolean isSuccess = false;

        if (mSocket != null) {
            // A disconnected socket is asked to connect first; the emit below is then buffered
            // until the connection opens.
            if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }
            JSONObject jsonObject = new JSONObject();
            String userID = PreferencesUtils.getString(ZcallSocketService.this,
                    "userId", "");

            try {
                jsonObject.put("status", PINGstatus);
                jsonObject.put("userid", "" + userID);
                jsonObject.put("usertype", usertype);//1-卖家  0-买家

                mSocket.emit("ping123", jsonObject, pingAck);
                LogUtil.info("----sendPingMsg:" + jsonObject);

                isSuccess = true;
            } catch (JSONException e) {

            }
        }
        return isSuccess;

    }

    private Ack pingAck = new Ack() {
        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {
                LogUtil.info("pingMessage ---args[0]:" + args[0]);
            }
        }
    };

    /**
     * The stored values persist, so any later sendVideoMsg call reuses this order, status and
     * role. usertype stays overwritten until the next preference refresh.
     */
    public void setVideoInfo(String orderID, String usertype, String videostatus, String isactive) {
        this.orderID = orderID;
        this.usertype = usertype;
        this.Videostatus = videostatus;
        this.isactive = isactive;

        sendVideoMsg();

    }

    /**
     * While true, videoMessage ignores incoming hang-up statuses. It is public and is never set
     * inside this class.
     */
    public boolean hangupMark = false;

    /**
     * Unlike sendPingMsg, this method does not try to connect: when the socket is down it emits
     * nothing and returns false.
     */
    public boolean sendVideoMsg() {
        boolean isSuccess = false;
        if (mSocket != null) {
            if (mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                String userID = PreferencesUtils.getString(ZcallSocketService.this,
                        "userId", "");

                try {
                    jsonObject.put("status", Videostatus);
                    jsonObject.put("userid", "" + userID);
                    jsonObject.put("orderid", orderID);
                    jsonObject.put("usertype", usertype);//1-卖家  0-买家
                    jsonObject.put("isactive", isactive);//被动1主动2

                    mSocket.emit("video", jsonObject);
                    LogUtil.info("socket send video:" + jsonObject);

                    isSuccess = true;
                } catch (JSONException e) {

                }
            }
        }
        return isSuccess;

    }

    /**
     * For orderstatus "0" it sends ping status "2" and broadcasts "action_room_hang_up" with the
     * status. For "2" it broadcasts the same action plus the hung-up orderid, so receivers can
     * match it against their own order. Other statuses do nothing, and a payload without
     * orderstatus is dropped through the JSONException.
     */
    private Emitter.Listener videoMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            if (args != null && args.length > 0) {

                LogUtil.info("videoMessage ---args[0]:" + args[0]
                        + "---hangupMark:" + hangupMark);
                LogUtil.error("*******videoMessage ---args[0]:" + args[0], null);
                try {
                    JSONObject data = new JSONObject(args[0].toString());


                    String status = data.getString("orderstatus");

                    if (!hangupMark) {

                        if (status.equals("0")) {
                            setPINGstatus("2");
                            //发送广播 监听挂断
                            Intent mIntent = new Intent(
                                    "action_room_hang_up");
                            mIntent.putExtra("orderstatus", status);
                            sendBroadcast(mIntent);
                            LogUtil.info("sendBroadcast ACTION_ROOM_HANG_UP");
                        } else if (status.equals("2")) {

                            String hanguporderid = data
                                    .getString("orderid");

                            Intent mIntent = new Intent(
                                    "action_room_hang_up");
                            mIntent.putExtra("orderstatus", status);
                            mIntent.putExtra("hanguporderid", hanguporderid);
                            sendBroadcast(mIntent);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    };

    /**
     * Forwards the payload's "type" as "blurSwitch" in an "action_blur_bg" broadcast. Blank
     * payloads return early, and a payload with no type sends nothing.
     */
    private Emitter.Listener PropsEvent = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            if (args != null && args.length > 0) {

                LogUtil.info("PropsEvent ---args[0]:" + args[0]);

                if (StringUtils.isBlank("" + args[0])) {

                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject("" + args[0]);

                    if (!jsonObject.isNull("type")) {
                        String type = jsonObject.getString("type");

                        Intent mIntent = new Intent("action_blur_bg");
                        mIntent.putExtra("blurSwitch", type);
                        sendBroadcast(mIntent);
                        LogUtil.info("send ACTION_BlUR_BG send send send");
                    }
                } catch (JSONException e) {
                }
            }
        }
    };

    /**
     * Emits under the same "PropsEvent" name that the listener above handles. It returns false
     * without emitting when the socket is missing or disconnected.
     */
    public boolean sendBlur(String touserid, String fromnickname,
                            String orderid, String propsid, String type) {
        boolean isSuccess = false;

        if (mSocket != null) {
            if (mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();


                try {
                    jsonObject.put("touserid", touserid);
                    jsonObject.put("fromnickname", fromnickname);
                    jsonObject.put("orderid", orderid);
                    jsonObject.put("propsid", propsid);
                    jsonObject.put("type", type);

                    mSocket.emit("PropsEvent", jsonObject);
                    LogUtil.info("send PropsEvent:" + jsonObject);

                    isSuccess = true;
                } catch (JSONException e) {

                }
            }
        }
        return isSuccess;
    }

    /**
     * The payload's content is ignored; any non-empty argument list triggers the recharge
     * broadcast.
     */
    private Emitter.Listener videoingRecharge = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            if (args != null && args.length > 0) {

                LogUtil.info("videoingRecharge ---args[0]:" + args[0]);

                // 视话中充值
                Intent mIntent = new Intent("ACTION_BUYERS_REARGE");
                sendBroadcast(mIntent);

            }
        }
    };

    /**
     * args[0] is cast directly instead of being parsed from its string form, so the payload must
     * arrive as a JSONObject. Both status and sellerId must be present, or the broadcast is
     * skipped.
     */
    private Emitter.Listener statusChangeMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.info("room---statusChangeMessage args:" + args);

            if (args != null && args.length > 0) {

                JSONObject data = (JSONObject) args[0];

                try {
                    String status = data.getString("status");
                    String sellerId = data.getString("sellerId");

                    Intent mIntent = new Intent(
                            "action_seller_status");
                    mIntent.putExtra("status", status);
                    mIntent.putExtra("sellerId", sellerId);
                    sendBroadcast(mIntent);
                } catch (JSONException e) {
                }
            }
        }
    };

    /**
     * Messages with messgetype "2" return early with no broadcast at all. Otherwise messgetime,
     * messgeStatusFlag and messge must all be present; if one is missing, the JSONException skips
     * every branch but "action_notify_num" is still broadcast after the try.
     */
    private Emitter.Listener PushMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {
                LogUtil.info("PushMessage ---args[0]:" + args[0]);
                JSONObject data = (JSONObject) args[0];
                try {
                    String messgeType = data.getString("messgetype");
                    // 视话中信息的 不做处理
                    if (messgeType.equals("2")) {

                        return;
                    }
                    String messgeTime = data.getString("messgetime");


                    String messgeFlag = data.getString("messgeStatusFlag");
                    String mssg = data.getString("messge");


                    // Type "1" with flag "1" only asks for a session refresh; every other type "1"
                    // flag goes straight to the notify-count broadcast.
                    if (messgeType.equals("1")) {
                        if (messgeFlag.equals("1")) {

                            Intent mIntent = new Intent("action_main_seesion");
                            sendBroadcast(mIntent);
                        }

                    }

                    if (messgeType.equals("0")) {
                        // On freeze, the logout broadcast carries isFreeze. The ping status is
                        // then reset to "1" and sent, and a toast is shown by its code.
                        if (messgeFlag.equals("1")) {//冻结
                            Intent mIntent = new Intent(
                                    "action_logout");
                            mIntent.putExtra("isFreeze", true);
                            sendBroadcast(mIntent);

                            PINGstatus = "1";
                            setPINGstatus(PINGstatus);
                            ToastUtil.showCodeToastPost("1016");
                        } else if (messgeFlag.equals("3")) {//删除 更新头像
                            Intent mIntent = new Intent(
                                    "action_update_user");
                            mIntent.putExtra("HeadIconDel", true);
                            sendBroadcast(mIntent);
                        } else if (messgeFlag.equals("4")) {
                            //卖家申请视像认证上传成功 刷新个人中心 与 修改本地usertype状态
                            PreferencesUtils.putString(ZcallSocketService.this,
                                    "userType", "1");
                            PreferencesUtils.putInt(
                                    MyApplication.getContext(),
                                    "isVideoAudit", 2);
                            Intent mIntent = new Intent(
                                    "action_main_seesion");
                            mIntent.putExtra("video_auto", true);
                            sendBroadcast(mIntent);

                            PINGstatus = "1";
                            setPINGstatus(PINGstatus);

                        } else if (messgeFlag.equals("5")) {
                            //取消认证
                            PreferencesUtils.putString(
                                    MyApplication.getContext(),
                                    "userType", "0");
                            Intent mIntent = new Intent(
                                    "action_main_seesion");
                            sendBroadcast(mIntent);
                        } else if (messgeFlag.equals("6")) {//名称修改成功
                            //更新昵称
                            Intent mIntent = new Intent(
                                    "action_update_user");
                            sendBroadcast(mIntent);
                        } else if (messgeFlag.equals("9")) {//佣金

                            Intent mIntent = new Intent(
                                    "ACTION_ENJOY");


                            // messge holds "id,proportion"; for example, "7,0.3" gives enjoy_id
                            // "7" and enjoy_proportion "0.3". With no comma, split(...)[1] throws
                            // ArrayIndexOutOfBoundsException. The generic catch absorbs it, and
                            // the notify-count broadcast then runs after all.
                            mIntent.putExtra("enjoy_id", data.getString("messge").split(",")[0]);
                            mIntent.putExtra("enjoy_proportion", data.getString("messge").split(",")[1]);
                            sendBroadcast(mIntent);
                            return;
                        } else if (messgeFlag.equals("7") || messgeFlag.equals("8")) {//7卖家认证审核申请不通过8卖家认证审核申请未通过原因说明通知

                        } else if (messgeFlag.equals("10")) {// 通知卖家头像可疑色情

                            Intent mIntent = new Intent(
                                    "ACTION_PORNOGRAPHIC");
                            // For this flag the whole messge string is passed on under "order_id".
                            mIntent.putExtra("order_id", data.getString("messge"));

                            sendBroadcast(mIntent);

                            return;
                        } else if (messgeFlag.equals("11")) {
                            //强制刷新卖家状态
                            PINGstatus = "1";
                            // Forces a fresh ping with status "1" and returns, so no notify-count
                            // broadcast follows.
                            setPINGstatus(PINGstatus);
                            return;
                        } else if (messgeFlag.equals("14")) {

                            return;
                        } else if (messgeFlag.equals("16") || messgeFlag.equals("17 ") || messgeFlag.equals("18 ") || messgeFlag.equals("19 ") || messgeFlag.equals("20 ")) {

                        }

                    }


                } catch (JSONException e) {
                } catch (Exception e) {
                }

                // Reached by every message except type "2" and the early returns for flags 9, 10,
                // 11 and 14, including messages whose parsing failed.
                Intent notify = new Intent("action_notify_num");
                sendBroadcast(notify);
            }
        }
    };

    /**
     * Type "0" means the call was hung up: ping status "2" is sent now and "action_room_call" is
     * broadcast a second later. Any other type opens RoomActivity as an incoming call (isCalling
     * 0). The channel is "88" plus this user's own id, so user 42 gets "8842", unless version is
     * "1", in which case the orderid is the channel.
     */
    private Emitter.Listener videocallevent = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args != null && args.length > 0) {
                String userID = PreferencesUtils.getString(
                        MyApplication.getContext(), "userId", "");
                LogUtil.info("socket " + " ---args[0]:" + args[0]);

                usertype = PreferencesUtils.getString(MyApplication.getContext(),
                        "userType", "0");

                // unitPrice and buyerOwnMoney must be numeric strings, because Float.valueOf
                // parses them below.
                Call result = GsonUtil.jsonToBean(args[0] + "", Call.class);

                // 买家被挂断 或 卖家挂断
                if (result.getType().equals("0")) {
                    LogUtil.info("socket " + " 被挂断");
                    setPINGstatus("2");

                    // 延迟1秒后再发送挂断广播
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mIntent = new Intent("action_room_call");
                            sendBroadcast(mIntent);
                        }
                    }, 1000);
                } else {
                    String sellerId = userID + "";
                    String channel = "88" + sellerId;

                    if (!StringUtils.isBlank(result.getVersion())
                            && result.getVersion().equals("1")) {
                        channel = result.getOrderid();
                    }

                    LogUtil.info("声网 呼叫来电channel:" + channel);
                    Intent intent = new Intent(ZcallSocketService.this, RoomActivity.class);
                    intent.putExtra("EXTRA_CHANNEL_ID", channel);
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // Service context, which has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("usertype", usertype);
                    intent.putExtra("isCalling", 0);
                    intent.putExtra("touserid", result.getFromuserid());
                    intent.putExtra("tonickname", result.getFromnickname());
                    intent.putExtra("tousericon", result.getFromuserurl());
                    intent.putExtra("orderid", result.getOrderid());
                    intent.putExtra("fromAge", result.getFromAge());
                    intent.putExtra("fromCity", result.getFromCity());
                    intent.putExtra("fromSex", result.getFromSex());
                    intent.putExtra("unitPrice", Float.valueOf(result.getUnitPrice()));
                    intent.putExtra("buyerOwnMoney", Float.valueOf(result.getBuyerOwnMoney()));
                    intent.putParcelableArrayListExtra("enjoyCollection", result.getEnjoyCollection());
                    startActivity(intent);
                }

            }
        }
    };


    /**
     * Reads the sender's profile (id, nickname, portrait, age, city, sex) from preferences and
     * emits it with the call fields as one "videocallevent". It returns false without emitting
     * when the socket is missing or disconnected.
     */
    public boolean sendCallMsg(String touserid, String orderID, String type,
                               String unitPrice, String buyerOwnMoney) {
        boolean isSuccess = false;

        if (mSocket != null && mSocket.connected()) {

            String userID = PreferencesUtils.getString(ZcallSocketService.this,
                    "userId", "");
            String nickname = PreferencesUtils.getString(ZcallSocketService.this,
                    "nickName", "");
            String usericon = PreferencesUtils.getString(ZcallSocketService.this,
                    "portrait", "");
            String fromAge = PreferencesUtils.getString(ZcallSocketService.this,
                    "age", "");
            String fromCity = PreferencesUtils.getString(ZcallSocketService.this,
                    "city", "");
            String fromSex = PreferencesUtils.getString(ZcallSocketService.this,
                    "sex", "");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("touserid", touserid);
                jsonObject.put("fromnickname", nickname);

                jsonObject.put("fromuserurl", usericon);
                jsonObject.put("fromuserid", userID);// userId
                jsonObject.put("orderid", orderID);
                jsonObject.put("type", type);// 买家挂断0/卖家呼叫1
                jsonObject.put("messgetime", "");

                // 付给卖家多少钱
                jsonObject.put("unitPrice", unitPrice);

                // 买家自己有多少钱
                jsonObject.put("buyerOwnMoney", buyerOwnMoney);
                jsonObject.put("fromAge", fromAge);
                jsonObject.put("fromCity", fromCity);
                jsonObject.put("fromSex", fromSex);

                mSocket.emit("videocallevent", jsonObject);
                LogUtil.info("socket----sendCallMsg:" + jsonObject);

                isSuccess = true;
            } catch (JSONException e) {

            }

        }
        return isSuccess;
    }

    /**
     * Emits a type "1" call to the seller and opens RoomActivity as the caller (isCalling 1) on
     * channel "88" plus the seller id. For seller 42 that is "8842", the same channel the
     * receiving side builds from its own id when version is not "1". The activity is started
     * whatever sendCallMsg returns.
     */
    public void gotoRoom(final Context context, final Order order,
                         String tonickname, String tousericon) {

        String touserid = order.getSellerId() + "";
        sendCallMsg("" + touserid, "" + order.getRedisOrderId(), "1",
                "" + order.getUnitPriceDto(), "" + order.getBuyerOwnMoney());

        String channel = "88" + order.getSellerId();
        LogUtil.info("呼叫channel：" + channel);
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("EXTRA_CHANNEL_ID", channel);
        intent.putExtra("isCalling", 1);
        intent.putExtra("createTime", order.getCreateTime());
        intent.putExtra("orderid", "" + order.getRedisOrderId());
        intent.putExtra("touserid", "" + touserid);
        intent.putExtra("tonickname", tonickname);
        intent.putExtra("tousericon", tousericon);
        intent.putExtra("unitPrice", order.getUnitPriceDto());
        intent.putExtra("buyerOwnMoney", order.getBuyerOwnMoney());
        intent.putExtra("min", order.getMin());
        // 返点折扣
        intent.putExtra("cut", order.getCut());
        // 优惠
        intent.putExtra("enjoyCollection", order.getEnjoyCollection());
        // 卖家岁 省 性别
        intent.putExtra("fromAge", order.getSellerAge());
        intent.putExtra("fromCity", order.getSellerCity());
        intent.putExtra("fromSex", order.getSellerSex());

        // This second put under "enjoyCollection" replaces the value stored a few lines above, so
        // the parcelable list is what RoomActivity receives.
        intent.putParcelableArrayListExtra("enjoyCollection", order.getEnjoyCollection());

        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disconnecting and closing the socket here stops server events and the heartbeat once the
        // service is gone.
        reset();
    }

    /**
     * Shared teardown for re-init, forced logout and destroy. The timer and task are cancelled
     * first, then the socket is disconnected, its listeners are removed with off, and it is
     * closed. mSocket is not set to null, so later sends still see a non-null, closed socket.
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
        if (mSocket != null) {
            mSocket.disconnect();

            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);

            mSocket.off("login", loginMessage);
            mSocket.off("video", videoMessage);

            mSocket.off("SellerStatusChange", statusChangeMessage);
            mSocket.off("PushMessage", PushMessage);

            mSocket.off("videocallevent", videocallevent);
            mSocket.off("videoingRecharge", videoingRecharge);

            mSocket.off(Socket.EVENT_RECONNECT, reConnectSucc);
            mSocket.off(Socket.EVENT_RECONNECTING, reConnecting);
            mSocket.off("PropsEvent", PropsEvent);
            mSocket.close();
        }
    }

    /**
     * Shared main-thread handler: videocallevent posts a delayed runnable to it. Message what 0
     * shows a non-cancelable insufficient-funds dialog. TYPE_SYSTEM_ALERT lets the dialog appear
     * from a Service, which has no activity window; that window type needs the overlay permission.
     */
    private Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CustomDialog.Builder builder = new CustomDialog.Builder(ZcallSocketService.this);

                    builder.setCancelable(false).setMessage(

                            ZcallSocketService.this.getString(
                                    R.string.not_sufficient_funds))
                            .setPositiveButton(
                                    getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    CustomDialog alertDialog = builder.create();
                    alertDialog.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alertDialog.show();
                    break;
            }
        }
    };

}
