/*
 * Runs the launch sequence that ends on the main home screen. onCreate shows the guide once per
 * new version code and otherwise goes straight to the start of the chain. The chain is: an
 * optional token fetch when the configured service company matches, a phone-state permission
 * check, starting the background service, an HTTP login, a signaling login, a check of storage and
 * media permissions, and finally MainHomeActivity. Steps hand on through mHandler messages or
 * direct calls, and a single 30-second timeout message guards the connection steps. The activate
 * screen is opened when no identity is stored or the server rejects the login.
 */
package com.welrovo.qfamily.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.chinamobile.authclient.AuthClient;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.LoginAgoraController;
import com.welrovo.qfamily.Controller.LoginController;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.HttpUtils;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUpActivity extends BaseActivity{
    private final String TAG = StartUpActivity.class.getSimpleName();

    /**
     * Message codes handled by mHandler; MESSAGE_CONNECT_TIMEOUT is the 30-second watchdog that
     * aborts the whole sequence with an error dialog.
     */
    private static final int MESSAGE_CONNECT_TIMEOUT = 1;
    private static final int MESSAGE_START_LOGIN = 0;
    private static final int MESSAGE_TO_LOGIN_DELAYED = 2;
    private static final int MESSAGE_TO_LOGIN_SIGNAL = 3;
    private static final int MESSAGE_TO_SHOW_PROGRESS = 4;

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to decide
     * how the sequence continues.
     */
    public static final int ACTIVITY_REQUEST_CODE_GUIDE = 2;//引导页

    public static final int ACTIVITY_REQUEST_CODE_ACTIVATE = 1;

    /**
     * Set in onCreate and cleared in onDestroy; isRunning reports whether it is currently
     * non-null.
     */
    private static StartUpActivity instance;

    // 检查当前所有应用权限是否开启
    private String [] permissions ={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Created on the main thread, so every step, retry and timeout runs there one at a time;
     * onDestroy removes whatever is still queued.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_START_LOGIN:
                    startLogin();
                    break;
                // Clears every queued message and posted runnable, including pending login retries
                // and the delayed login post, and cancels in-flight requests through HttpUtils, so
                // only the error dialog remains.
                case MESSAGE_CONNECT_TIMEOUT: {//30秒内未连接上服务器
                        dismissProgressDialog();
                        mHandler.removeCallbacksAndMessages(null);
                        HttpUtils.cancelAll();
                        showDialog("网络连接超时");

                    }
                    break;
                case MESSAGE_TO_LOGIN_DELAYED:
                    login();
                    break;
                case MESSAGE_TO_LOGIN_SIGNAL:
                    loginSignal();
                    break;
                case MESSAGE_TO_SHOW_PROGRESS:
                    showProgressDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i();
        setContentView(R.layout.os_startup_activity);
        instance = this;
        ConfigOfRunning runningConfig = ConfigOfRunning.load();

        // Example: a stored versionCode of 3 with an app version of 4 saves 4 and opens the guide.
        // When the guide returns, onActivityResult resumes exactly like the else branch, so the
        // guide appears once per new version.
        if (runningConfig.versionCode < ConfigOfApplication.getAppVersionCode()) {
            runningConfig.versionCode = ConfigOfApplication.getAppVersionCode();
            ConfigOfRunning.save(runningConfig);
            Intent intent = new Intent(this, GuideManagerActivity.class);
            startActivityForResult(intent,ACTIVITY_REQUEST_CODE_GUIDE);
        } else {
            if(ConfigOfApplication.isServiceCompany("CMCC")) {
                getUserToken();
            } else {
                checkPermission();
            }
        }
    }

    public static Boolean isRunning() {
        KLog.i(instance != null);
        return instance != null;
    }

    /**
    * @Title: getUserToken
    * @Description: 中国移动请求UserToken
    * @return void
    */
    private void getUserToken()
    {
        // Only ResultCode 1000 stores the token; any other code still continues to checkPermission
        // with the token unset, so login later falls back to the stored qid.
        AuthClient mAuthClient = AuthClient.getIntance(this);
        mAuthClient.getToken(new AuthClient.CallBack() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("ResultCode") == 1000) {
                        String usertoken = jsonObject.getString("Token");
                        KLog.i(usertoken);
                        AppRunningInfo.setUserToken(usertoken);
                    }
                    checkPermission();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        KLog.i();
        super.onActivityResult(requestCode, resultCode, data);
        // 引导页处理
        if(ACTIVITY_REQUEST_CODE_GUIDE == requestCode) {// 引导页
            if(ConfigOfApplication.isServiceCompany("CMCC")) {
                getUserToken();
            } else {
                checkPermission();
            }
        }// 注册和登录处理
        else if (ACTIVITY_REQUEST_CODE_ACTIVATE == requestCode) {
            // A successful activation goes straight to the signaling step, skipping the HTTP
            // login; any other result closes this screen.
            if (resultCode == RESULT_OK) {
                mHandler.sendEmptyMessage(MESSAGE_TO_LOGIN_SIGNAL);
            } else {
                finish();
            }
        }

    }

    private void activate() {
        Intent intent = new Intent(this, ActivateActivity.class);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_ACTIVATE);
    }

    /**
     * While getService returns null, the service is started and this step is retried 2000 ms
     * later. An already online service skips login and goes to the permission check. Otherwise the
     * timeout is removed and re-sent, so only one is ever pending, before login starts.
     */
    private void startLogin() {
        if (BackgroundService.getService() != null) {
            if (!BackgroundService.getService().isOnline()) {
                mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, 30 * 1000);
                login();
            } else {
                checkAllPermissions();
            }
        } else {
            BackgroundService.startService(this);
            mHandler.sendEmptyMessageDelayed(MESSAGE_START_LOGIN, 2000);
        }
    }

    private void checkPermission()
    {
        // 尝试获取手机设备号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                startLogin();
            }else
            {
                // Request code 2 is matched in onRequestPermissionsResult; the outer else covers
                // devices below API 23, where this runtime check does not apply, so login starts
                // directly.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            }
        }else
        {
            startLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 2:{
                // Denying phone state ends the start with a toast. Code 3 opens the main home
                // whatever the user chose for the storage, phone, camera and audio permissions.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startLogin();
                    return;
                }else
                {
                    ToastUtils.show(this, "无法获取设备编号");
                    finish();
                }
                break;
            }
            case 3:{
                goToMainHome();
            }
        }
    }

    private void login() {
        String Qid = AppRunningInfo.getRelativeQid();
        KLog.i(Qid);
        // Activation is needed only when both the token and the stored qid are blank; the timeout
        // is cancelled there because the user now controls the activate screen. Otherwise
        // phone_number carries the token when present, else the qid.
        if (StringUtils.isBlank(AppRunningInfo.getUserToken()) && StringUtils.isBlank(AppRunningInfo.getRelativeQid())) {
            mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
            activate();
        } else {
            HashMap<String, String> params = new HashMap<>();
            if(!StringUtils.isBlank(AppRunningInfo.getUserToken())) {
                params.put("phone_number", AppRunningInfo.getUserToken());
            } else {
                params.put("phone_number", AppRunningInfo.getRelativeQid());
            }

            // The login request is posted 300 ms later instead of being sent at once, so each
            // retry path also includes this delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoginController().Login(new BaseController.UpdateViewCallBack() {
                    @Override
                    public void onExecuteSuccess(JSONObject s) {
                        KLog.json(s.toString());
                        // When the reply lacks obj nothing further happens here, and the sequence
                        // waits for the pending timeout.
                        JSONObject obj = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                        if (obj != null) {
                            UserEntity userEntity = GsonUtil.jsonToBean(obj.toString(), UserEntity.class);
                            AppRunningInfo.setUserInfo(userEntity);
                            mHandler.sendEmptyMessage(MESSAGE_TO_LOGIN_SIGNAL);
                        }

                    }

                    @Override
                    public void onExecuteFailure(JSONObject s) {
                        KLog.json(s.toString());
                        // A rejected login sends the user to activation and drops the timeout so
                        // it cannot fire while that screen is open.
                        activate();
                        mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
                    }

                    @Override
                    public void onExecuteError(VolleyError volleyError) {
                        // 显示登录进度对话框，稍后重新登录
                        KLog.json(volleyError.toString());
                        // Each error replaces any pending progress and retry messages, so repeated
                        // errors leave at most one of each queued. Retries run about every 2000 ms
                        // plus the 300 ms post delay until a reply arrives or the 30-second
                        // timeout clears the queue.
                        mHandler.removeMessages(MESSAGE_TO_SHOW_PROGRESS);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TO_SHOW_PROGRESS, 100);
                        mHandler.removeMessages(MESSAGE_TO_LOGIN_DELAYED);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TO_LOGIN_DELAYED, 2000);
                    }
                }, params);
                }

            }, 300);
        }
    }

    private void loginSignal() {
        // Uses the same start-and-retry-after-2000-ms pattern as startLogin. An online service
        // goes straight to permissions; otherwise a signalingKey is fetched and handed to the
        // service, and this callback does nothing further on success.
        if (BackgroundService.getService() != null) {
            if (BackgroundService.getService().isOnline()) {
                checkAllPermissions();
            } else {
                showProgressDialog();
                new LoginAgoraController().LoginAgora(new BaseController.UpdateViewCallBack() {
                    @Override
                    public void onExecuteSuccess(JSONObject s) {
                        KLog.json(TAG , s.toString());
                        // A missing signalingKey is passed to the service as an empty string.
                        String signalingKey = JSONUtils.getString(s , "signalingKey" , "");
                        BackgroundService.getService().LoginSignal(signalingKey);
                    }

                    @Override
                    public void onExecuteFailure(JSONObject s) {
                        // Failure and error both run the timeout handling immediately instead of
                        // waiting the full 30 seconds.
                        mHandler.sendEmptyMessage(MESSAGE_CONNECT_TIMEOUT);
                    }

                    @Override
                    public void onExecuteError(VolleyError volleyError) {
                        mHandler.sendEmptyMessage(MESSAGE_CONNECT_TIMEOUT);
                    }
                });
            }
        } else {
            BackgroundService.startService(this);
            mHandler.sendEmptyMessageDelayed(MESSAGE_TO_LOGIN_SIGNAL, 2000);
        }
    }

    /**
     * Reuses the inherited dialog field, so repeated calls from retries show the same dialog
     * instead of creating new ones; touching outside it does not dismiss it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(getResources().getString(R.string.tip));
        mProgressDialog.setMessage(getResources().getString(R.string.login_server));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Removing the watchdog before going on means a queued timeout cannot show the error dialog
     * after this success.
     */
    @Override
    public void onLoginSuccess(int uid) {
        dismissProgressDialog();
        mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        checkAllPermissions();
    }

    private void checkAllPermissions(){
        KLog.i();
        // Only WRITE_EXTERNAL_STORAGE is tested, but all four entries of permissions are requested
        // together under code 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                goToMainHome();
            } else {
                requestPermissions(permissions , 3);
            }
        }else {
            goToMainHome();
        }
    }

    /**
     * Starts the service's network check timer, then opens the main home; finish removes this
     * screen so pressing back from main home does not return to the start sequence.
     */
    private void goToMainHome() {
        //启动网络检查定时器
        BackgroundService.getService().startCheckNetWorkTimer();
        Intent intent = new Intent(this, MainHomeActivity.class);

        startActivity(intent);
        finish();
    }

    /**
     * Closes the dialog and ends the whole process with System.exit(0) rather than retrying.
     */
    @Override
    public void onLoginFailed(int ecode) {
        dismissProgressDialog();
        System.exit(0);

    }

    @Override
    protected void onDestroy() {
        // Removing queued messages and runnables and cancelling requests stops delayed steps from
        // running against a destroyed activity; clearing instance makes isRunning return false.
        mHandler.removeCallbacksAndMessages(null);
        HttpUtils.cancelAll();
        instance = null;
        super.onDestroy();
    }
}
