/*
 * Settings screen: it shows the app version and sends four buttons to one onClick, which opens the
 * personal info or binding screen, asks before logging out, or checks for an update. ButterKnife
 * binds the fields in onCreateView and clears them in onDestroyView, so they can only be used
 * between those two calls. checkUpgrade sends the terminal flag and relative qid through
 * CheckUpdateController; a successful response object goes to UpdateManager, and a failure shows
 * the server's message. Logout runs only after the dialog is confirmed, and only while the network
 * is up and the background service is online.
 */
package com.welrovo.qfamily.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Activity.BlindActivity;
import com.welrovo.qfamily.Activity.PersonalInfoActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.CheckUpdateController;
import com.welrovo.qfamily.CustomView.CustomDialog;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.Utils.UpdateManager;

import java.util.HashMap;

import org.json.JSONObject;

public class MoreFragment extends Fragment{


    private View rootView;
    /**
     * Filled by the generated binder in onCreateView and set back to null in onDestroyView.
     */
    @Bind(R.id.new_red_point)
    ImageView newRedPoint;
    @Bind(R.id.version_code)
    TextView versionCode;
    public MoreFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // Must run before initView, since versionCode is null until it is bound.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // String.valueOf turns a null version name into the text "null" instead of throwing.
        versionCode.setText(String.valueOf(ConfigOfApplication.getAppVersionName()));
    }

    private void checkUpgrade(){
        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put(Constants.TERMINAL_FLAG, ConfigOfApplication.getTerminalFlag());
        // The key is "phone_number", but its value is the relative qid.
        hashMap.put("phone_number", AppRunningInfo.getRelativeQid());
        new CheckUpdateController().CheckUpdate(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(s.toString());
                JSONObject data = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                if (data != null) {
                    // The response object is flattened into a key/value map and handed to
                    // UpdateManager together with the hosting activity.
                    UpdateManager.getInstance().setUpdateData(JSONUtils.parseKeyAndValueToMap(data), getActivity());
                }
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                KLog.json(s.toString());
                // Shows the server's message field as a toast.
                ToastUtils.show(getActivity(), JSONUtils.getString(s, Constants.MSG, null));
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, hashMap);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so any use of them after this point gets null.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.personal_btn, R.id.blind_tv_btn, R.id.out_btn, R.id.check_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_btn:
                Intent perIntent = new Intent(getActivity(),PersonalInfoActivity.class);
                startActivity(perIntent);
                break;
            case R.id.blind_tv_btn:
                Intent bindIntent = new Intent(getActivity(),BlindActivity.class);
                startActivity(bindIntent);
                break;
            case R.id.out_btn:

                // The confirmation dialog's message is the logout string resource; the positive
                // callback logs out and the negative one only closes the dialog.
                CustomDialog customDialog = new CustomDialog(getActivity(),null, getResources().getString(R.string.more_logout),null, null, new CustomDialog.OnPositiveButtonClick() {
                    @Override
                    public void OnClick(CustomDialog dialog) {
                        // The dialog closes only when the network is available and the service is
                        // online; otherwise it stays open and a toast says the server connection
                        // failed and to try again later.
                        if (ToolKit.isNetworkAvailable() && BackgroundService.getService().isOnline()) {
                            dialog.dismissDialog();
                            // After the dialog closes, the service logs out of the Agora API,
                            // removes the stored user info and stops its network check timer, in
                            // that order.
                            BackgroundService.getService().getAgoraAPI().logout();
                            BackgroundService.getService().removeUserInfo();
                            BackgroundService.getService().stopCheckNetWorkTimer();
                        }else {
                            ToastUtils.show(getActivity(),"连接服务器异常，请稍后再试！");
                        }
                    }
                }, new CustomDialog.OnNegativeButtonClick() {
                    @Override
                    public void OnClick(CustomDialog dialog) {
                        dialog.dismissDialog();
                    }
                });

                // The dialog is shown on the popLayout view found in the hosting activity's
                // layout.
                customDialog.showDialog(getActivity().findViewById(R.id.popLayout));
                break;
            case R.id.check_btn:
                // The update check is skipped when the configured service company matches this
                // value; the button then does nothing.
                if (!ConfigOfApplication.isServiceCompany("CMCC")) {
                    checkUpgrade();
                }
                break;
        }
    }
}
