package com.welrovo.qfamily.Activity;

import android.view.KeyEvent;

import com.welrovo.qfamily.guide.GuideManagerActivityAbstract;

/**
 * Guide shown on the first run and after an upgrade: the remote's arrows turn the pages, OK on
 * the last page or back closes it.
 */
public final class GuideManagerActivity extends GuideManagerActivityAbstract {

	@Override
	protected void init() {
		mPager.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& pageSelected == pageCount - 1) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
