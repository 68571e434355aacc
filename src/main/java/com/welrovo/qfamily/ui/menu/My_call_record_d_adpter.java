/*
 * Binds one row per CallRecordDetail. Each row shows the start date as MM/dd, or 今天 for the
 * current day, the start time as HH:mm and the call length from the two video times. Its icon,
 * label and colours depend on the call state. Rows are reused through convertView.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.kit.DateTimeKit;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class My_call_record_d_adpter extends AbstractBaseAdapter {

	public My_call_record_d_adpter(Context context,List<?> list){
		
		super(context,list);
	
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new one is inflated only when none is given.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.new_call_record_item, null);
		}
		
		CallRecordDetail detail =(CallRecordDetail) mDataList.get(position);
		long startTime = detail.getStartCallTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("MM/dd");
		// SimpleDateFormat accepts the millisecond value as a Number, so no Date is built for the
		// start time.
		String string = simpleDateFormat.format(startTime);
		
		// 比较时包含年份，避免往年同一天被显示为今天
		SimpleDateFormat formatter    = new SimpleDateFormat ("yyyy/MM/dd");      
		// Today comes from the device clock in the default time zone, read again each time a row
		// is bound.
		Date        curDate   = new  Date(System.currentTimeMillis());
		String  today       = formatter.format(curDate);			
		if(formatter.format(startTime).equals(today)){
		    string = "今天";	
		}

		 SimpleDateFormat timesimpleDateFormat = new SimpleDateFormat ("HH:mm");
		 String time = timesimpleDateFormat.format(startTime);
		  
		TextView call_record_date = (TextView)convertView.findViewById(R.id.call_record_date);
		call_record_date.setText(string);
		TextView call_record_d_time = (TextView)convertView.findViewById(R.id.call_record_d_time);
		call_record_d_time.setText(time);
		ImageView call_record_type = (ImageView)convertView.findViewById(R.id.call_record_type);
		TextView call_record_type_text = (TextView)convertView.findViewById(R.id.call_record_type_text);
		// Length is the video end time minus the video start time, formatted by
		// DateTimeKit.timeToCountFormat.
		String time_count = DateTimeKit.timeToCountFormat(detail.getEndVideoTime()-detail.getStartVideoTime());
		TextView call_record_time = (TextView)convertView.findViewById(R.id.call_record_time);
		call_record_time.setText(time_count);
		// States 0 and 4 give the missed icon, label and red text, and 2, 3 and 5 are shown as
		// outgoing in grey. Every other state, 1 included, is shown as incoming. Each branch sets
		// all four text colours because a recycled row keeps the colours of its previous call.
		switch (detail.getState()) {
		case 0:
		case 4:
			call_record_type.setBackgroundResource(R.drawable.miss_call_focus);
			call_record_type_text.setText("未接");
			call_record_date.setTextColor(Color.rgb(243,90,90));
			call_record_d_time.setTextColor(Color.rgb(243,90,90));
			call_record_type_text.setTextColor(Color.rgb(243,90,90));
			call_record_time.setTextColor(Color.rgb(243,90,90));
			break;
			case 2:
			case 3:
				case 5:
					call_record_type.setBackgroundResource(R.drawable.call_out_type_focus);
					call_record_type_text.setText("呼出");
					call_record_date.setTextColor(Color.rgb(188,188,188));
					call_record_d_time.setTextColor(Color.rgb(188,188,188));
					call_record_type_text.setTextColor(Color.rgb(188,188,188));
					call_record_time.setTextColor(Color.rgb(188,188,188));
					break;
		default:
			call_record_type.setBackgroundResource(R.drawable.call_in_type_focus);
			call_record_type_text.setText("呼入");
			call_record_date.setTextColor(Color.rgb(188,188,188));
			call_record_d_time.setTextColor(Color.rgb(188,188,188));
			call_record_type_text.setTextColor(Color.rgb(188,188,188));
			call_record_time.setTextColor(Color.rgb(188,188,188));
			break;
		}
		
		
		return convertView;
	}

}
