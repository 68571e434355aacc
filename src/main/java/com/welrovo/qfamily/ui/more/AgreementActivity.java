/*
 * Web view screen that loads the bundled agreement.html asset through getWebUrl and takes its
 * title from the agreement string.
 */
package com.welrovo.qfamily.ui.more;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.ui.widget.WebViewActivity;

public final class AgreementActivity extends WebViewActivity {
	public static final String AGREEMENT_HTML = "file:///android_asset/myhtml/agreement.html";

	@Override
	protected String getWebUrl() {
		return AGREEMENT_HTML;
	}

	@Override
	protected int getTitleId() {
		return ResourceManager.getString("agreement");
	}

}
