/*
 * A menu fragment that only shows a layout. onCreateView inflates weidian_fragment into the
 * container without attaching it, finds weidian_layout, makes it non-focusable and returns the
 * inflated view. Every listener and service callback is an empty stub, and the three state queries
 * all return false. The listened-message table is an empty array, so the fragment reacts to no
 * server message and keeps no state beyond its two view fields.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;

public class Weidian_fragment extends MenuAbstract implements BackgroundService.ServiceListener, View.OnClickListener{
	private View rootView;
	private RelativeLayout weidian_layout;
	
	@Override
	public boolean isForeground() {
		return false;
	}
	@Override
	public boolean isAlive() {
		return false;
	}
	@Override
	public boolean canBackgroundRunning() {
		return false;
	}
	@Override
	public void releaseDirectly() {
		
	}
	@Override
	public int[][] getListeningMessages() {
		return new int[][] {};
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		
	}
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		
	}
	@Override
	public void onServiceStateChanged(int state) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.weidian_fragment, container, false);
		weidian_layout = (RelativeLayout) rootView.findViewById(R.id.weidian_layout);
		// Only this container loses focusability, so it cannot take focus itself; its child views
		// keep their own settings.
		weidian_layout.setFocusable(false);
		return rootView;
	}

}
