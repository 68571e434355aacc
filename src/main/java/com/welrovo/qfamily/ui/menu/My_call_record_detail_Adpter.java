/*
 * Fills each row of the my_call_record_item layout with one call record: the call's start date and
 * clock time, and a type label with the talk duration. getView reuses convertView when one is
 * passed and inflates only when it is null. It then reads the record at that position from the
 * list given to the constructor and formats the record's start time. The label text and colour are
 * chosen from the record's state.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.kit.DateTimeKit;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class My_call_record_detail_Adpter extends AbstractBaseAdapter {
	
	public My_call_record_detail_Adpter(Context context,
			List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_call_record_item, null);
		}
		
		CallRecordDetail call_record = (CallRecordDetail) mDataList.get(position);
		long createtime = call_record.getStartCallTime();
		// SimpleDateFormat.format takes the long as a Number of epoch milliseconds in the default
		// time zone, so the same value gives both the date and the HH:mm text.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    String date = simpleDateFormat.format(createtime);
	    SimpleDateFormat timesimpleDateFormat = new SimpleDateFormat("HH:mm");
	    String time = timesimpleDateFormat.format(createtime);
	    TextView call_record_data = (TextView) convertView.findViewById(R.id.call_record_date);
	    call_record_data.setText(date);
	    TextView call_record_time = (TextView) convertView.findViewById(R.id.call_record_time);
	    call_record_time.setText(time);
	    TextView call_record_type = (TextView) convertView.findViewById(R.id.call_record_type);
	
	    // The duration is the end video time minus the start video time, not anything measured
	    // from the start call time. If both video times are equal, timeToCountFormat receives 0.
	    String talkTime = DateTimeKit.timeToCountFormat(call_record.getEndVideoTime()
				- call_record.getStartVideoTime());
	    
	    // 按通话状态区分未接、已拨和已接，未接用红色显示
	    switch(call_record.getState()){
	    	// States 0 and 4 are shown as missed in red with no duration. For example, a record
	    	// with state 4 shows "未接" and the time in red.
	    	case 0:
	    	case 4:
	    		call_record_time.setText(time);
	    		call_record_type.setText("未接");
	    		call_record_time.setTextColor(Color.rgb(255, 0, 0));
		    	call_record_type.setTextColor(Color.rgb(255, 0, 0));
		    	break;
	    	case 2:
	    	case 3:
	    	case 5:
	    		call_record_time.setText(time);
	    		call_record_type.setText("已拨：" + talkTime);
		    	call_record_type.setTextColor(Color.rgb(240, 240, 240));
		    	call_record_time.setTextColor(Color.rgb(240, 240, 240));
		    	break;
	    	// Every state other than 0, 2, 3, 4 and 5, including 1 and negative values, is shown
	    	// as answered with its talk time.
	    	default:
	    		call_record_time.setText(time);
	    		call_record_type.setText("已接：" + talkTime);
		    	call_record_type.setTextColor(Color.rgb(240, 240, 240));
		    	call_record_time.setTextColor(Color.rgb(240, 240, 240));
		    	break;
	    		
	    }
		return convertView;
	}

}
