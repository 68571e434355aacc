/*
 * Builds one grid cell per CallRecord for the call-history grid, inflating call_record_new_item
 * anew on every getView call. Each cell shows the contact name and avatar. It also shows an icon
 * and a missed-call badge chosen from the record's state, plus a date and time taken from its
 * create time. The state, times and createTime fields it reads are filled in by
 * Newcall_record_fragment from the record's detail rows before the list is passed in.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.DateTimeKit;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapterOfSectionIndexer;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class New_call_record_adpatar extends AbstractBaseAdapterOfSectionIndexer{
	
	public New_call_record_adpatar(Context context, List<?> list) {
		super(context, list);
	}
	
	@Override
	protected char getFirstChar(int position) {
		return ((RelativeInfo) mDataList.get(position)).getFirstLetter();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new LinearLayout is inflated for every position and convertView is never reused, so
		// nothing from an earlier cell carries over.
		LinearLayout item = new LinearLayout(mContext);
		View.inflate(mContext, R.layout.call_record_new_item, item);
		CallRecord c_r = (CallRecord) mDataList.get(position);
		
		RelativeLayout miss_call_layout = ((RelativeLayout) item.findViewById(R.id.miss_call_layout));
		TextView miss_call_times = ((TextView) item.findViewById(R.id.miss_call_numbers));
		// The missed count is written up front but stays hidden unless the state switch below
		// shows the badge.
		miss_call_times.setText(String.valueOf(c_r.getTimes()));
		
		TextView name = ((TextView) item.findViewById(R.id.call_friend_name));
		RelativeLayout out_layout = ((RelativeLayout) item
				.findViewById(R.id.out_layout));
		RelativeLayout in_layout = ((RelativeLayout) item
				.findViewById(R.id.in_layout));
		String call_name = c_r.getRelativeName();
		String friendNumber = c_r.getRelativeQid();

		name.setText("" + call_name);
		long user_time = c_r.getCreateTime();
		String date = DateTimeKit.convertLongtoString(user_time,
				DateTimeKit.getDateTimeFormat());
		RoundCornerImageView call_record_avatar = (RoundCornerImageView)item.findViewById(R.id.default_avatar);
		AvatarManager.setAvaterOfSomebody(call_record_avatar, null, c_r.getRelativeQid(), c_r.getFlags());

		ImageView call_type = (ImageView) item.findViewById(R.id.call_type);
		// The state picks the icon: 2, 3 and 5 show the outgoing icon, 0 and 4 show the missed
		// icon with the count badge, and any other value shows the incoming icon. For example,
		// state 4 with times 3 shows the missed icon and a badge reading 3.
		switch (c_r.getState()) {
		
		default:
			call_type.setImageResource(R.drawable.call_in_type_normal);
			miss_call_layout.setVisibility(View.GONE);
			break;

		case 2:
			call_type.setImageResource(R.drawable.call_out_type_normal);
			miss_call_layout.setVisibility(View.GONE);
			break;

		case 3:
			call_type.setImageResource(R.drawable.call_out_type_normal);
			miss_call_layout.setVisibility(View.GONE);
			break;

		case 4:
			call_type.setImageResource(R.drawable.miss_call_normal);
			miss_call_layout.setVisibility(View.VISIBLE);
			miss_call_times.setText(""+String.valueOf(c_r.getTimes()));
			break;

		case 5:
			call_type.setImageResource(R.drawable.call_out_type_normal);
			miss_call_layout.setVisibility(View.GONE);
			break;

		case 0:
			call_type.setImageResource(R.drawable.miss_call_normal);
			miss_call_layout.setVisibility(View.VISIBLE);
			miss_call_times.setText(""+String.valueOf(c_r.getTimes()));
			break;
		}

		 
		TextView call_record_date = (TextView) item
				.findViewById(R.id.call_record_date);
		
		// Only the MM/dd strings of now and of the record are compared, in the default time zone;
		// an equal pair shows 今天, and anything else shows the record's MM/dd text, such as 03/14.
		SimpleDateFormat nowformatter = new SimpleDateFormat("MM/dd");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		String nowdate = nowformatter.format(curDate);
		
		SimpleDateFormat recordformatter = new SimpleDateFormat("MM/dd");
		// DateFormat.format(Object) accepts the long as a Number and treats it as epoch
		// milliseconds.
		String recorddate = recordformatter.format(user_time);
		
		if (recorddate.equals(nowdate)) {
			call_record_date.setText("今天");
		} else {
			call_record_date.setText(recorddate);
		}

		TextView call_record_time = (TextView) item
				.findViewById(R.id.call_record_time);
		// The time is always shown on a 24-hour clock, so 1:05 pm becomes 13:05.
		SimpleDateFormat fullformatter = new SimpleDateFormat("HH:mm");
		String fulldate = fullformatter.format(user_time);
		call_record_time.setText(fulldate);

		return item;
	}
	

}
