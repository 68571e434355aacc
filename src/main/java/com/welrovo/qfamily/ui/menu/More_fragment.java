/*
 * Shows the "more" page. It wires three buttons, requests message 19 with the account's phone
 * number and displays the version text. Replies come back through onMessageReceived. For 19 it
 * stores the reply map, which drives the red point and the check button. For 169, which the
 * popup's sure button sends, it opens ActivateActivity and closes the host. The service listener
 * added in init is removed in onDestroy.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.ActivateActivity;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.MyOutWindow;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.HashMap;
import java.util.Map;

public class More_fragment extends MenuAbstract implements
        BackgroundService.ServiceListener, View.OnClickListener {
    private MyOutWindow out_window;
    private View mPopWindow;
    /**
     * Reply data of message 19; it is null until the reply arrives, and while it is null or empty
     * the check button only shows a toast.
     */
    private Map<String, Object> map;
    private ImageView new_red_point;
    private LinearLayout out_btn, blind_tv_btn, check_vision_btn;
    private TextView vision_code;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.more_fragment, container, false);
        init();
        return rootView;

    }

    private void init() {
        BackgroundService.addListener(this);
        blind_tv_btn = (LinearLayout) rootView.findViewById(R.id.blind_tv_btn);
        check_vision_btn = (LinearLayout) rootView
                .findViewById(R.id.check_vision_btn);
        out_btn = (LinearLayout) rootView.findViewById(R.id.out_btn);

        blind_tv_btn.setFocusable(true);
        blind_tv_btn.setOnClickListener(this);
        check_vision_btn.setFocusable(true);
        check_vision_btn.setOnClickListener(this);
        out_btn.setFocusable(true);
        out_btn.setOnClickListener(this);
        // The popup view is inflated once and handed to MyOutWindow together with this fragment;
        // out_btn shows it and the cancel case dismisses it.
        mPopWindow = LayoutInflater.from(getActivity()).inflate(
                R.layout.outcount_layout, null);
        out_window = new MyOutWindow(getActivity(), mPopWindow, this);
        new_red_point = (ImageView) rootView.findViewById(R.id.new_red_point);
        // Sends message 19 with the phone number derived from the account qid; the reply is
        // handled in onMessageReceived.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("phone_number", ToolKit
                .getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
        ServerOfQFamily.sendMessage(19, data);
        vision_code = (TextView) rootView.findViewById(R.id.vision_code);
        // Version text is the version_code string followed by the app version name, with the test
        // suffix added for local-test or non-release builds.
        String text = getResources().getString(
                ResourceManager.getString("version_code"))
                + ConfigOfApplication.getAppVersionName();
        if (ConfigOfApplication.isLocalTest || !ConfigOfApplication.isRelease) {
            text += getResources().getString(
                    ResourceManager.getString("version_suffix_test"));
        }
        vision_code.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sure and cancel ids are not wired in init. Sure sends message 169, and its reply
            // leads to ActivateActivity in onMessageReceived.
            case R.id.sure:
                ServerOfQFamily.sendMessage(169);
                break;
            case R.id.cancel:
                out_window.dismissOutSelector();
                break;
            case R.id.blind_tv_btn:
                Intent blind_intent = new Intent(getActivity(),
                        Blind_tv_list_activity.class);
                startActivity(blind_intent);
                break;
            case R.id.check_vision_btn:

                // Uses only the map already received for message 19; nothing is requested again
                // here.
                if (map == null || map.size() == 0) {
                    ToastKit.showToast("暂无更新，敬请期待");
                } else {
                    UiKit.checkUpdate(getActivity(), map, false);
                }
                break;
            case R.id.out_btn:
                out_window.showOutSelector(getActivity().findViewById(
                        R.id.popLayout));
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onServiceStateChanged(int state) {

    }

    @Override
    public void releaseDirectly() {

    }

    @Override
    public int[][] getListeningMessages() {
        // Names ids 169 and 19, the two messages this fragment sends and handles in
        // onMessageReceived.
        return new int[][]{{169, 0, 0},
                {19, 0, 0},};
    }

    @Override
    public void onMessageReceived(int messageId, ServerMessage message) {
        switch (messageId) {
            case 169:
                // After ActivateActivity starts, the popup is dismissed and the host activity
                // finishes, so the menu screen does not stay behind it.
                Intent out_intent = new Intent(getActivity(),
                        ActivateActivity.class);
                startActivity(out_intent);
                out_window.dismissOutSelector();
                getActivity().finish();
                break;
            case 19:
                // The red point shows only while the reply map has entries; a null or empty map
                // hides it.
                map = (HashMap<String, Object>) message.getData();
                if (map == null || map.size() == 0) {
                    new_red_point.setVisibility(View.GONE);
                } else {
                    new_red_point.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean canBackgroundRunning() {
        return false;
    }

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public boolean isForeground() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The service listener added in init is removed here, so replies stop once the fragment is
        // destroyed.
        super.onDestroy();
        // 注销服务监听器
        BackgroundService.removeListener(this);
    }
}
