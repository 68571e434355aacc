/*
 * Lists the episodes of a video as numbered cells only. The vodVideoChild entries decide how many
 * cells exist, but getView reads none of their fields and shows the 1-based position instead.
 * Recycled views carry a ViewCache in their tag, which finds the number view once.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovo.qfamily.Entity.vodVideoChild;
import com.welrovo.qfamily.R;

import java.util.List;

public class VideoChildAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<vodVideoChild> vodVideoChildList;

    public VideoChildAdapter(Context mContext, List<vodVideoChild> vodVideoChildList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        this.vodVideoChildList = vodVideoChildList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero cells.
        return ((vodVideoChildList != null) && (vodVideoChildList.size() != 0)) ? vodVideoChildList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty; the id is the position.
        return ((vodVideoChildList != null) && (vodVideoChildList.size() != 0)) ? vodVideoChildList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_videochild_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        // The first cell requests focus each time it is bound, so focus can begin on episode 01.
        if(position==0){
            convertView.requestFocus();
        }
        // Positions 0 to 8 get a leading zero, so labels run from 01 to 09. Position 9 shows 10,
        // and later positions have no padding.
        if (position<=8){
            viewCache.getVideoNumber().setText(String.format("0%1$s", position + 1));
        }else {
            viewCache.getVideoNumber().setText(String.valueOf(position + 1));
        }
        return convertView;
    }


    private class ViewCache {

        private View baseView;
        private TextView videoNumber;
        ViewCache(View v) {
            this.baseView = v;
        }
        TextView getVideoNumber() {
            if (videoNumber == null) {
                videoNumber = (TextView) baseView.findViewById(R.id.video_child);
            }
            return videoNumber;
        }
    }
}
