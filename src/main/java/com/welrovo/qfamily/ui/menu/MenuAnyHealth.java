/*
 * A Menu2Sub subclass whose only member is a four-entry border array, with the first and last
 * entries swapped relative to Menu2Sub's.
 */
package com.welrovo.qfamily.ui.menu;

import com.welrovo.qfamily.R;

public class MenuAnyHealth extends Menu2Sub
{
    protected int[] mItemBorderImages =
    { R.drawable.light_blue, R.drawable.light_yellow, R.drawable.light_green,
        R.drawable.light_purple };
    
    
}
