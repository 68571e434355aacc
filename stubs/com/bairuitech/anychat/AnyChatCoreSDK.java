// Stand-in for the AnyChat media SDK (not served by any registry). One engine per process, as with
// the real SDK. Connecting, logging in and entering a room succeed whenever the step before has
// (a connect needs a host and port) and are reported to the registered AnyChatBaseEvent on the main
// Looper. Rooms and their users, the recordings and the SDK options live in memory. No media is
// sent or received: speaking and remote cameras need only the room, and only the local camera
// opens (as state, in AnyChatCameraHelper).
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AnyChatCoreSDK {
    private static final int ERR_SUCCESS = 0;
    /** the step before (connect, login or room) has not been done */
    private static final int ERR_NOT_READY = 1;
    /** what a connect attempt to no address takes before it fails */
    private static final long TIME_CONNECT_FAILED = 3000;

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

    private static final SparseIntArray sOptions = new SparseIntArray();
    /** room id -> ids of the users in it */
    private static final Map<Integer, Set<Integer>> sRooms = new HashMap<Integer, Set<Integer>>();
    private static AnyChatCoreSDK sInstance;

    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent mBaseEvent;
    private boolean mConnected;
    private int mUserId = -1;
    private int mRoomId = -1;
    private final Set<Integer> mRecordingUsers = new HashSet<Integer>();

    private AnyChatCoreSDK() {
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyChatCoreSDK();
        }
        return sInstance;
    }

    public static int SetSDKOptionInt(int option, int value) {
        synchronized (sOptions) {
            sOptions.put(option, value);
        }
        return ERR_SUCCESS;
    }

    public static int GetSDKOptionInt(int option) {
        synchronized (sOptions) {
            return sOptions.get(option);
        }
    }

    /** Frees the capture devices: the local camera closes. */
    public static void releaseDevices() {
        mCameraHelper.close();
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        mBaseEvent = event;
    }

    public int Connect(String serverAddr, final int port) {
        final boolean reachable = serverAddr != null && serverAddr.trim().length() > 0 && port > 0;
        if (reachable) {
            mConnected = true;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBaseEvent != null) {
                    mBaseEvent.OnAnyChatConnectMessage(reachable);
                }
            }
        }, reachable ? 0 : TIME_CONNECT_FAILED);
        return ERR_SUCCESS;
    }

    /** Logs in; a numeric user name is the user id, any other gets one derived from it. */
    public int Login(String userName, String password) {
        final int error = mConnected && userName != null ? ERR_SUCCESS : ERR_NOT_READY;
        if (error == ERR_SUCCESS) {
            try {
                mUserId = Integer.parseInt(userName.trim());
            } catch (NumberFormatException e) {
                mUserId = userName.hashCode() & Integer.MAX_VALUE;
            }
        }
        final int userId = error == ERR_SUCCESS ? mUserId : -1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseEvent != null) {
                    mBaseEvent.OnAnyChatLoginMessage(userId, error);
                }
            }
        });
        return error;
    }

    public int EnterRoom(final int roomId, String password) {
        final int error = mConnected && mUserId != -1 ? ERR_SUCCESS : ERR_NOT_READY;
        final int others;
        if (error == ERR_SUCCESS) {
            leave();
            synchronized (sRooms) {
                Set<Integer> users = sRooms.get(roomId);
                if (users == null) {
                    users = new LinkedHashSet<Integer>();
                    sRooms.put(roomId, users);
                }
                users.add(mUserId);
                others = users.size() - 1;
            }
            mRoomId = roomId;
        } else {
            others = 0;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseEvent != null) {
                    mBaseEvent.OnAnyChatEnterRoomMessage(roomId, error);
                    if (error == ERR_SUCCESS) {
                        mBaseEvent.OnAnyChatOnlineUserMessage(others, roomId);
                    }
                }
            }
        });
        return error;
    }

    /** Leaves the room (the argument is -1 for the current one, as with the real SDK). */
    public int LeaveRoom(int roomId) {
        leave();
        return ERR_SUCCESS;
    }

    public int Logout() {
        leave();
        mUserId = -1;
        mConnected = false;
        return ERR_SUCCESS;
    }

    /** The other users in the current room. */
    public int[] GetOnlineUser() {
        synchronized (sRooms) {
            Set<Integer> users = sRooms.get(mRoomId);
            if (users == null) {
                return new int[0];
            }
            int[] result = new int[users.size() - 1];
            int i = 0;
            for (int id : users) {
                if (id != mUserId) {
                    result[i++] = id;
                }
            }
            return result;
        }
    }

    /** Opens (1) or closes (0) a user's camera; -1 or the own id is the local camera. */
    public int UserCameraControl(int userId, int open) {
        if (mRoomId == -1) {
            return ERR_NOT_READY;
        }
        if (isSelf(userId)) {
            if (open == 1) {
                mCameraHelper.open();
            } else {
                mCameraHelper.close();
            }
        }
        return ERR_SUCCESS;
    }

    /** Opens (1) or closes (0) a user's speaking; -1 or the own id is the local microphone. */
    public int UserSpeakControl(int userId, int open) {
        if (mRoomId == -1) {
            return ERR_NOT_READY;
        }
        return ERR_SUCCESS;
    }

    /** Width of a user's video: the local camera's, 0 for a user whose video is not received. */
    public int GetUserVideoWidth(int userId) {
        return isSelf(userId) ? mCameraHelper.getVideoSize()[0] : 0;
    }

    public int GetUserVideoHeight(int userId) {
        return isSelf(userId) ? mCameraHelper.getVideoSize()[1] : 0;
    }

    /** Starts (1) or stops (0) recording a user's stream. */
    public int StreamRecordCtrl(int userId, int startRecord, int flags, int param) {
        if (mRoomId == -1 && startRecord == 1) {
            return ERR_NOT_READY;
        }
        if (startRecord == 1) {
            mRecordingUsers.add(userId);
            return ERR_SUCCESS;
        }
        return mRecordingUsers.remove(userId) ? ERR_SUCCESS : ERR_NOT_READY;
    }

    private boolean isSelf(int userId) {
        return userId == -1 || userId == mUserId;
    }

    /** Leaves the current room: streams are closed and recordings stopped. */
    private void leave() {
        if (mRoomId != -1) {
            synchronized (sRooms) {
                Set<Integer> users = sRooms.get(mRoomId);
                if (users != null) {
                    users.remove(mUserId);
                    if (users.isEmpty()) {
                        sRooms.remove(mRoomId);
                    }
                }
            }
            mRoomId = -1;
        }
        mCameraHelper.close();
        mRecordingUsers.clear();
    }
}
