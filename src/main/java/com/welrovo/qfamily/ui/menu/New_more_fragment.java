/*
 * Settings fragment with buttons for personal info, TV binding, update check and logout. During
 * init it registers with BackgroundService and sends message 19 with the account's phone number.
 * The reply arrives in onMessageReceived, which keeps the update map and shows the red dot when
 * that map is non-empty; check_btn later reads the same map. Logout takes two steps: out_btn opens
 * New_out_window, its yes_btn sends message 169, and the 169 reply opens ActivateActivity and
 * finishes the host activity. onDestroy removes the listener registration.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.ActivateActivity;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.New_out_window;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多界面（setting）
 */
public class New_more_fragment extends MenuAbstract implements View.OnClickListener{
	private View rootView;
	private Button personal_btn;
	private Button blind_tv_btn;
	private Button out_btn;
	private TextView version_code;
	private ImageView new_red_point;
	private RelativeLayout check_btn;
	private View mPopWindow;
	private New_out_window new_out_window;
	/**
	 * Holds the data from the latest message 19 reply. It stays null until a reply arrives, and
	 * check_btn treats that as no update.
	 */
	private  Map<String, Object> map;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_more_layout, container, false);
		init();
		return rootView;
	}
	private void init(){
		// getListeningMessages lists 169 and 19, the codes this fragment handles once it is
		// registered here; onDestroy removes the registration.
		BackgroundService.addListener(this);
		personal_btn = ((Button)rootView.findViewById(R.id.personal_btn));
		personal_btn.setOnClickListener(this);
		blind_tv_btn = ((Button)rootView.findViewById(R.id.blind_tv_btn));
		blind_tv_btn.setOnClickListener(this);
		out_btn = ((Button)rootView.findViewById(R.id.out_btn));
		out_btn.setOnClickListener(this);
		mPopWindow = LayoutInflater.from(this.getActivity()).inflate(R.layout.new_out_window, null);
		// This fragment is passed to the window, and onClick handles yes_btn and no_btn alongside
		// the screen's own buttons.
		new_out_window = new New_out_window(this.getActivity(),mPopWindow,this);
		check_btn = (RelativeLayout)rootView.findViewById(R.id.check_btn);
		check_btn.setOnClickListener(this);
		version_code = (TextView)rootView.findViewById(R.id.version_code);
		new_red_point = (ImageView)rootView.findViewById(R.id.new_red_point);
		String appVersionCode = ConfigOfApplication.getAppVersionName();
		version_code.setText(appVersionCode);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone_number", ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
		// 请求新版本信息
		ServerOfQFamily.sendMessage(19,map);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onServiceStateChanged(int connectState) {
		
	}
	@Override
	public int[][] getListeningMessages() {
		// Lists the message codes handled in onMessageReceived: 169 for logout and 19 for update
		// info.
		return new int[][]{
				{169,0,0},
				{19, 0, 0},
			};
	}
	@Override
	public void onMessageReceived(int msg, ServerMessage userBean) {
		Intent out_intent ;
		switch (msg) {
		case 19:
			// The reply data is read as a map. A missing or empty map hides the red dot and leaves
			// check_btn showing the no-update toast.
			map = (HashMap<String, Object>)userBean.getData();
			if(map != null && map.size() != 0){
				new_red_point.setVisibility(View.VISIBLE);
			}else{
				new_red_point.setVisibility(View.GONE);
			}
			break;

		case 169:
			// Once the server confirms logout, ActivateActivity opens, the confirmation window
			// closes and the hosting activity finishes.
			out_intent = new Intent(this.getActivity(),ActivateActivity.class);
			startActivity(out_intent);
			new_out_window.dismissOutSelector();
			this.getActivity().finish();
			break;
		}
		
	}
	@Override
	public boolean canBackgroundRunning() {
		return true;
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
	public void releaseDirectly() {
		
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.blind_tv_btn:
			intent = new Intent(QFamilyApp.getInstance().getApplicationContext(),New_blind_tvActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_btn:
			//跳转到个人中心界面
			intent = new Intent(QFamilyApp.getInstance().getApplicationContext(),Tv_personalActivity.class);
			startActivity(intent);
			break;
		case R.id.out_btn:
			// The window is anchored on popLayout, which is looked up in the host activity rather
			// than in rootView.
			new_out_window.showOutSelector(this.getActivity().findViewById(R.id.popLayout));
			break;
		case R.id.check_btn:
			if(map == null || map.size() == 0){
				ToastKit.showToast("暂无更新，敬请期待");
			}else{
				// The stored reply map goes to UiKit.checkUpdate with false; the toast above
				// covers both a null map and an empty one.
				UiKit.checkUpdate(this.getActivity(), map,false);
			}
			
			break;
		case R.id.yes_btn:
			// Only sends the logout request; the window closes and the screen changes when the 169
			// reply arrives.
			ServerOfQFamily.sendMessage(169);
			break;
		case R.id.no_btn:
			new_out_window.dismissOutSelector();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches addListener in init, so the destroyed fragment stops receiving messages.
		BackgroundService.removeListener(this);
	}
}
