/*
 * Renders one row per CallRecordDetail, showing the date, time of day, call length, and a type
 * icon with a label, colored by whether the call was missed. getView picks the icon and label by
 * state, then changeState recolors all four text views, so every recycled row has its colors
 * reset. Views come from a ViewCache stored in the row tag, which finds each child once.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.DateTimeKit;
import com.welrovo.qfamily.db.CallRecordDetail;

import java.text.SimpleDateFormat;
import java.util.List;

public class CallRecordDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CallRecordDetail> mCallRecordDetailList;

    public CallRecordDetailAdapter(Context mContext, List<CallRecordDetail> callRecordDetailList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mCallRecordDetailList = callRecordDetailList;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return ((mCallRecordDetailList != null) && (mCallRecordDetailList.size() != 0)) ? mCallRecordDetailList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty.
        return ((mCallRecordDetailList != null) && (mCallRecordDetailList.size() != 0)) ? mCallRecordDetailList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* 每一项中的视图 */
        CallRecordDetail callRecordDetail = mCallRecordDetailList.get(position);
        ViewCache viewCache = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_call_record_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }


        /* 设置日期 */
        if (DateTimeKit.isToday(callRecordDetail.getStartCallTime())) {
            // Calls started today show the "today" string, and others use DateTimeKit's date
            // format; both are based on startCallTime.
            viewCache.getDate().setText(mContext.getResources().getString(R.string.time_today));
        } else {
            viewCache.getDate().setText(DateTimeKit.convertLongtoString(callRecordDetail.getStartCallTime(), DateTimeKit.getDateFormat()));
        }


        /* 聊天时间 */
        String time = SimpleDateFormat.getTimeInstance().format(callRecordDetail.getStartCallTime());
        // The time of day uses the default locale's time format on startCallTime.
        viewCache.getTime().setText(time);
        /* 通话时长*/
        String duration = DateTimeKit.timeToCountFormat((callRecordDetail.getEndVideoTime()-callRecordDetail.getStartVideoTime()));
        // The shown length is endVideoTime minus startVideoTime, not a span measured from
        // startCallTime. For example, a start of 5000 and an end of 65000 pass 60000 to
        // timeToCountFormat.
        viewCache.getDuration().setText(duration);

  /* 呼叫类型*///未接 ，呼入 ,呼出


        switch (callRecordDetail.getState()) {
            // States 0 and 4 get the missed icon and label, and changeState(false) turns their
            // text red. States 2, 3 and 5 are shown as outgoing and all other states as incoming,
            // and both call changeState(true), which turns their text grey.
            case 0:
            case 4:
                viewCache.getType().setBackgroundResource(R.drawable.miss_call_focus);//未接
                viewCache.getTypetip().setText("未接");
                changeState(viewCache,false);
                break;

            case 2:
            case 3:
            case 5:
                viewCache.getType().setBackgroundResource(R.drawable.call_out_type_focus);//呼出
                viewCache.getTypetip().setText("呼出");
                changeState(viewCache,true);
                break;

            default:
                viewCache.getType().setBackgroundResource(R.drawable.call_in_type_focus);//呼入
                viewCache.getTypetip().setText("呼入");
                changeState(viewCache,true);
                break;


        }

        return convertView;
    }

    /**
     * A true flag sets all four texts to grey (188,188,188), and false sets them to red
     * (243,90,90). colo carries the color from the first setter to the other three.
     */
    private void changeState(ViewCache viewCache,Boolean ismiss){
        int colo = 0;
        if (ismiss) {
            viewCache.getDate().setTextColor(colo = Color.rgb(188,188,188));//灰色
            viewCache.getTypetip().setTextColor(colo);//灰色
            viewCache.getTime().setTextColor(colo);//灰色
            viewCache.getDuration().setTextColor(colo);//灰色
        }else {
            viewCache.getDate().setTextColor(colo = Color.rgb(243,90,90));//红色
            viewCache.getTypetip().setTextColor(colo);//红色
            viewCache.getTime().setTextColor(colo);//红色
            viewCache.getDuration().setTextColor(colo);//红色
        }

    }

    /**
     * Each getter finds its child once and keeps it. The time of day is held in call_record_d_time
     * and the call length in call_record_time.
     */
    private class ViewCache {
        private View baseView;
        private TextView date;
        private TextView time;
        private ImageView type;
        private TextView typetip;
        private TextView duration;

        ViewCache(View v) {
            this.baseView = v;
        }

        TextView getDate() {
            if (date == null) {
                date = (TextView) baseView.findViewById(R.id.call_record_date);
            }
            return date;
        }

        TextView getTime() {
            if (time == null) {
                time = (TextView) baseView.findViewById(R.id.call_record_d_time);
            }
            return time;
        }

        TextView getTypetip() {
            if (typetip == null) {
                typetip = (TextView) baseView.findViewById(R.id.call_record_type_text);
            }
            return typetip;
        }

        TextView getDuration(){
            if (duration==null){
                duration = (TextView) baseView.findViewById(R.id.call_record_time);
            }
            return duration;
        }

        ImageView getType() {
            if (type == null) {
                type = (ImageView) baseView.findViewById(R.id.call_record_type);
            }
            return type;
        }


    }
}
