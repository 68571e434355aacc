/*
 * A ListView whose selector colour follows focus: it starts with list_item_content and, whenever
 * focus changes while an item is selected, switches to list_select or back.
 */
package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.welrovo.qfamily.ResourceManager;

/**
 * 模版四用的ListView<br>
 * 
 * 
 */
public class StandardListView extends ListView {

    public StandardListView(Context context) {
        super(context);
        init(context);
    }

    public StandardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setSelector(ResourceManager.getColor("list_item_content"));
        // The listener field is initialized before the constructor body calls init, so a non-null
        // listener is registered here.
        setOnFocusChangeListener(focusListener);
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With no selected view the selector keeps its previous colour.
            View currentView = getSelectedView();
            if (currentView != null) {
                setSelector(ResourceManager.getColor(hasFocus ? "list_select" : "list_item_content"));
            }
        }
    };

}
