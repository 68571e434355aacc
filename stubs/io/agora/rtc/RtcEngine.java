// Stand-in for the Agora RTC SDK's RtcEngine (the media engine is not served under the io.agora.rtc
// package the app imports). Channels and their members live in a static in-process registry; events
// go to each member's handler on the main Looper. Byte counters follow a nominal bitrate.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    private static final int AUDIO_KBPS = 48, VIDEO_KBPS = 500;
    private static final int ERR_INVALID_ARGUMENT = -2, ERR_REFUSED = -5, ERR_NOT_INITIALIZED = -7,
            ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final Object LOCK = new Object();
    private static final Map<String, Channel> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> LIVE = new ArrayList<>();
    private static final Random RANDOM = new Random();

    /** A channel: its members by uid and the time byte counters were last brought up to date. */
    private static class Channel {
        final String name;
        final Map<Integer, RtcEngine> members = new LinkedHashMap<>();
        long settledAt;

        Channel(String name) { this.name = name; }

        /** Adds the traffic since the last settle to every member's counters. */
        void settle(long now) {
            long dt = now - settledAt, total = 0;
            for (RtcEngine m : members.values()) total += m.sendKbps();
            for (RtcEngine m : members.values()) {
                m.txBytes += dt * m.sendKbps() / 8; // kbit/s * ms = bits
                m.rxBytes += dt * (total - m.sendKbps()) / 8;
            }
            settledAt = now;
        }
    }

    private final IRtcEngineEventHandler handler;
    private boolean destroyed, videoEnabled, previewing, speakerphone, frontCamera = true;
    private int channelProfile, videoProfile, width = 640, height = 360;
    private String parameters;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private Channel channel;
    private int uid;
    private long joinedAt, txBytes, rxBytes, cpuAtJoin;
    private long[] procStatAtJoin;

    private RtcEngine(IRtcEngineEventHandler handler) { this.handler = handler; }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.trim().isEmpty()) throw new Exception("invalid appId");
        RtcEngine engine = new RtcEngine(handler);
        synchronized (LOCK) { LIVE.add(engine); }
        return engine;
    }

    /**
     * Releases one engine: the most recently created live engine that is not in a channel (a call
     * screen leaves before destroying), else the most recent one, which then leaves its channel.
     */
    public static void destroy() {
        RtcEngine target = null;
        synchronized (LOCK) {
            for (int i = LIVE.size() - 1; i >= 0 && target == null; i--)
                if (LIVE.get(i).channel == null) target = LIVE.get(i);
            if (target == null && !LIVE.isEmpty()) target = LIVE.get(LIVE.size() - 1);
            if (target == null) return;
            if (target.channel != null) target.leaveChannel();
            target.destroyed = true;
            LIVE.remove(target);
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The uids currently in the given channel, in joining order. */
    public static List<Integer> channelMembers(String channel) {
        synchronized (LOCK) {
            Channel c = CHANNELS.get(channel);
            return c == null ? new ArrayList<Integer>() : new ArrayList<>(c.members.keySet());
        }
    }

    public int joinChannel(String key, String channelName, String optionalInfo, int optionalUid) {
        synchronized (LOCK) {
            if (destroyed) return ERR_NOT_INITIALIZED;
            if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
            if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
            Channel c = CHANNELS.get(channelName);
            if (c == null) CHANNELS.put(channelName, c = new Channel(channelName));
            int assigned = optionalUid;
            if (assigned == 0) do assigned = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1; while (c.members.containsKey(assigned));
            else if (c.members.containsKey(assigned)) return ERR_JOIN_CHANNEL_REJECTED;
            final int id = assigned;
            long now = System.currentTimeMillis();
            c.settle(now);
            final String name = channelName;
            post(h -> h.onJoinChannelSuccess(name, id, 0));
            for (final RtcEngine other : c.members.values()) {
                final int otherUid = other.uid, elapsedThere = (int) (now - other.joinedAt);
                other.post(h -> h.onUserJoined(id, elapsedThere));
                post(h -> h.onUserJoined(otherUid, 0));
                if (other.videoEnabled) post(h -> h.onFirstRemoteVideoDecoded(otherUid, other.width, other.height, 0));
                if (videoEnabled) other.post(h -> h.onFirstRemoteVideoDecoded(id, width, height, elapsedThere));
            }
            c.members.put(id, this);
            channel = c;
            uid = id;
            joinedAt = now;
            txBytes = rxBytes = 0;
            cpuAtJoin = appCpuMillis();
            procStatAtJoin = procStat();
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            if (destroyed) return ERR_NOT_INITIALIZED;
            if (channel == null) return ERR_REFUSED;
            long now = System.currentTimeMillis();
            channel.settle(now);
            channel.members.remove(uid);
            final int me = uid;
            for (RtcEngine other : channel.members.values()) other.post(h -> h.onUserOffline(me, 0));
            if (channel.members.isEmpty()) CHANNELS.remove(channel.name);
            final IRtcEngineEventHandler.RtcStats stats = stats(now);
            channel = null;
            uid = 0;
            remoteCanvases.clear();
            post(h -> h.onLeaveChannel(stats));
            return 0;
        }
    }

    public int enableVideo() {
        synchronized (LOCK) {
            if (destroyed) return ERR_NOT_INITIALIZED;
            if (videoEnabled) return 0;
            if (channel != null) channel.settle(System.currentTimeMillis());
            videoEnabled = true;
            if (channel != null) {
                long now = System.currentTimeMillis();
                for (RtcEngine other : channel.members.values()) {
                    if (other == this) continue;
                    final int elapsed = (int) (now - other.joinedAt), me = uid;
                    other.post(h -> h.onFirstRemoteVideoDecoded(me, width, height, elapsed));
                }
            }
            return 0;
        }
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (LOCK) {
            if (destroyed) return ERR_NOT_INITIALIZED;
            if (canvas == null || channel == null || canvas.uid == uid || !channel.members.containsKey(canvas.uid))
                return ERR_INVALID_ARGUMENT;
            remoteCanvases.put(canvas.uid, canvas);
            return 0;
        }
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        videoProfile = profile;
        width = swapWidthAndHeight ? 360 : 640;
        height = swapWidthAndHeight ? 640 : 360;
        return 0;
    }

    public int startPreview() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (!previewing && videoEnabled) post(IRtcEngineEventHandler::onCameraReady);
        previewing = true;
        return 0;
    }

    public int stopPreview() { previewing = false; return 0; }

    public int switchCamera() { frontCamera = !frontCamera; return 0; }

    public int setEnableSpeakerphone(boolean enabled) { speakerphone = enabled; return 0; }

    public int setChannelProfile(int profile) { channelProfile = profile; return 0; }

    public int enableAudioVolumeIndication(int intervalMs, int smooth) { return 0; }

    public int setParameters(String json) { parameters = json; return 0; }

    private long sendKbps() { return AUDIO_KBPS + (videoEnabled ? VIDEO_KBPS : 0); }

    private IRtcEngineEventHandler.RtcStats stats(long now) {
        IRtcEngineEventHandler.RtcStats s = new IRtcEngineEventHandler.RtcStats();
        long ms = Math.max(1, now - joinedAt);
        s.totalDuration = (int) ((now - joinedAt) / 1000);
        s.txBytes = (int) Math.min(Integer.MAX_VALUE, txBytes);
        s.rxBytes = (int) Math.min(Integer.MAX_VALUE, rxBytes);
        s.txKBitRate = (int) (txBytes * 8 / ms);
        s.rxKBitRate = (int) (rxBytes * 8 / ms);
        int cpus = Runtime.getRuntime().availableProcessors();
        s.cpuAppUsage = Math.min(100.0, 100.0 * (appCpuMillis() - cpuAtJoin) / ms / cpus);
        long[] st = procStat();
        s.cpuTotalUsage = st == null || procStatAtJoin == null || st[0] == procStatAtJoin[0] ? s.cpuAppUsage
                : 100.0 * (1 - (double) (st[1] - procStatAtJoin[1]) / (st[0] - procStatAtJoin[0]));
        return s;
    }

    private static long appCpuMillis() {
        try {
            return android.os.Process.getElapsedCpuTime();
        } catch (Throwable t) {
            return 0;
        }
    }

    /** {total jiffies, idle jiffies} from /proc/stat, or null where it cannot be read. */
    private static long[] procStat() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] f = r.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < f.length; i++) total += Long.parseLong(f[i]);
            return new long[] {total, Long.parseLong(f[4]) + (f.length > 5 ? Long.parseLong(f[5]) : 0)};
        } catch (Exception e) {
            return null;
        }
    }

    private interface Event { void fire(IRtcEngineEventHandler h); }

    private void post(final Event e) {
        final IRtcEngineEventHandler h = handler;
        if (h != null) new Handler(Looper.getMainLooper()).post(() -> e.fire(h));
    }
}
