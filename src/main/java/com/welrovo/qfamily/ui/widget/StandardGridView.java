package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

import com.welrovo.qfamily.ResourceManager;

/**
 * 一个处理好按键焦点Selected效果的GridView<br>
 * 背景资源:my_item_back<br>
 */
public final class StandardGridView extends GridView {

    public StandardGridView(Context context) {
        super(context);
        init();
    }

    public StandardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSelector(ResourceManager.getDrawable("my_item_back"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // RIGHT on the last item is consumed so focus stays in the grid instead of leaving it.
        // The check counts all adapter items, not only the visible ones.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            if (getSelectedItemPosition() == getCount() - 1)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
