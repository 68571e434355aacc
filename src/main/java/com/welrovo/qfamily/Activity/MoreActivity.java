/*
 * A menu screen with six buttons: one closes the screen, three open other screens, one asks before
 * logging out, and one scans a QR code to bind a device. ButterKnife.bind in onCreate connects the
 * buttons, and MoreActivity_ViewBinding sends every click to onClick. The scan button starts the
 * capture screen with request code 0. onActivityResult checks for that code and parses the scanned
 * text as JSON. It then sends a bind request and, on success, stores the returned relative id
 * through AppRunningInfo.setRelativeBox or setRelativePc.
 */
package com.welrovo.qfamily.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.BlindDeviceController;
import com.welrovo.qfamily.CustomView.CustomDialog;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.ui.more.AboutUsActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The button fields stay package-private so that MoreActivity_ViewBinding, in the same
     * package, can assign them and later set them to null.
     */
    @BindView(R.id.bu_quxiao_btn)
    Button buQuxiaoBtn;
    @BindView(R.id.bu_bd_btn)
    Button buBdBtn;
    @BindView(R.id.bu_tc_btn)
    Button buTcBtn;
    @BindView(R.id.bu_gywm_btn)
    Button buGywmBtn;
    @BindView(R.id.bu_wd_btn)
    Button buWdBtn;
    @BindView(R.id.bu_ps_btn)
    Button buPsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_more);
        // This call must come after setContentView, because the binding searches the inflated
        // window for all six ids and throws if any is missing.
        ButterKnife.bind(this);

    }


    @OnClick({R.id.bu_quxiao_btn, R.id.bu_bd_btn, R.id.bu_tc_btn, R.id.bu_gywm_btn, R.id.bu_wd_btn, R.id.bu_ps_btn})
    @Override
    public void onClick(View view) {
        // Each case matches one of the six ids listed in @OnClick, because the binding attaches a
        // click listener only to those views.
        switch (view.getId()) {
            case R.id.bu_quxiao_btn:
                MoreActivity.this.finish();
                break;
            case R.id.bu_bd_btn:
                // Before Android M the camera permission is granted at install time, so only M and
                // later check it. When the permission is missing, the user only gets a toast; no
                // permission request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(MoreActivity.this, "权限暂未开启", 0);
                } else {
                    Intent intent = new Intent(MoreActivity.this, CaptureActivity.class);
                    // Request code 0 is the value onActivityResult tests to recognise that a scan
                    // has returned.
                    startActivityForResult(intent, 0);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.bu_tc_btn:
                new CustomDialog(this, getResources().getString(R.string.tip),
                        getResources().getString(R.string.logout_tip), getResources().getString(R.string.ok),
                        getResources().getString(R.string.cancel), new CustomDialog.OnPositiveButtonClick() {
                    @Override
                    public void OnClick(CustomDialog dialog) {
                        // After dismissing, logout runs in this order: sign out of the service's
                        // API, remove the stored user info, then stop the network-check timer.
                        // This activity is not finished here.
                        dialog.dismissDialog();
                        BackgroundService.getService().getAgoraAPI().logout();
                        BackgroundService.getService().removeUserInfo();
                        BackgroundService.getService().stopCheckNetWorkTimer();
                    }
                }, new CustomDialog.OnNegativeButtonClick() {
                    @Override
                    public void OnClick(CustomDialog dialog) {
                        dialog.dismissDialog();
                    }
                }).showDialog(findViewById(R.id.popLayout));
                break;
            case R.id.bu_gywm_btn:
                startActivity(new Intent(MoreActivity.this, AboutUsActivity.class));
                break;
            case R.id.bu_wd_btn:
                startActivity(new Intent(MoreActivity.this, WeidianActivity.class));
                break;
            case R.id.bu_ps_btn:
                startActivity(new Intent(MoreActivity.this, PersonalInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //二维码扫描回调
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                String addPcCode = data.getStringExtra("result");
                // A blank result is ignored. The scanned text is expected to be a JSON object with
                // binding_box_type, phone_number and timestamp. If it is not valid JSON, the
                // exception is only printed and json stays null for the lookups below.
                if (!StringUtils.isBlank(addPcCode)) {
                    KLog.i(addPcCode);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(addPcCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This value is final because the success callback reads it. A missing key
                    // gives the empty string.
                    final String bindingBoxType = JSONUtils.getString(json, "binding_box_type", "");
                    HashMap<String, String> reqMap = new HashMap<>();
                    // The request pairs the relative id held in AppRunningInfo with the three
                    // values copied from the scan.
                    reqMap.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
                    reqMap.put("phone_number", JSONUtils.getString(json, "phone_number", ""));
                    reqMap.put("binding_box_type", bindingBoxType);
                    reqMap.put("timestamp", JSONUtils.getString(json, "timestamp", ""));
                    // Each of the three callbacks below dismisses this dialog, so every outcome of
                    // the request closes it.
                    showProgressDialog("");
                    BlindDeviceController controller = new BlindDeviceController();
                    controller.blindDevice(new BaseController.UpdateViewCallBack() {
                        @Override
                        public void onExecuteSuccess(JSONObject result) {
                            dismissProgressDialog();
                            KLog.json(String.valueOf(result));
                            ToastUtils.show(MoreActivity.this,JSONUtils.getString(result,Constants.MSG,null));
                            JSONObject obj = JSONUtils.getJSONObject(result,Constants.OBJ,null);
                            // Nothing is stored when the response has no object under
                            // Constants.OBJ.
                            if(obj!=null){
                                String relativeId = JSONUtils.getString(obj,Constants.RELATIVE_ID,"");
                                // A scanned binding_box_type of "1" stores the returned id with
                                // setRelativeBox. Any other value, for example "2" or the empty
                                // string from a missing key, stores it with setRelativePc.
                                if(StringUtils.isEquals(bindingBoxType,"1")){
                                    AppRunningInfo.setRelativeBox(relativeId);
                                }else{
                                    AppRunningInfo.setRelativePc(relativeId);
                                }
                            }
                        }

                        @Override
                        public void onExecuteFailure(JSONObject result) {
                            dismissProgressDialog();
                            KLog.json(String.valueOf(result));
                            ToastUtils.show(MoreActivity.this, JSONUtils.getString(result, Constants.MSG, null));
                        }

                        @Override
                        public void onExecuteError(VolleyError error) {
                            // A network-level error only closes the dialog; unlike a failure
                            // response, it shows no message.
                            dismissProgressDialog();
                        }
                    }, reqMap);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
