package company.coquettish.onelive.android.agora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Every callback is an empty hook, so a subclass overrides only the engine events it cares about
 * and ignores the rest.
 */
public class BaseEngineEventHandlerActivity extends BaseActivity {

    //当有远端用户加入本频道时会触发回调
    public void onUserJoined(int uid, int elapsed){};

    //发生错误时触发回调
    public void onError(int err){};

    //当远端用户离开本频道时，本地触发回调。
    //由于用户断网超时造成的用户掉线和主播调用 removeRemoteVideo 方法造成房间结束的情况会触发此回调
    public void onUserOffline(int uid){};

    // 周期性触发回调，报告 App 运行时的 CPU 和 RAM 使用情况，也报告当前会话的时长和统计数据。
    public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats stats) {}

    // 远端用户暂停/重启发送视频流，返回 uid 和 muted （true 为视频流被暂停，false 为视频流重新发送）
    public void onUserMuteVideo(int uid, boolean muted) {}

    // 已解码远端用户的第一帧视频，返回 uid、宽、高和耗时
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    ///当用户离开频道时，回调该通知。你可以在该通知中获取通话总时长 duration ，总收发数据量 txBytes 和 rxBytes 等信息。
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {}

}
