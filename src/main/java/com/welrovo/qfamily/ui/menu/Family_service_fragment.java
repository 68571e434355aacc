/*
 * Fragment with three focusable tiles. Clicking a tile builds a RelativeInfo with a fixed id, name
 * and qid and starts an outgoing call through CallActivityAbstract with "1". It lists no server
 * messages. isAlive, isForeground and canBackgroundRunning all return false. Its item, focus,
 * service and message callbacks do nothing.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;

public class Family_service_fragment extends MenuAbstract implements
        BackgroundService.ServiceListener, View.OnClickListener {


    private LinearLayout doctor_layout;
    private LinearLayout laywer_layout;
    private LinearLayout family_layout;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager attaches the
        // view this method returns.
        rootView = inflater.inflate(R.layout.home_service_fragment, container, false);
        // init reads from rootView, so it must come after the inflate.
        init();
        return rootView;
    }

    private void init() {

        doctor_layout = (LinearLayout) rootView.findViewById(R.id.doctor_layout);
        laywer_layout = (LinearLayout) rootView.findViewById(R.id.lawyer_layout);
        family_layout = (LinearLayout) rootView.findViewById(R.id.family_layout);

        // Making the tiles focusable lets the D-pad reach them and trigger their clicks.
        doctor_layout.setFocusable(true);
        laywer_layout.setFocusable(true);
        family_layout.setFocusable(true);

        doctor_layout.setOnClickListener(this);
        laywer_layout.setOnClickListener(this);
        family_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.doctor_layout:
        	// Each tile's contact is written directly into this switch, so changing who a tile
        	// calls means editing these id, name and qid literals.
        	final RelativeInfo doctor_relativeInfo = new RelativeInfo();
        	doctor_relativeInfo.setRelativeId(4);
        	doctor_relativeInfo.setRelativeName("我的医生");
        	doctor_relativeInfo.setRelativeQid("10068");
        	CallActivityAbstract.startCallOutgoing(doctor_relativeInfo, "1");
        	break;
        case R.id.lawyer_layout:
        	final RelativeInfo layout_relativeInfo = new RelativeInfo();
        	layout_relativeInfo.setRelativeId(6);
        	layout_relativeInfo.setRelativeName("我的律师");
        	layout_relativeInfo.setRelativeQid("10069");
        	CallActivityAbstract.startCallOutgoing(layout_relativeInfo, "1");
        	break;
        case R.id.family_layout:
        	final RelativeInfo family_relativeInfo = new RelativeInfo();
        	family_relativeInfo.setRelativeId(17);
        	family_relativeInfo.setRelativeName("我的家政");
        	family_relativeInfo.setRelativeQid("10073");
        	CallActivityAbstract.startCallOutgoing(family_relativeInfo, "1");
        	break;
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onServiceStateChanged(int state) {

	}

	@Override
	public boolean canBackgroundRunning() {
		return false;
	}

	@Override
	public void releaseDirectly() {
	}

	@Override
	public boolean isAlive() {
		return false;
	}

	@Override
	public boolean isForeground() {
		return false;
	}

	@Override
	public int[][] getListeningMessages() {
		// The empty array lists no server messages, matching the empty onMessageReceived below.
		return new int[][] {
			};
	}

	@Override
	public void onMessageReceived(int msg, ServerMessage userBean) {

	}
}
