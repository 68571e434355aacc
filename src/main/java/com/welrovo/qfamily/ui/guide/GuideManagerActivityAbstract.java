/*
 * Base screen for the guide: it builds the pager, collects the three radio buttons by resource
 * name, lets the subclass wire them in init, then starts an auto-advance timer. The handler
 * carries forward the page index each message was scheduled for, and pageSelected, shared with the
 * subclass, decides whether the chain goes on. onCreate tells the app that the activity changed
 * with true, and onDestroy does so with false.
 */
package com.welrovo.qfamily.ui.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.widget.RadioButton;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.guide.GuideManagerAdapter;

public abstract class GuideManagerActivityAbstract extends FragmentActivity
		implements ViewPager.OnPageChangeListener {

	private static final String TAG = "GuideManagerActivityAbstract";

	public static final int GUIDE_PAGE_COUNT = 3;

	protected ViewPager mPager;
	/**
	 * The array size sets how many buttons onCreate fills. It must match the three ids listed
	 * there.
	 */
	protected RadioButton[] mRadioButtons = new RadioButton[GUIDE_PAGE_COUNT];

	protected int pageSelected = 0;

	private static final int MESSAGE_NEXT_PAGE = 1;
	private static final int TIME_DELAYED_NEXT_PAGE = 4 * 1000;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_NEXT_PAGE:
				int selected = (Integer) msg.obj;
				Log.d(TAG, "pageSelected=" + pageSelected + ", selected=" + selected);
				// This test ends the chain if the user has already moved past the scheduled page.
				// For example, swiping to page 2 before the first tick means obj 0 < 2, so no
				// further messages are posted.
				if (selected < pageSelected)
					return;
				// Untouched timeline: at 4 s obj 0 shows page 1, at 8 s obj 1 shows page 2, at 12
				// s obj 2 only reschedules, and at 16 s obj 3 hits default and finishes.
				switch (selected) {
				case 0:
				case 1:
					mRadioButtons[selected + 1].requestFocus();
					mRadioButtons[selected + 1].setChecked(true);
					mPager.setCurrentItem(selected + 1, true);
					break;
				case 2:
					break;
				default:
					finish();
					return;
				}
				++selected;
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_NEXT_PAGE, selected), TIME_DELAYED_NEXT_PAGE);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceManager.getLayout("os_guide_manager_activity"));

		QFamilyApp.getInstance().activityChanged(true);

		GuideManagerAdapter mAdapter = new GuideManagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(ResourceManager.getId("guide_page_manager"));
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		String[] radioButtonIds = new String[] { "guide_page_button_0", "guide_page_button_1",
				"guide_page_button_2" };
		RadioButton radioButton;
		for (int i = 0; i < radioButtonIds.length; i++) {
			radioButton = (RadioButton) findViewById(ResourceManager.getId(radioButtonIds[i]));
			mRadioButtons[i] = radioButton;
		}

		// init has to run after the loop, because the subclass reads mRadioButtons straight away.
		init();
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_NEXT_PAGE, pageSelected),
				TIME_DELAYED_NEXT_PAGE);
	}

	protected abstract void init();

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		pageSelected = index;
		// Keeps focus and the checked button in line with a page reached by swiping or by the
		// timer.
		mRadioButtons[index].requestFocus();
		mRadioButtons[index].setChecked(true);
	}

	@Override
	protected void onDestroy() {

		QFamilyApp.getInstance().activityChanged(false);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Whatever closes the guide, whether a key, a click, Home or the timer, ends here with
		// RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}
}
