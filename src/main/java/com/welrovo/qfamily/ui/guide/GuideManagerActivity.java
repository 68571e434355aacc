/*
 * Runs a three-page guide in which focus, not touch, changes the page. Whenever a radio button
 * gains focus it is checked and the pager slides to its page, so a D-pad focus move is a page
 * change. The base class's onCreate calls init after the three buttons are filled in. init gives
 * the first button focus, and only the third button gets click and key listeners, so clicking it
 * ends the guide. onHomeKeyPressed also calls finish, which the base class reports as RESULT_OK.
 */
package com.welrovo.qfamily.ui.guide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.receiver.SystemEventReceiver;

public final class GuideManagerActivity extends GuideManagerActivityAbstract
		implements SystemEventReceiver.HomeKeyListener, View.OnFocusChangeListener, View.OnClickListener,
		View.OnKeyListener {

	private Button guide_page_3_btn;

	@Override
	protected void init() {
		// The extra button is looked up but kept hidden, so it never takes focus or keys.
		guide_page_3_btn = (Button) findViewById(R.id.guide_page_3_btn);
		guide_page_3_btn.setOnKeyListener(this);
		guide_page_3_btn.setVisibility(View.GONE);
		for (int i = 0; i < mRadioButtons.length; i++) {
			// Focusing button 0 makes onFocusChange check it and show page 0, so the guide starts
			// on the first page.
			if (i == 0)
				mRadioButtons[i].requestFocus();
			else if (2 == i) {
				mRadioButtons[i].setOnClickListener(this);
				mRadioButtons[i].setOnKeyListener(this);
			}
			mRadioButtons[i].setOnFocusChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mRadioButtons[2])
			finish();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every key returns true and is consumed, except BACK and DPAD_CENTER on any view other
		// than the hidden button. Those return false and fall through to default handling, so
		// centre on the third button still raises its click and finishes.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (v.getId() == R.id.guide_page_3_btn) {
				finish();
			} else {
				return false;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			if (v == mRadioButtons[mRadioButtons.length - 1]) {
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (pageSelected == mRadioButtons.length - 1) {
			}
			if (pageSelected == mRadioButtons.length) {
				finish();
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (v.getId() == R.id.guide_page_3_btn) {
				mRadioButtons[mRadioButtons.length - 1].requestFocus();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// On page 2, LEFT focuses button 1, and onFocusChange then shows page 1. On page 0 the
			// test 0 - 1 > -1 fails and nothing moves.
			if (pageSelected - 1 > -1) {
				mRadioButtons[pageSelected - 1].requestFocus();
			}
			break;
		}
		return true;
	}

	@Override
	public void onHomeKeyPressed() {
		finish();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			int count = mRadioButtons.length;
			for (int i = 0; i < count; ++i) {
				if (v == mRadioButtons[i]) {
					mRadioButtons[i].setChecked(true);
					// The smooth scroll fires onPageSelected in the base class, which updates
					// pageSelected and focuses this same button again.
					mPager.setCurrentItem(i, true);
					break;
				}
			}
			if (v == mRadioButtons[mRadioButtons.length - 1]) {
				guide_page_3_btn.setVisibility(View.GONE);
				if (firsttime && hasFocus) {
					firsttime = false;
				}

			} else {
				guide_page_3_btn.setVisibility(View.GONE);
			}
		}
	}

	boolean firsttime = true;

}
