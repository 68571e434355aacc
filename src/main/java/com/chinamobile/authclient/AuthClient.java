/*
 * Binds to a remote authentication service over AIDL and offers login, logout and token lookup as
 * asynchronous calls that report their outcome as a JSONObject through CallBack. Each public
 * method passes a command code to callService, which starts a new thread. That thread binds on
 * first use, sleeps until the connection callback has stored the interface, then makes the remote
 * call and builds the reply. mIAuthService and isBinderEnd are shared between those worker threads
 * and mServiceConn, which sets them when the system connects or disconnects the service. Result
 * codes: 1000 for success, 1001 when not connected, 1004 for an unparseable token reply, and 1005
 * for a failed remote call.
 */
package com.chinamobile.authclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.chinamobile.middleware.authjs.aidl.IAuthService;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthClient {

    /**
     * 调用方法的回调接口类
     *
     */
    public interface CallBack {
        public void onResult(JSONObject res);
    }

    private final String TAG = "AuthClient";

    /**
     * Set by mServiceConn on connect and cleared on disconnect; worker threads read it to decide
     * whether to bind and which interface to call.
     */
    private IAuthService mIAuthService;
    private Context mContext;
    /**
     * False from the moment bindService requests a binding until onServiceConnected runs; it
     * starts true, so no wait happens before any bind.
     */
    private boolean isBinderEnd;

    private final String ACTION = "com.chinamobile.action.AUTH_SERVICE";
    private static AuthClient sAuthClient = null;

    private final int CALL_TYPE_LOGIN = 1;
    private final int CALL_TYPE_GETTOKEN = 2;
    private final int CALL_TYPE_LOGOUT = 3;

    /**
     * 获取AuthClient的唯一实例
     *
     * @return AuthClient的实例
     */
    public static final AuthClient getIntance(Context context) {
        // The class lock makes concurrent first calls create a single instance; the context from
        // the first call is kept and contexts passed later are ignored.
        synchronized (AuthClient.class) {
            if (sAuthClient == null) {
                sAuthClient = new AuthClient();
                sAuthClient.mContext = context;
            }
        }
        return sAuthClient;
    }

    /**
     * 构造函数
     */
    private AuthClient() {
        isBinderEnd = true;
    }

    /**
     * 获取Token
     *
     * @param callBack
     */
    public final void getToken(CallBack callBack) {
        callService(CALL_TYPE_GETTOKEN, callBack);
    }

    /**
     * 登出操作
     *
     * @param callBack
     */
    public final void logout(CallBack callBack) {
        callService(CALL_TYPE_LOGOUT, callBack);
    }

    /**
     * 登录操作
     *
     * @param userName
     * @param password
     * @param callBack
     */
    public final void login(String userName, String password, CallBack callBack) {
        // login is the only command with arguments: the user name and password become params[0]
        // and params[1], which the login case reads.
        callService(CALL_TYPE_LOGIN, callBack, userName, password);
    }

    /**
     * 调用接口操作
     *
     * @param cmd
     * @param callBack
     * @param params
     */
    private final void callService(final int cmd, final CallBack callBack, final String... params) {

        // 如果回调为空，不进行操作
        if (callBack == null) {
            Log.d(TAG, "Not found callback.");
            return;
        }

        // A new thread per call means the caller never blocks, and onResult runs on that worker
        // thread rather than on the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 如果服务没有连接上，启动服务并进行绑定
                synchronized (AuthClient.this) {
                // Binding is attempted only when no interface is held; if bindService returns
                // false the wait is skipped and the 1001 reply follows. The instance lock makes a
                // second concurrent caller wait here instead of binding again, while the
                // connection callbacks take no lock and can still set the fields.
                if (mIAuthService == null && bindService()) {

                    // 如果aidl接口没有连接或者正在连接 循环等待
                    while (mIAuthService == null || !isBinderEnd) {
                        try {
                            Thread.currentThread().sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                }

                // Reached with a null interface when bindService returned false, or when the service
                // disconnected just after the wait. That case is reported as 1001.
                final IAuthService authService = mIAuthService;
                JSONObject jo = null;
                // The checks and calls below use the local copy, so a disconnect that clears
                // mIAuthService after this point does not change which interface is called.
                if (authService == null) { // 绑定服务失败
                    try {
                        jo = new JSONObject();
                        jo.put("ResultCode", 1001);
                        jo.put("ResultDesc", "Aidl not connected");
                        jo.put("Token", "");

                    } catch (JSONException e) {
                        Log.d(TAG, e.getMessage());
                    }
                    callBack.onResult(jo);
                } else { // 绑定服务成功
                    try {
                        switch (cmd) {

                            case CALL_TYPE_GETTOKEN: {
                                // The service returns the token reply as JSON text; if that text
                                // is not valid JSON, the JSONException branch reports 1004.
                                String result = authService.getToken();
                                jo = new JSONObject(result);
                            }
                            break;

                            case CALL_TYPE_LOGOUT: {
                                // Logout and login return nothing from the service, so success is
                                // reported as ResultCode 1000 with an empty description and no
                                // Token key.
                                authService.logout();

                                jo = new JSONObject();
                                jo.put("ResultCode", 1000);
                                jo.put("ResultDesc", "");
                            }
                            break;

                            case CALL_TYPE_LOGIN: {

                                authService.login(params[0], params[1]);

                                jo = new JSONObject();
                                jo.put("ResultCode", 1000);
                                jo.put("ResultDesc", "");
                            }
                            break;

                            default:
                                break;
                        }

                        callBack.onResult(jo);
                    } catch (RemoteException e) {
                        // A failed remote call yields 1005 with an empty Token, in the same shape
                        // as the 1001 reply.
                        try {
                            jo = new JSONObject();
                            jo.put("ResultCode", 1005);
                            jo.put("ResultDesc", "Aidl call exception.");
                            jo.put("Token", "");
                        } catch (JSONException e1) {
                            Log.d(TAG, e1.getMessage());
                        }
                        callBack.onResult(jo);
                    } catch (JSONException e) {
                        // Only the getToken parse can throw here, since the other puts use fixed
                        // non-null keys and plain values.
                        try {
                            jo = new JSONObject();
                            jo.put("ResultCode", 1004);
                            jo.put("ResultDesc", "Data parsing exception.");
                            jo.put("Token", "");
                        } catch (JSONException e1) {
                            Log.d(TAG, e1.getMessage());
                        }
                        callBack.onResult(jo);
                    }
                }
            }

        }).start();
    }

    /**
     * 绑定服务
     *
     * @return true-绑定成功，false-绑定失败
     */
    private final boolean bindService() {

        boolean res = false;
        if (mContext == null) {
            Log.d(TAG, "Not found context.");
        } else {
            // Cleared before the bind request so that waiting threads keep sleeping until
            // onServiceConnected sets it again.
            isBinderEnd = false;
            Intent intent = new Intent(ACTION);
            // Naming the package makes the intent explicit, which Android requires for bindService
            // from Lollipop on.
            intent.setPackage("com.chinamobile.middleware.authjs");
            // BIND_AUTO_CREATE starts the service if needed; true only means the request was
            // accepted, and the interface arrives later in onServiceConnected.
            res = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        }

        return res;
    }

    /**
     * 解除绑定
     */
    private final void unbindService() {
        if (mContext == null) {
            Log.d(TAG, "Not found context.");
        } else {
            mContext.unbindService(mServiceConn);
        }
    }

    /**
     * 服务连接的回调接口类
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "service disconnected,retry");
            // Clearing the field makes the next call bind again; a call already past the wait
            // keeps its local copy.
            mIAuthService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the callable interface; setting isBinderEnd
            // afterwards lets the waiting threads leave their loop.
            mIAuthService = IAuthService.Stub.asInterface(service);
            isBinderEnd = true;
        }
    };

    @Override
    protected void finalize() throws Throwable {
        // Releases the binding held through mServiceConn when this instance is finalized.
        unbindService();
    }

}
