/*
 * Shows a bottom pop-up of actions for a friend entry and sends every action's click to the
 * listener passed to the constructor, which tells them apart by view id. Before showing, the group
 * row reads "设置分组" when groupType is 6 and "移出分组" for any other value.
 */
package com.welrovo.qfamily.CustomView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrovo.qfamily.R;

/**
 * 好友分组详细信息
 */
public class DetailPopWindow{

    private Context mContext;

    private PopWindow mPopWindow;

    private TextView group;

    /**
     * The context must be an Activity, because show and dismiss cast it.
     */
    public DetailPopWindow(Context context, View.OnClickListener onClickListener){
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View callSelector = inflater.inflate(R.layout.detail_pop, null);
        callSelector.findViewById(R.id.relative_detail).setOnClickListener(onClickListener);
        group =(TextView) callSelector.findViewById(R.id.relative_group);
        callSelector.findViewById(R.id.relative_delete).setOnClickListener(onClickListener);
        callSelector.findViewById(R.id.relative_cancle).setOnClickListener(onClickListener);
        callSelector.findViewById(R.id.relative_group).setOnClickListener(onClickListener);
        mPopWindow = new PopWindow(callSelector);
        mPopWindow.setFocusable(true);
    }
    /**
     * The label is updated before the isShowing check, so it changes even when the window is
     * already open.
     */
    public void showDetailPop(View view,int groupType)
    {   if (groupType == 6) {
            group.setText("设置分组");
        }
        else
        {
            group.setText("移出分组");
        }
        if(mPopWindow.isShowing())
            return;
        mPopWindow.showPopWindow(Gravity.BOTTOM, view, 0.8f, (Activity) mContext);
    }
    public void dismissDetailPop(){
        if(mPopWindow.isShowing())
            mPopWindow.dismissPopWindow((Activity) mContext);
    }
}
