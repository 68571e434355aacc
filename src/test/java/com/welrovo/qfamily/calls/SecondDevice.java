package com.welrovo.qfamily.calls;

import com.welrovo.qfamily.Application.agoraApplication;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import stub.backend.BackendServer;

/**
 * The other side of a call: a relative's device signed in to the signalling stand-in with a key
 * from the backend, joining the talk's channel with its own media engine. It notes what it receives.
 */
public class SecondDevice implements AgoraAPIOnlySignal.CallBack {
    static final String HANG_UP = "{\"message_key\":102}";

    public final String phone;
    final String account;
    public final AgoraAPIOnlySignal signal = new AgoraAPIOnlySignal(this);
    /** What arrived, one line each: "invite channel extra", "accepted channel extra", "end channel extra", "message msg", "left account". */
    public final List<String> received = new ArrayList<>();
    public String channel;
    public String peer;
    int uid;
    private RtcEngine rtc;

    public SecondDevice(String phone, String name, int terminalType) throws Exception {
        this.phone = phone;
        account = BackendServer.start().registerUser(phone, name) + "@" + terminalType;
        HttpURLConnection post = (HttpURLConnection) new URL("http://backend.example/getkey/getSignalingKey.do").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("uid=" + account).getBytes(StandardCharsets.UTF_8));
        }
        signal.login(account, new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("signalingKey"));
    }

    /** Rings appAccount as the app's own call-out screen does. */
    public void call(String appAccount, String callType) {
        channel = account + "_" + System.nanoTime();
        peer = appAccount;
        signal.channelInviteUser(channel, appAccount, "{\"call_type\":\"" + callType + "\",\"relative_qid\":\"" + phone + "\"}");
    }

    public void accept(String callType) {
        signal.channelInviteAccept(channel, peer, "{\"call_type\":\"" + callType + "\"}");
        signal.channelJoin(channel);
    }

    /** Joins the media channel with the key the backend issued for it (the app asked first), video on or off. */
    public void joinMedia(boolean video) throws Exception {
        rtc = RtcEngine.create(agoraApplication.getAppInstance(), "second-device", new IRtcEngineEventHandler() { });
        if (video) {
            rtc.enableVideo();
        }
        rtc.joinChannel(BackendServer.get().channelKeyOf(channel), channel, "", uid);
    }

    public void hangUp() {
        signal.messageChannelSend(channel, HANG_UP, "102");
        signal.channelLeave(channel);
        rtc.leaveChannel();
    }

    boolean got(String line) {
        return received.contains(line);
    }

    @Override
    public void onLoginSuccess(int uid) {
        this.uid = uid;
    }

    @Override
    public void onLoginFailed(int ecode) {
        throw new AssertionError("second device not signed in: " + ecode);
    }

    @Override
    public void onLogout(int ecode) {
    }

    @Override
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        channel = channelID;
        peer = account;
        received.add("invite " + channelID + " " + extra);
    }

    @Override
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        signal.channelJoin(channelID);
        received.add("accepted " + channelID + " " + extra);
    }

    @Override
    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        received.add("end " + channelID + " " + extra);
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        received.add("end " + channelID + " " + extra);
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
    }

    @Override
    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        received.add("message " + msg);
    }

    @Override
    public void onChannelUserLeaved(String account, int uid) {
        received.add("left " + account);
    }
}
