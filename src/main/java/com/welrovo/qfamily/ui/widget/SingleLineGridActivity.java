/*
 * Base activity that lays out adapter items in one horizontal row: a GridView with one column per
 * item, inside a HorizontalScrollView. adjustViews sizes the grid, stretches the spacing so a
 * whole number of items fills the visible width, and records the first and last fully visible
 * positions. onItemSelected slides that window when the selection leaves it and scrolls to the
 * window's first item. refreshSelection clamps mFocusItem to the adapter and reselects it after
 * adjusting and on resume.
 */
package com.welrovo.qfamily.ui.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import com.welrovo.qfamily.R;

public abstract class SingleLineGridActivity extends AbstractStandardActivity
		implements AdapterView.OnItemSelectedListener {
	private final static String TAG = "SingleLineGridActivity";

	/** 聚焦的条目 */
	protected int mFocusItem = -1;
	/** 滚动视图 */
	private HorizontalScrollView mHorizontalScrollView;
	/** 表格 */
	protected GridView mGridView;
	/**
	 * 当前GridView条目可显示范围
	 */
	private int[] mGridViewItemDisplayRange = new int[2];

	@Override
	protected void init() {
		setContentView(R.layout.single_line_grid_activity);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		mGridView = (GridView) findViewById(R.id.grid_view);
		// Requesting focus and selecting position 0 let key navigation start at the first item.
		mGridView.requestFocus();
		mGridView.setSelection(0);
	}

	/**
	 * 根据item宽度和item之间的空隙调整界面，使其能够完整的显示在屏幕中
	 * 
	 * @param itemWidth
	 *            item的宽度
	 * @param horizontalSpacing
	 *            item之间的空隙
	 */
	protected void adjustViews(int itemWidth, int horizontalSpacing) {
		// Must run after layout: a scroll view width of 0 gives viewCount 0 and no usable display
		// range.
		mGridView.setOnItemSelectedListener(this);
		final int count = getAdapter().getCount();
		// 一个条目和其右方间隙的累加和
		int acc = itemWidth + horizontalSpacing;
		// Example: itemWidth 100 and spacing 10 give acc 110; a width of 500 fits 4 items with 60
		// px left over, so spacing grows by 15 to 25, acc becomes 125, and 4 * 125 fills 500
		// exactly.
		mGridViewItemDisplayRange[0] = 0;

		// 计算scrollview的宽度
		int scrollViewWidth = mHorizontalScrollView.getWidth();
		// 屏幕中能完整显示的条目个数
		int viewCount = scrollViewWidth / acc;
		// 是否决正好完整显示viewCount条目?
		if (viewCount > 0 && viewCount * acc != scrollViewWidth) {
			// 实际可以完整显示viewCount条目的单水平间隔
			int actualSpacing = (scrollViewWidth - (viewCount * acc))
					/ viewCount;
			// 重新设置水平间隔
			horizontalSpacing += actualSpacing;

			// 重新计算“一个条目和其右方间隙的累加和”
			acc = itemWidth + horizontalSpacing;
		}

		// 调整view的宽度使其适合count条目完整显示，count为适配器中的条目数
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		// The last item has no trailing gap, so with acc 125 and 6 items the grid is 725 px wide.
		params.width = count * acc - horizontalSpacing;
		mGridView.setLayoutParams(params);
		mGridView.setNumColumns(count);
		mGridView.setColumnWidth(itemWidth);
		// The visible range ends at viewCount - 1, which is 3 in the example; if no whole item
		// fits, it still ends at 0.
		mGridView.setHorizontalSpacing(horizontalSpacing);

		// 设置可显示的条目的范围
		mGridViewItemDisplayRange[1] = Math.max(viewCount, 1) - 1;

		getAdapter().notifyDataSetChanged();
		refreshSelection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSelection();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v,
			int position, long id) {
		if (null == v) {
			return;
		}
		Log.d(TAG, "onItemSelected() position=" + position + " ("
				+ mGridViewItemDisplayRange[0] + ", "
				+ mGridViewItemDisplayRange[1]);

		// With range [0,3], selecting 5 shifts both ends by 2 to [2,5]; with range [2,5],
		// selecting 1 shifts both ends by -1 to [1,4].
		if (position < mGridViewItemDisplayRange[0]
				|| position > mGridViewItemDisplayRange[1]) {
			if (position < mGridViewItemDisplayRange[0]) {
				// 朝左边移位
				mGridViewItemDisplayRange[1] += position
						- mGridViewItemDisplayRange[0];
				mGridViewItemDisplayRange[0] = position;

				// The range start is used as a child index, and scrolling to that child's x puts
				// it at the left edge.
				View child = mGridView
						.getChildAt(mGridViewItemDisplayRange[0]);
				mHorizontalScrollView.scrollTo((int) child.getX(), 0);
			} else if (position > mGridViewItemDisplayRange[1]) {
				// 朝右边移位
				mGridViewItemDisplayRange[0] += position
						- mGridViewItemDisplayRange[1];
				mGridViewItemDisplayRange[1] = position;
				Log.d(TAG, "onItemSelected() toRight=" + position + ", ("
						+ mGridViewItemDisplayRange[0] + ", "
						+ mGridViewItemDisplayRange[1] + ")");

				View child = mGridView
						.getChildAt(mGridViewItemDisplayRange[0]);
				mHorizontalScrollView.scrollTo((int) child.getX(), 0);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Log.d(TAG, "onNothingSelected() ");
	}

	protected abstract BaseAdapter getAdapter();

	/**
	 * 刷新焦点
	 */
	protected void refreshSelection() {
		if (null == getAdapter() || -1 == mFocusItem) {
			return;
		}

		// Clamping to count - 1 turns focus 8 with 5 items into 4; an empty adapter gives -1, so
		// later calls return early.
		final int count = getAdapter().getCount();
		// 当前条目超过了范围
		mFocusItem = (mFocusItem < count) ? mFocusItem : count - 1;
		mGridView.setSelection(mFocusItem);
	}
}
