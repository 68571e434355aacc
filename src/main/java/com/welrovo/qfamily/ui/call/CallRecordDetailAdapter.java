/*
 * Fills each call-detail row with the start time, an icon and label chosen by the call state, and
 * the duration. It reads its rows from mDataList and inflates views with mInflater, both inherited
 * from AbstractBaseAdapter. Recycled row views are reused, so every field is set again on each
 * bind.
 */
package com.welrovo.qfamily.ui.call;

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

import java.util.List;

public class CallRecordDetailAdapter extends AbstractBaseAdapter{
	
	public CallRecordDetailAdapter(Context context, List<?> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied
			// from the parent.
			convertView = mInflater.inflate(R.layout.call_record_detail_item, null);
		}
		
		TextView call_time=(TextView)convertView.findViewById(R.id.call_time);
		
		CallRecordDetail callRecordDetail = (CallRecordDetail)mDataList.get(position);
		
		// 通话开始时间
		long createtime = callRecordDetail.getStartCallTime();
		String endtime = DateTimeKit.convertLongtoString(createtime,DateTimeKit.getDateTimeFormat());
		call_time.setText(endtime);
		
		ImageView stateimage =(ImageView)convertView.findViewById(R.id.state);
		
		TextView call_type=(TextView)convertView.findViewById(R.id.call_type);
		
		// Resets the label to white on every bind, because a recycled view could still be red from
		// an earlier missed-call row.
		call_type.setTextColor(Color.WHITE);
		
		// State 0 shows as missed in red, 2 uses the successful-outgoing icon, and 3 to 5 use the
		// plain outgoing icon. Every other value, including 1, falls to the incoming label and
		// icon.
		switch(callRecordDetail.getState()){
		case  0://未接
			stateimage .setBackgroundResource(R.drawable.miss_call);
			call_type.setText(R.string.missedcall);
			call_type.setTextColor(Color.RED);
			break;
		case  2://去电成功
			stateimage .setBackgroundResource(R.drawable.call_type_out_ok);
			call_type.setText(R.string.callout);
		    break;	
		case  3:
		case  4:
		case  5:
			stateimage .setBackgroundResource(R.drawable.out_call);
			call_type.setText(R.string.callout);
		    break;	
		default:
			call_type.setText(R.string.callin);//已接电话
			stateimage .setBackgroundResource(R.drawable.in_call);
		    break;
		}
		
		TextView call_long=(TextView)convertView.findViewById(R.id.call_long);
		// The duration is the video end time minus the video start time, not measured from the
		// call start time shown above. DateTimeKit formats that difference as a count.
		long callLong = callRecordDetail.getEndVideoTime() - callRecordDetail.getStartVideoTime();
		String countSeconds = DateTimeKit.timeToCountFormat(callLong);
		// Forced visible on every bind so that no recycled row keeps the view hidden.
		call_long.setVisibility(View.VISIBLE);
		call_long.setText(countSeconds);
		
		return convertView;
	}
}
