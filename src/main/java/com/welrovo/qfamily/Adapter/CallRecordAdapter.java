/*
 * Renders call-history rows from a list of CallRecord. Each row shows an avatar, a date that reads
 * as the "today" label or a formatted date, the relative's name, the time of day, and an icon
 * chosen by call state. getView recycles views through a ViewCache kept in the view tag, and each
 * of its getters finds its child view once and keeps it. setData swaps the backing list, and
 * getCount, getItem and getView all read whichever list is current.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.DateTimeKit;
import com.welrovo.qfamily.db.CallRecord;

import java.text.SimpleDateFormat;
import java.util.List;

public class CallRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CallRecord> mCallRecordList;

    public CallRecordAdapter(Context mContext, List<CallRecord> calllist) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mCallRecordList = calllist;
    }

    /**
     * Only replaces the list reference; the caller must still notify the adapter, for example with
     * notifyDataSetChanged, before the list redraws.
     */
    public void setData(List<CallRecord> data) {
        this.mCallRecordList = data;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return ((mCallRecordList != null) && (mCallRecordList.size() != 0)) ? mCallRecordList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty.
        return ((mCallRecordList != null) && (mCallRecordList.size() != 0)) ? mCallRecordList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not follow records across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* 每一项中的视图 */
        CallRecord callRecord = mCallRecordList.get(position);
        ViewCache viewCache = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.call_record_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        /* 设置头像 */
        AvatarManager.setAvatar(viewCache.getPhoto(), callRecord.getRelativeQid(), mContext.getResources().getDrawable(R.drawable.default_avatar));
        /* 设置日期 */
        if (DateTimeKit.isToday(callRecord.getCreateTime())) {
            // Records created today show the "today" string instead of a date. Older records use
            // DateTimeKit's date format on the same createTime.
            viewCache.getDate().setText(mContext.getResources().getString(R.string.time_today));
        } else {
            viewCache.getDate().setText(DateTimeKit.convertLongtoString(callRecord.getCreateTime(), DateTimeKit.getDateFormat()));
        }

        /* 用户名 */
        viewCache.getName().setText(callRecord.getRelativeName());
        /* 聊天时间 */
        String time = SimpleDateFormat.getTimeInstance().format(callRecord.getCreateTime());
        // The time of day uses the default locale's time format on the same createTime, so the
        // date and time columns describe one moment.
        viewCache.getTime().setText(time);
        /* 呼叫类型 */

        switch (callRecord.getState()) {
            // States 0 and 4 share the missed-call look and show the count from getTimes. States
            // 2, 3 and 5 get the outgoing icon, and every other value, including 1, falls to the
            // incoming icon.
            case 0:
            case 4:
                viewCache.getCallType().setImageResource(R.drawable.miss_call_normal);//未接
                // The missed layout's visibility is set in every branch because a recycled row may
                // still show it from an earlier missed call. The count text is written only in the
                // branch that makes the layout visible.
                viewCache.getMiss().setVisibility(View.VISIBLE);
                viewCache.getNumber().setText(String.valueOf(callRecord.getTimes()));
                break;
            case 2:
            case 3:
            case 5:
                viewCache.getCallType().setImageResource(R.drawable.call_out_type_normal);//呼出
                viewCache.getMiss().setVisibility(View.GONE);
                break;

            default:
                viewCache.getCallType().setImageResource(R.drawable.call_in_type_normal);//呼入
                viewCache.getMiss().setVisibility(View.GONE);
                break;


        }

        return convertView;
    }

    /**
     * Each getter finds its child view on first use and keeps it, so every lookup happens once per
     * inflated row.
     */
    private class ViewCache {
        private View baseView;
        private RoundCornerImageView photo;
        private TextView date;
        private TextView time;
        private TextView name;
        private TextView number;
        private RelativeLayout miss;
        private ImageView callType;

        ViewCache(View v) {
            this.baseView = v;
        }

        RoundCornerImageView getPhoto() {
            if (photo == null) {
                photo = (RoundCornerImageView) baseView.findViewById(R.id.default_avatar);
            }
            return photo;
        }

        TextView getDate() {
            if (date == null) {
                date = (TextView) baseView.findViewById(R.id.call_record_date);
            }
            return date;
        }

        TextView getTime() {
            if (time == null) {
                time = (TextView) baseView.findViewById(R.id.call_record_time);
            }
            return time;
        }

        TextView getName() {
            if (name == null) {
                name = (TextView) baseView.findViewById(R.id.call_friend_name);
            }
            return name;
        }

        TextView getNumber() {
            if (number == null) {
                number = (TextView) baseView.findViewById(R.id.miss_call_numbers);
            }
            return number;
        }

        ImageView getCallType() {
            if (callType == null) {
                callType = (ImageView) baseView.findViewById(R.id.call_type);
            }
            return callType;
        }

        RelativeLayout getMiss() {
            if (miss == null) {
                miss = (RelativeLayout) baseView.findViewById(R.id.miss_call_layout);
            }
            return miss;
        }


    }
}
