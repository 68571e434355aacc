/*
 * Shows the new101login_layout screen without a title bar. The title feature is requested before
 * super.onCreate and setContentView because window features must be requested before content is
 * added.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.welrovo.qfamily.R;

public class New101Activity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 自定义无标题的窗口
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new101login_layout);
	}
	
	private void init(){
		
	}

}
