/*
 * Automatically advances a paged guide screen and closes it after the last page. onCreate wires
 * the adapter and pager, calls the subclass's init, then schedules a delayed message tagged with
 * the current page. Each time the message fires and the user is still on that page, the handler
 * moves forward one page and schedules again, or finishes on the last page. onPageSelected keeps
 * pageSelected current, so a manual swipe makes the pending message do nothing. removeMessages,
 * also called from onDestroy, stops any further advances.
 */
package com.welrovo.qfamily.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.socks.library.KLog;
import com.welrovo.qfamily.R;

public abstract class GuideManagerActivityAbstract extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "GuideManagerActivityAbstract";
	private static final int MESSAGE_NEXT_PAGE = 1;
	/**
	 * Delay in milliseconds between automatic page advances.
	 */
	private static final int TIME_DELAYED_NEXT_PAGE = 4000;
	protected ViewPager mPager;
	protected int pageCount;
	/**
	 * Updated by onPageSelected and compared against the page carried by each message.
	 */
	protected int pageSelected = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MESSAGE_NEXT_PAGE == msg.what) {
				if (!hasRemove) {
					// msg.obj holds the page shown when the message was sent. For example, if it
					// was sent on page 0 and the user swiped to page 1, selected (0) differs from
					// pageSelected (1), so the message is dropped and no later advance is
					// scheduled.
					int selected = (Integer) msg.obj;
					KLog.d(TAG, "pageSelected=" + pageSelected
							+ ", selected=" + selected);
					// Only advance if the user has not moved to another page meanwhile
					if (selected == pageSelected) {
						KLog.i(pageCount - 1);
						// With 3 pages, pages 0 and 1 advance to the next page, and page 2
						// finishes the activity.
						if (selected < pageCount - 1) {
							mPager.setCurrentItem(selected + 1, true);
							++selected;
							mHandler.sendMessageDelayed(mHandler
									.obtainMessage(MESSAGE_NEXT_PAGE,
											selected), TIME_DELAYED_NEXT_PAGE);
						} else {
							finish();
						}
					}
				}
			}
		}
	};

    /**
     * Set once by removeMessages and never cleared, so a message already being delivered is
     * ignored.
     */
    private Boolean hasRemove = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.os_guide_manager_activity);
		GuideManagerAdapter mAdapter = new GuideManagerAdapter(
				getSupportFragmentManager());
		pageCount = mAdapter.getCount();
		mPager = (ViewPager) findViewById(R.id.guide_page_manager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		init();

		// The first advance fires 4 seconds after creation, tagged with whatever page init left
		// selected.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_NEXT_PAGE,
				pageSelected), TIME_DELAYED_NEXT_PAGE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		pageSelected = position;
	}

	@Override
	protected void onDestroy() {
        // Cancels pending advances before teardown, so the pager is not moved and finish is not
        // called afterwards.
        removeMessages();
		super.onDestroy();
	}

    protected void removeMessages() {
        hasRemove = true;
        mHandler.removeMessages(MESSAGE_NEXT_PAGE);
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK, including when the timer closes the guide.
        setResult(RESULT_OK);
        super.finish();
    }

    protected abstract void init();
}
