/*
 * Shows the about screen: init sets the layout and writes a version string into version_textview,
 * the title comes from the more_aboutus string, and incoming server messages are ignored.
 */
package com.welrovo.qfamily.ui.more;

import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

public class AboutUsActivity extends AbstractStandardActivity {
	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("os_more_aboutus_activity"));
		TextView tv1 = (TextView) findViewById(ResourceManager.getId("version_textview"));
		String version = getResources().getString(ResourceManager.getString("version_code")) + ConfigOfApplication.getAppVersionName();
		// The version_code label is joined straight to the app version name with no separator, and
		// a non-release build adds a space and the version_suffix_test text, giving label, version
		// name, space, suffix.
		if(!ConfigOfApplication.isRelease) version += " " + getResources().getString(ResourceManager.getString("version_suffix_test"));
		tv1.setText(version);
	}
	
	@Override
	public int getTitleId() {
		return ResourceManager.getString("more_aboutus");
	}
	
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		
	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}
	
}
