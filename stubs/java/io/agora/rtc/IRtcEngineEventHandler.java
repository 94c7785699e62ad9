// Stand-in for Agora RTC 2.x's IRtcEngineEventHandler: the engine events an app may override.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        /** Seconds since the local user joined the channel. */
        public int totalDuration;
    }

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onLeaveChannel(RtcStats stats) {}
}
