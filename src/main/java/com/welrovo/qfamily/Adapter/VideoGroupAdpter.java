package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welrovo.qfamily.Entity.VideoGroup;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.List;

/**
 * Grid adapter for the video categories of the health tab, showing each category's picture and
 * name.
 */
public class VideoGroupAdpter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoGroup> videoGroupList;

    public VideoGroupAdpter(Context mContext, List<VideoGroup> videoGroupList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        this.videoGroupList = videoGroupList;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items.
        return ((videoGroupList != null) && (videoGroupList.size() != 0)) ? videoGroupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ((videoGroupList != null) && (videoGroupList.size() != 0)) ? videoGroupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoGroup videoGroup = videoGroupList.get(position);
        ViewCache viewCache = null;
        if (convertView == null) {
            // A category tile is laid out like a video tile: picture above, name below.
            convertView = mInflater.inflate(R.layout.video_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        HttpUtils.loadImage(viewCache.getGroupImage(), videoGroup.getPicurl(), R.drawable.bg_jzz, 0);
        viewCache.getGroupName().setText(videoGroup.getTypename());
        return convertView;
    }


    private class ViewCache {

        private View baseView;
        private TextView groupName;
        private NetworkImageView groupImage;
        ViewCache(View v) {
            this.baseView = v;
        }
        TextView getGroupName() {
            if (groupName == null) {
                groupName = (TextView) baseView.findViewById(R.id.video_name);
            }
            return groupName;
        }
        NetworkImageView getGroupImage() {
            if (groupImage == null) {
                groupImage = (NetworkImageView) baseView.findViewById(R.id.video_image);
            }
            return groupImage;
        }
    }
}
