/*
 * Declares the service main menu, which only supplies its own item drawables.
 */
package com.welrovo.qfamily.ui.menu;

import com.welrovo.qfamily.R;

/**
 * 服务的主菜单
 *
 */
public class MenuService extends Menu2Sub {

    /**
     * Four drawable ids, in the order blue, purple, yellow, green.
     */
    protected int[] mItemBorderImages = new int[] {
            R.drawable.light_blue, R.drawable.light_purple,
            R.drawable.light_yellow, R.drawable.light_green
    };
}
