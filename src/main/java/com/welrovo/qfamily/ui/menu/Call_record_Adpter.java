/*
 * Renders call-history rows. Each item is a CallRecord, and its detail is looked up from
 * TableCallRecordDetail on every bind. The detail's start time fills the time text, and its state
 * picks the direction icon and colours. Each row has two click targets: the detail area opens
 * MyCall_record_detailActivity with the record's extras, and the call area starts an outgoing
 * call. ToolKit's terminal type picks the device icon.
 */
package com.welrovo.qfamily.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.DateTimeKit;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.ui.call.CallActivity;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapterOfSectionIndexer;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;

import java.util.List;

public class Call_record_Adpter extends AbstractBaseAdapterOfSectionIndexer {

	public Call_record_Adpter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	protected char getFirstChar(int position) {
		return ((RelativeInfo) mDataList.get(position)).getFirstLetter();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation. Everything below resets per-row content on every bind, so
		// that no values are left over from an earlier position.
		if (convertView == null) {
			LinearLayout view = new LinearLayout(mContext);
			View.inflate(mContext, R.layout.call_record_item, view);
			convertView = view;
		}
		final CallRecord callRecord = (CallRecord) mDataList.get(position);

		// The detail must exist, since its fields are
		// read unchecked.
		final CallRecordDetail callRecordDetail = TableCallRecordDetail.getCallRecordDetail(callRecord
				.getCallRecordId());
		TextView name = (TextView) convertView.findViewById(R.id.call_friend_name);

		final String call_name = callRecord.getRelativeName();
		final String call_qid = callRecord.getRelativeQid();
		// The "" + concatenation turns a null name into the text "null".
		name.setText("" + callRecord.getRelativeName());

		ImageView call_type = (ImageView) convertView.findViewById(R.id.call_type);
		TextView call_time = (TextView) convertView.findViewById(R.id.call_time);
		long createtime = callRecordDetail.getStartCallTime();
		String endtime = DateTimeKit.convertLongtoString(createtime, DateTimeKit.getDateTimeFormat());
		call_time.setText(endtime);

		ImageView call_phone_type = (ImageView) convertView.findViewById(R.id.call_phone_type);

		int type = ToolKit.getTerminalType(callRecord.getRelativeQid());

		RelativeLayout call_record_btn = (RelativeLayout) convertView.findViewById(R.id.call_record_detail);
		// The listener is rebuilt on each bind, so it captures this position's record and replaces
		// the one left on a recycled row.
		call_record_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QFamilyApp.getContext(), MyCall_record_detailActivity.class);

				// The start goes through the application context, not an Activity, which is why
				// the new-task flag is needed.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("relative_qid", callRecord.getRelativeQid());
				intent.putExtra("call_cecord_id", callRecord.getCallRecordId());
				intent.putExtra("relative_name", callRecord.getRelativeName());
				intent.putExtra("flags", callRecord.getFlags());

				QFamilyApp.getContext().startActivity(intent);
			}
		});

		call_phone_type.setFocusable(true);

		// Types other than 0, 1 and 6 set no image here, so a recycled row keeps the icon of the
		// row it showed before.
		switch (type) {
		case 0:
			// 手机
			call_phone_type.setImageResource(R.drawable.phone_type);
			break;
		case 1:
			call_phone_type.setImageResource(R.drawable.tv_type);
			break;
		case 6:
			call_phone_type.setImageResource(R.drawable.terminal_type_pc);
			break;
		}

		// For example, state 4 gives miss_call in red, state 3 gives out_call in grey, and state 1
		// falls to default and gives in_call in grey. Colours are set in every branch, so a
		// recycled missed-call row does not stay red.
		switch (callRecordDetail.getState()) {
		case 0:
		case 4:
			// 未接
			call_type.setImageResource(R.drawable.miss_call);
			name.setTextColor(Color.rgb(255, 0, 0));
			call_time.setTextColor(Color.rgb(255, 0, 0));
			break;
		case 2:
		case 3:
		case 5:
			// 呼出
			call_type.setImageResource(R.drawable.out_call);
			name.setTextColor(Color.rgb(214, 214, 214));
			call_time.setTextColor(Color.rgb(214, 214, 214));
			break;
		default:
			// 呼入
			call_type.setImageResource(R.drawable.in_call);
			name.setTextColor(Color.rgb(214, 214, 214));
			call_time.setTextColor(Color.rgb(214, 214, 214));
			break;

		}

		RoundCornerImageView call_record_avatar = (RoundCornerImageView) convertView
				.findViewById(R.id.call_record_avatar);
		AvatarManager.setAvatar(call_record_avatar, null, callRecord.getRelativeQid(), callRecord.getFlags());

		RelativeLayout detail_call = (RelativeLayout) convertView.findViewById(R.id.detail_call);
		detail_call.setFocusable(true);
		// Only the name and qid are filled in, and these are what startCallOutgoing gets for this
		// row.
		final RelativeInfo relativeInfo = new RelativeInfo();
		relativeInfo.setRelativeName(call_name);
		relativeInfo.setRelativeQid(call_qid);
		detail_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallActivity.startCallOutgoing(relativeInfo, "1");
			}
		});

		return convertView;
	}

}
