/*
 * Shows the agreement page bundled in the app's assets by handing WebViewActivity its local file
 * URL.
 */
package com.welrovo.qfamily.Activity;

import com.welrovo.qfamily.AbstractActivity.WebViewActivity;

public final class AgreementActivity extends WebViewActivity {
	public static final String AGREEMENT_HTML = "file:///android_asset/myhtml/agreement.html";

	@Override
	protected String getWebUrl() {
		return AGREEMENT_HTML;
	}

}
