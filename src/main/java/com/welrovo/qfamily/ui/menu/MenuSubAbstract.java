/*
 * Base fragment for the menu pages, holding a menu id and a list of item maps.
 */
package com.welrovo.qfamily.ui.menu;

import android.app.Fragment;

import java.util.HashMap;
import java.util.List;

abstract class MenuSubAbstract extends Fragment {
	/** 菜单ID */
	protected int mMenuId;
	/** 菜单列表 */
	protected List<HashMap<String, Object>> mMenuItemList;
	
	public int getMenuId() {
		return mMenuId;
	}
}
