package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list: an item is the list element at its position and its id is the position.
 * Subclasses make the views.
 */
public abstract class AbstractBaseAdapter extends BaseAdapter {

    protected Context mContext;

    protected List<?> mDataList;

    protected LayoutInflater mInflater;

    public AbstractBaseAdapter(Context context, List<?> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
