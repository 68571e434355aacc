/*
 * Stand-in for the Agora signalling SDK (not served by Maven Central). It relays between the
 * accounts logged in in this process: a login is checked against the key that the stand-in
 * backend issued for the account, and invites, their answers and channel messages go from one
 * account's client to the other's. A run or a test plays a second device by logging a second
 * client in. Callbacks arrive on the main thread.
 */
package io.agora;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stub.backend.BackendServer;

public class AgoraAPIOnlySignal {
    public static final int LOGIN_ERROR_KEY = 206;

    /** Logged-in clients by account. */
    private static final Map<String, AgoraAPIOnlySignal> online = new HashMap<>();
    /** Channel members by channel name. */
    private static final Map<String, Set<String>> channels = new HashMap<>();
    private static int nextUid = 1000;

    public interface CallBack {
        void onLoginSuccess(int uid);

        void onLoginFailed(int ecode);

        void onLogout(int ecode);

        void onInviteReceived(String channelID, String account, int uid, String extra);

        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

        void onInviteEndByPeer(String channelID, String account, int uid, String extra);

        void onInviteEndByMyself(String channelID, String account, int uid);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onChannelUserLeaved(String account, int uid);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CallBack callBack;
    private String account;
    private int uid;

    public AgoraAPIOnlySignal(CallBack callBack) {
        this.callBack = callBack;
    }

    public static synchronized boolean isOnline(String account) {
        return online.containsKey(account);
    }

    public synchronized boolean isOnline() {
        return account != null && online.get(account) == this;
    }

    public String getAccount() {
        return account;
    }

    public void login(final String account, String key) {
        BackendServer backend = BackendServer.get();
        final boolean accepted = backend != null && key != null && !key.isEmpty() && key.equals(backend.signalingKeyOf(account));
        synchronized (AgoraAPIOnlySignal.class) {
            if (accepted) {
                AgoraAPIOnlySignal old = online.put(account, this);
                if (old != null && old != this) {
                    old.account = null;
                    old.post(() -> old.callBack.onLogout(1));
                }
                this.account = account;
                this.uid = nextUid++;
            }
        }
        post(() -> {
            if (accepted) {
                callBack.onLoginSuccess(uid);
            } else {
                callBack.onLoginFailed(LOGIN_ERROR_KEY);
            }
        });
    }

    public void logout() {
        synchronized (AgoraAPIOnlySignal.class) {
            if (account == null || online.get(account) != this) {
                return;
            }
            online.remove(account);
            for (Set<String> members : channels.values()) {
                members.remove(account);
            }
            account = null;
        }
        post(() -> callBack.onLogout(0));
    }

    /** Invites peer to channel; an offline peer ends the invite at once. */
    public void channelInviteUser(final String channel, final String peer, final String extra) {
        final AgoraAPIOnlySignal other = peer(peer);
        final String me = account;
        if (other == null) {
            post(() -> callBack.onInviteEndByPeer(channel, peer, 0, "{\"reason\":\"offline\"}"));
            return;
        }
        other.post(() -> other.callBack.onInviteReceived(channel, me, uid, extra));
    }

    public void channelInviteAccept(final String channel, final String peer, final String extra) {
        relay(peer, (other, me, myUid) -> other.callBack.onInviteAcceptedByPeer(channel, me, myUid, extra));
    }

    public void channelInviteRefuse(final String channel, final String peer, final String extra) {
        relay(peer, (other, me, myUid) -> other.callBack.onInviteEndByPeer(channel, me, myUid, extra));
        post(() -> callBack.onInviteEndByMyself(channel, peer, 0));
    }

    /** Ends an invite or a call with peer, on both sides. */
    public void channelInviteEnd(final String channel, final String peer) {
        relay(peer, (other, me, myUid) -> other.callBack.onInviteEndByPeer(channel, me, myUid, ""));
        post(() -> callBack.onInviteEndByMyself(channel, peer, 0));
    }

    public synchronized void channelJoin(String channel) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (account != null) {
                channels.computeIfAbsent(channel, c -> new HashSet<>()).add(account);
            }
        }
    }

    public void channelLeave(String channel) {
        final String me = account;
        final int myUid = uid;
        Set<String> others = new HashSet<>();
        synchronized (AgoraAPIOnlySignal.class) {
            Set<String> members = channels.get(channel);
            if (members == null || !members.remove(me)) {
                return;
            }
            others.addAll(members);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
        }
        for (String name : others) {
            AgoraAPIOnlySignal other = peer(name);
            if (other != null) {
                other.post(() -> other.callBack.onChannelUserLeaved(me, myUid));
            }
        }
    }

    /** Sends msg to the other members of channel. */
    public void messageChannelSend(final String channel, final String msg, String msgID) {
        final String me = account;
        Set<String> others = new HashSet<>();
        synchronized (AgoraAPIOnlySignal.class) {
            Set<String> members = channels.get(channel);
            if (members != null) {
                others.addAll(members);
            }
        }
        others.remove(me);
        for (String name : others) {
            AgoraAPIOnlySignal other = peer(name);
            if (other != null) {
                other.post(() -> other.callBack.onMessageChannelReceive(channel, me, uid, msg));
            }
        }
    }

    private interface Delivery {
        void deliver(AgoraAPIOnlySignal other, String me, int myUid);
    }

    private void relay(String peer, Delivery delivery) {
        final AgoraAPIOnlySignal other = peer(peer);
        final String me = account;
        final int myUid = uid;
        if (other != null) {
            other.post(() -> delivery.deliver(other, me, myUid));
        }
    }

    private static synchronized AgoraAPIOnlySignal peer(String account) {
        return online.get(account);
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
