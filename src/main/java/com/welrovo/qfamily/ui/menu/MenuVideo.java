package com.welrovo.qfamily.ui.menu;

import com.welrovo.qfamily.R;

/**
 * 视频主菜单
 * 
 */
public class MenuVideo extends Menu2Sub {
	/** 菜单项的边框背景图 */
	protected int[] mItemBorderImages = new int[] {
			R.drawable.light_purple, R.drawable.light_yellow,
			R.drawable.light_green, R.drawable.light_blue, 
			};
}
