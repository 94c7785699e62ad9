// Stand-in for Agora RTC 2.x's RtcEngine. There is no camera, network or media here: engines of
// this process that join the same channel name meet each other, and the event handler is called
// back on the main thread as the engine would call it (a remote user joining or going offline,
// leaving with stats). Renderer views are plain SurfaceViews that stay blank.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int nextUid = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private String channel;
    private int uid;
    private long joinTime;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new Exception("invalid app id");
        return new RtcEngine(handler);
    }

    /** Nothing outlives an engine but its channel membership, which leaveChannel ends. */
    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (channel != null) return -17;
            channel = channelName;
            // Given 0, Agora has its server pick the uid; this stub counts up from 1.
            final int myUid = optionalUid != 0 ? optionalUid : nextUid++;
            uid = myUid;
            joinTime = SystemClock.elapsedRealtime();
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            for (final RtcEngine other : members) {
                final int otherUid = other.uid;
                // Elapsed is always 0 here; Agora gives the milliseconds since the local user
                // joined.
                other.handler.post(() -> other.eventHandler.onUserJoined(myUid, 0));
                handler.post(() -> eventHandler.onUserJoined(otherUid, 0));
            }
            members.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            final int myUid = uid;
            for (final RtcEngine other : members) {
                other.handler.post(() -> other.eventHandler.onUserOffline(myUid, 0));
            }
            if (members.isEmpty()) channels.remove(channel);
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
            handler.post(() -> eventHandler.onLeaveChannel(stats));
            channel = null;
        }
        return 0;
    }
}
