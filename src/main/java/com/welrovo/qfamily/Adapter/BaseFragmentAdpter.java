/*
 * Adapts a list of RelativeInfo into cells that show an avatar and a name, with the cell at
 * position 0 always shown as an add button instead of a relative. getView reuses recycled views
 * through a ViewCache stored in the view tag. It sets the avatar through AvatarManager, using
 * either a download URL built from the relative's id and head-picture time or the default avatar
 * drawable.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.db.RelativeInfo;

import java.util.List;

public class BaseFragmentAdpter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<RelativeInfo> mRelativeList;
    public BaseFragmentAdpter(Context mContext, List<RelativeInfo> relativelist) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mRelativeList = relativelist;
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero cells.
        return ((mRelativeList != null) && (mRelativeList.size() != 0)) ? mRelativeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed by position: getItem always returns null and getItemId always
        // returns 0, so callers must read the list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* 每一项中的视图 */
        RelativeInfo relativeInfo = mRelativeList.get(position);
        ViewCache viewCache = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_relative_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        ImageView photo = viewCache.getAvatar();
        TextView friend_name = viewCache.getFriend_name();
        // Position 0 becomes the add-button cell even though its list entry was fetched above, so
        // the list must still hold an entry in that slot.
        if (position!=0) {
            friend_name.setText(relativeInfo.getRelativeName());
            String qid = relativeInfo.getRelativeQid();
            Long friendHeadPicLastModifyTime = relativeInfo.getHeadMT();
            friend_name.setVisibility(View.VISIBLE);
            // Clears the add_btn background that a recycled position-0 view may still carry.
            photo.setBackgroundResource(0);
           // A non-null, non-zero head-picture time means the relative has an avatar to download.
           // Its URL is built from the relative id and that time, and AvatarManager also receives
           // the qid and the time.
           if(null != friendHeadPicLastModifyTime && 0 != friendHeadPicLastModifyTime) {
               long sendId = relativeInfo.getRelativeId();
               String url = ConfigOfApplication.getDownLoadAddress(sendId, friendHeadPicLastModifyTime);
               AvatarManager.getInstance().showImageAsynOrNot(photo, url, qid, friendHeadPicLastModifyTime);
           } else {
               AvatarManager.setAvatar(photo,qid, mContext.getResources().getDrawable(R.drawable.default_avatar));
           }
        } else {
            friend_name.setVisibility(View.GONE);
            // Clears any avatar left on a recycled view before the add-button background is set.
            photo.setImageDrawable(null);
            photo.setBackgroundResource(R.drawable.add_btn);
        }

        return convertView;
    }

    /**
     * Holds one cell's views. getAvatar looks the avatar up on every call, while getFriend_name
     * finds its view once and keeps it.
     */
    static class ViewCache {
        private View baseView;
        private RoundCornerImageView avatar;
        private TextView friend_name;

        ViewCache(View baseView) {
            this.baseView = baseView;
        }

        ImageView getAvatar() {
            avatar = (RoundCornerImageView) baseView.findViewById(R.id.default_avatar);
            return avatar;
        }

        TextView getFriend_name() {
            if (friend_name == null) {
                friend_name = (TextView) baseView.findViewById(R.id.friend_name);
            }
            return friend_name;
        }

    }


}
