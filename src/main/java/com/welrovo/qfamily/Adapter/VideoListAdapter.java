/*
 * Shows a list of videos, giving each VideoListItemEntity a picture and a name. getView fills a
 * new or recycled video_item view through a ViewCache kept in its tag. It loads the picture from
 * getPicurl into a Volley NetworkImageView with HttpUtils.loadImage. getCount and getItem treat a
 * null or empty list as empty.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welrovo.qfamily.Entity.VideoListItemEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoListItemEntity> videoListItemEntities;

    public VideoListAdapter(Context mContext, List<VideoListItemEntity> videoListItemEntities) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        this.videoListItemEntities = videoListItemEntities;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return ((videoListItemEntities != null) && (videoListItemEntities.size() != 0)) ? videoListItemEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty.
        return ((videoListItemEntities != null) && (videoListItemEntities.size() != 0)) ? videoListItemEntities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not ids taken from the entities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoListItemEntity videoListItemEntity = videoListItemEntities.get(position);
        ViewCache viewCache = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.video_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        // Called on every bind, so a recycled row's picture is replaced by this entity's picurl.
        // R.drawable.bg_jzz and 0 are the other arguments handed to HttpUtils.
        HttpUtils.loadImage(viewCache.getVideoImage(),videoListItemEntity.getPicurl(),R.drawable.bg_jzz,0);
        // The name is also set on every bind, so a recycled row does not keep the previous video's
        // title.
        viewCache.getVideoName().setText(videoListItemEntity.getVideoname());
        return convertView;
    }


    /**
     * Both getters find their view on first use and keep it for later binds of the same row.
     */
    private class ViewCache {

        private View baseView;
        private TextView videoName;
        private NetworkImageView videoImage;
        ViewCache(View v) {
            this.baseView = v;
        }
        TextView getVideoName() {
            if (videoName == null) {
                videoName = (TextView) baseView.findViewById(R.id.video_name);
            }
            return videoName;
        }
        NetworkImageView getVideoImage() {
            if (videoImage== null) {
                videoImage = (NetworkImageView) baseView.findViewById(R.id.video_image);
            }
            return videoImage;
        }
    }
}
