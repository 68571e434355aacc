/*
 * Binds a list of RelativeInfo to grid cells for BaseFragment. Index 0 holds null and is drawn as
 * an add button, while every other entry shows a name and an avatar. getView recycles cell views
 * through a ViewCache stored in each view's tag. It loads avatars through AvatarManager only when
 * the entry has a non-null, nonzero avatar modification time.
 */
package com.welrovo.qfamily.ui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;

import java.util.List;

public class Newmy_Friend_Adpter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, and the fragment builds a new adapter on each refresh.
     */
    private  List<RelativeInfo>mRelativeList;
    public Newmy_Friend_Adpter(Context context,List<RelativeInfo>RelativeList)
    {
        mContext=context;
        mInflater=LayoutInflater.from(mContext);
        mRelativeList=RelativeList;
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to BaseAdapter.
        if (observer!=null)
        {
            super.unregisterDataSetObserver(observer);
        }
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give 0 cells.
        return mRelativeList==null||mRelativeList.size()==0?0:mRelativeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache = null;
        // At position 0 this is null, and the add-cell branch below never reads it.
        final RelativeInfo relativeInfo=mRelativeList.get(position);
        // A recycled view already carries its ViewCache in its tag. A newly inflated view gets a
        // fresh cache.
        if (convertView==null)
        {
            convertView=mInflater.inflate(R.layout.friend_new_item,null);
            viewCache=new ViewCache(convertView);
            convertView.setTag(viewCache);
        }
        else
        {
            viewCache=(ViewCache) convertView.getTag();
        }
         ImageView photo=viewCache.getAvatar();
        // Visibility and the avatar background are set on both branches, because a recycled view
        // may last have shown the other kind of cell.
        if (position!=0)
        {
            TextView friend_name= viewCache.getFriend_name();
            friend_name.setText(relativeInfo.getRelativeName());
            String qid=relativeInfo.getRelativeQid();
            Long friendHeadPicLastModifyTime = relativeInfo.getHeadMT();
            // 获取头像缓存
            viewCache.getFriend_name().setVisibility(View.VISIBLE);

            // A missing or zero time means the default drawable is used. Otherwise the download
            // address is built from the relative id and that time, and AvatarManager is given the
            // qid and time with it.
            if (friendHeadPicLastModifyTime != null && 0 != friendHeadPicLastModifyTime) {
                long sendId = relativeInfo.getRelativeId();
                String url = ConfigOfApplication.getDownLoadAddress(sendId, friendHeadPicLastModifyTime);
                AvatarManager.getInstance().showImageAsynOrNot(photo, url, qid, friendHeadPicLastModifyTime);
            } else {
                photo.setBackgroundResource(ResourceManager.getDrawable("default_avatar"));
            }
        }
        else {

            // The add cell hides the name, so only the add_btn background shows.
            viewCache.getFriend_name().setVisibility(View.GONE);
            photo.setBackgroundResource(R.drawable.add_btn);
            }
        return convertView;
    }

    /**
     * Holds one cell's child views. The name view is looked up once and kept, while the avatar is
     * looked up again on each getAvatar call.
     */
    static class ViewCache {
        private View baseView;
        private RoundCornerImageView avatar;
        private TextView friend_name;

        public ViewCache(View baseView) {
            this.baseView=baseView;
        }

        public ImageView getAvatar() {
                avatar=(RoundCornerImageView)baseView.findViewById(R.id.default_avatar);
                return avatar;
            }
        public TextView getFriend_name()
        {
            if (friend_name==null)
            {
                friend_name=(TextView)baseView.findViewById(R.id.friend_name);
            }
            return friend_name;
        }

    }

}
