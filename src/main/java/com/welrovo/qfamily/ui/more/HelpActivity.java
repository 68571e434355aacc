/*
 * Web view screen showing the bundled tv_help.html asset, titled with the more_use string.
 */
package com.welrovo.qfamily.ui.more;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ui.widget.WebViewActivity;

public final class HelpActivity extends WebViewActivity {

	@Override
	protected String getWebUrl() {
		return "file:///android_asset/myhtml/tv_help.html";
	}

	@Override
	protected int getTitleId() {
		return R.string.more_use;
	}

}
