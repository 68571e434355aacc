/*
 * Multi-party video call screen built on MultiVideoActivityAbstract. It binds the room layout and
 * quality button, then builds video view units from the layout list in mVideoDataMap. It sizes the
 * participant grid against the remote video width and swaps answer/refuse against hang-up/quality
 * buttons by call state. Clicking a grid item rebuilds the layout and units, drops the adapter and
 * refreshes the grid around that item's relative_id.
 */
package com.welrovo.qfamily.ui.call;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ResourceManager;

import java.util.List;
import java.util.Map;

public class MultiVideoActivity extends MultiVideoActivityAbstract
		implements AdapterView.OnItemClickListener {
	private VideoScreenLayouter mVideoScreenLayouter;
	private Button qualityBtn;
	private Button showmeBtn;
	@Override
	protected void init(){
		super.init();
		// Meeting requests skip SDK start-up here; every other call starts it with mMessageBean.
		if(!isMeetingCallRequest()){
			initAnychatSDK(mMessageBean);
		}
	}
	@Override
	protected void InitialLayout() {
		super.InitialLayout();
		// 初始化视频窗口布局
		mRoomLayout = (ViewGroup) findViewById(ResourceManager
				.getId("video_room_layout"));
		qualityBtn = (Button) findViewById(R.id.qualityBtn);
		qualityBtn.setOnClickListener(this);

		showButton();

	}
	@Override
	/**setting grid view size parameters*/
	protected void setGridView() {
		if (isOnVideo) {
			int num = mRealRelativeData == null ? 0 : mRealRelativeData.size();
			int width;
			// 宽度为远程视频宽度减去按钮栏宽度
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// UNSPECIFIED specs give the button bar's natural width before layout, so it can be
			// subtracted.
			bt_layout.measure(w, h);

			width = mVideoScreenLayouter.getRemoteVideoSize()[0]
					- bt_layout.getMeasuredWidth();

			// Five columns, less 2 px spacing each: a width of 1000 gives itemWidth 198.
			itemWidth = width / 5 - 2;
			// 计算每项高度
			itemHeight = itemWidth
					* (mVideoScreenLayouter.getRemoteVideoSize()[1]) / width;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;// 居右
			multiVideoGridView.setFocusable(true);
			multiVideoGridView.setLayoutParams(params); // 设置GirdView布局参数
			// 设置列宽
			multiVideoGridView.setColumnWidth(itemWidth);
			// 设置水平间距
			multiVideoGridView.setHorizontalSpacing(2);
			// 列不拉伸
			multiVideoGridView.setStretchMode(GridView.NO_STRETCH);
			// 设置列数量
			multiVideoGridView.setNumColumns(num);
			multiVideoGridView.setKeepScreenOn(true);
		}
	}
	@Override
	protected void showButtonOrHide(){
		hungupBtn.setVisibility(View.VISIBLE);
		qualityBtn.setVisibility(View.VISIBLE);
		refuseBtn.setVisibility(View.GONE);
		responseBtn.setVisibility(View.GONE);
		
		// Only an unanswered meeting request shows refuse/answer; all other states show hang-up
		// and quality.
		if (!isOnVideo && isMeetingCallRequest()) {
			refuseBtn.setVisibility(View.VISIBLE);
			responseBtn.setVisibility(View.VISIBLE);
			hungupBtn.setVisibility(View.GONE);
			qualityBtn.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initViewUnit() {

		// String.valueOf turns a missing entry into the text "null", not null.
		String splitor = String.valueOf(mVideoDataMap.get("data_splitor"));
		mVideoScreenLayouter = new VideoScreenLayouter(this, mRoomLayout,
				mBgSurfaceView, h_scroll_view, splitor);
		List<String> screenLayout = (List) mVideoDataMap
				.get("list_of_screen_layout");
		// A missing layout list builds no units; otherwise units are built in list order.
		if (screenLayout != null) {
			for (int i = 0; i < screenLayout.size(); i++) {
				mVideoScreenLayouter.initViewUnit(screenLayout.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	protected void doVideoAndAudioOperation(Map<String, Object> mData) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Read the item before the adapter is cleared below; a non-numeric relative_id makes
		// Integer.valueOf throw NumberFormatException.
		Map<String, Object> item = (Map<String, Object>) multiVideoAdapter.getItem(position);
		InitialLayout();
		initViewUnit();
		multiVideoAdapter = null;
		refreshGridView(Integer.valueOf(String.valueOf(item.get("relative_id"))));
		hungupBtn.requestFocus();
	}
}
