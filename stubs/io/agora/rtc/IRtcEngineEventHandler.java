// Stand-in for the Agora RTC SDK's event handler (the SDK is not served under the io.agora.rtc
// package the app imports). Only the callbacks CommunicateAbstractActivity overrides; all empty.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration; // seconds
        public int txBytes;
        public int rxBytes;
        public int txKBitRate;
        public int rxKBitRate;
        public double cpuAppUsage;
        public double cpuTotalUsage;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    public void onCameraReady() {}

    public void onUserMuteVideo(int uid, boolean muted) {}

    public void onUserEnableVideo(int uid, boolean enabled) {}

    public void onError(int err) {}

    public void onWarning(int warn) {}

    public void onUserOffline(int uid, int reason) {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onRtcStats(RtcStats stats) {}

    public void onLeaveChannel(RtcStats stats) {}
}
