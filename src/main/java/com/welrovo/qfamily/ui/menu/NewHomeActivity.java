/*
 * Hosts the home screen, where eight radio buttons act as tabs and another button places a call to
 * customer service. onCreate refreshes the relative book with this activity as listener and then
 * builds the views. initView wires two kinds of listeners: focus listeners that enlarge the
 * focused tab's text, and click listeners that route to onClick. onClick recolours the tabs,
 * stores the tab's number in index and calls switchContent. switchContent takes the cached
 * fragment for index from getFragmentOfIndex and swaps it into R.id.fragment_layout.
 */
package com.welrovo.qfamily.ui.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.RelativeBookManager;
import com.welrovo.qfamily.db.RelativeBookManager.RelativeBookListener;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.fragment.Newmy_area_fragment;
import com.welrovo.qfamily.ui.fragment.Newmy_doctor_fragment;
import com.welrovo.qfamily.ui.fragment.Newmy_friend_fragment;
import com.welrovo.qfamily.ui.fragment.Newmy_lawer_fragment;
import com.welrovo.qfamily.ui.fragment.Newmy_market_fragment;
import com.welrovo.qfamily.ui.fragment.Newmy_relative_fragment;
import com.welrovo.qfamily.constant.SystemConstants;

public class NewHomeActivity extends FragmentActivity implements
		OnClickListener, RelativeBookListener {

	/**
	 * Tabs rb1 to rb8 map to indexes 0 to 7 in both onClick and getFragmentOfIndex.
	 */
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8;
	private Button kefu_btn;
	/**
	 * The field is static, so once any instance finishes initView it stays true for the rest of
	 * the process; nothing here sets it back to false.
	 */
	public static boolean hasShow = false;

	// 用于展示内容图的布局
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 自定义无标题的窗口
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_new_home);
		// The update check and the relative book refresh run on every creation of this activity,
		// before the views are bound. Both relative book callbacks below are empty.
		UiKit.checkUpdate();
		RelativeBookManager.getInstance().refreshRelativeBook(this);

		initView();
	}

	private TextView title_phone_number;

	private void initView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		// 初始焦点放在第一个按钮上
		rb1.requestFocus();
		title_phone_number = (TextView) findViewById(R.id.title_phone_number);
		// The title shows the phone number of the account held in
		// AppRunningInfo.ACCOUNT_RELATIVE_QID.
		title_phone_number.setText(ToolKit
				.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb5 = (RadioButton) findViewById(R.id.rb5);
		rb6 = (RadioButton) findViewById(R.id.rb6);
		rb7 = (RadioButton) findViewById(R.id.rb7);
		rb8 = (RadioButton) findViewById(R.id.rb8);
		// getDimension returns a pixel value, so the size is set with COMPLEX_UNIT_PX to avoid
		// scaling it a second time. Each tab grows to xin_44px while focused and returns to
		// xin_38px when it loses focus.
		rb1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb3.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb4.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb5.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb6.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb7.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		rb8.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rb8.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_44px));
				} else {
					rb8.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
							.getDimension(R.dimen.xin_38px));
				}
			}
		});
		// All eight tabs and kefu_btn share one onClick, which dispatches on the view id.
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		rb5.setOnClickListener(this);
		rb6.setOnClickListener(this);
		rb7.setOnClickListener(this);
		rb8.setOnClickListener(this);

		// initView is called only from onCreate, so mContent is null here and the index 0 fragment
		// is shown at once. The tab colours are not set on this path; they change only when a tab
		// is clicked.
		if (mContent == null) {
			mContent = getFragmentOfIndex(index);
			switchContent();
		}

		kefu_btn = (Button) findViewById(R.id.kefu_btn);
		kefu_btn.setOnClickListener(this);

		// hasShow is set only after all views and listeners are in place.
		hasShow = true;
	}

	/**
	 * index is the selected tab, 0 to 7. fragments holds one instance per tab, so switching back
	 * to a tab reuses the same fragment object instead of building a new one.
	 */
	private int index = 0;
	private Fragment[] fragments = new Fragment[8];

	/**
	 * 切换显示内容
	 */
	public Fragment switchContent() {

		// This reads the index field rather than taking a parameter, so callers must set index
		// first, as onClick does.
		mContent = getFragmentOfIndex(index);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// commitAllowingStateLoss lets the swap go through even after onSaveInstanceState. The
		// cost is that this change may not be restored if the activity is recreated.
		fragmentTransaction.replace(R.id.fragment_layout, mContent)
				.commitAllowingStateLoss();
		return mContent;

	}

	/**
	 * 根据给定的index选择获取对应的内容片段
	 */
	public Fragment getFragmentOfIndex(int index) {

		// Each fragment is created on its first request and cached. An index outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException at this array access.
		if (fragments[index] == null) {
			switch (index) {
			// Index 0 (Newcall_record_fragment) and index 7 (New_more_fragment) are classes from
			// this package; the other six come from ui.fragment.
			case 0:
				fragments[index] = new Newcall_record_fragment();
				break;
			case 1:
				fragments[index] = new Newmy_friend_fragment();
				break;
			case 2:
				fragments[index] = new Newmy_doctor_fragment();
				break;
			case 3:
				fragments[index] = new Newmy_market_fragment();
				break;
			case 4:
				fragments[index] = new Newmy_lawer_fragment();
				break;
			case 5:
				fragments[index] = new Newmy_area_fragment();
				break;
			case 6:
				fragments[index] = new Newmy_relative_fragment();
				break;
			case 7:
				fragments[index] = new New_more_fragment();
				break;
			}
		}

		return fragments[index];
	}

	@Override
	public void onClick(View v) {
		// Each tab case paints the clicked tab green (168, 240, 14) and the other seven grey (188,
		// 188, 188), then sets index and swaps the content. For example, tapping rb3 sets index 2
		// and shows Newmy_doctor_fragment.
		switch (v.getId()) {
		case R.id.rb1:
			rb1.setTextColor(Color.rgb(168, 240, 14));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 0;
			switchContent();
			break;
		case R.id.rb2:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(168, 240, 14));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 1;
			switchContent();
			break;
		case R.id.rb3:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(168, 240, 14));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 2;
			switchContent();
			break;
		case R.id.rb4:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(168, 240, 14));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 3;
			switchContent();
			break;
		case R.id.rb5:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(168, 240, 14));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 4;
			switchContent();
			break;
		case R.id.rb6:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(168, 240, 14));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 5;
			switchContent();
			break;
		case R.id.rb7:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(168, 240, 14));
			rb8.setTextColor(Color.rgb(188, 188, 188));
			index = 6;
			switchContent();
			break;
		case R.id.rb8:
			rb1.setTextColor(Color.rgb(188, 188, 188));
			rb2.setTextColor(Color.rgb(188, 188, 188));
			rb3.setTextColor(Color.rgb(188, 188, 188));
			rb4.setTextColor(Color.rgb(188, 188, 188));
			rb5.setTextColor(Color.rgb(188, 188, 188));
			rb6.setTextColor(Color.rgb(188, 188, 188));
			rb7.setTextColor(Color.rgb(188, 188, 188));
			rb8.setTextColor(Color.rgb(168, 240, 14));
			index = 7;
			switchContent();
			break;
		case R.id.kefu_btn: {
			// 拨打客服
			RelativeInfo mRelative = new RelativeInfo();
			// The customer-service contact is built on the spot with id 3, a fixed name and the
			// QID from SystemConstants.QID_OF_CS_CLERK.
			mRelative.setRelativeId(3L);
			mRelative.setRelativeName("电话客服");
			mRelative.setRelativeQid(SystemConstants.QID_OF_CS_CLERK);

			// The outgoing call is started with the string argument "1", which is passed through
			// unchanged.
			CallActivityAbstract.startCallOutgoing(mRelative, "1");
		}
			break;

		}
	}

	/**
	 * The relative book callbacks from the refresh in onCreate arrive here but do nothing, so this
	 * screen does not react to updates or timeouts.
	 */
	@Override
	public void onRelativeBookUpdated() {

	}

	@Override
	public void onRelativeBookTimeout() {

	}

}
