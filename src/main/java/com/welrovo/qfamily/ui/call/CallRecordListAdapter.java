/*
 * Binds each call record to a grid cell showing the contact name, the phone number derived from
 * the qid, and an avatar with a terminal-type icon chosen by the record's flags. It extends a
 * section-indexer base class, and getFirstChar gives that base class the letter for each position
 * by reading the item as a RelativeInfo.
 */
package com.welrovo.qfamily.ui.call;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapterOfSectionIndexer;

import java.util.List;

public class CallRecordListAdapter extends AbstractBaseAdapterOfSectionIndexer{

	public CallRecordListAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	protected char getFirstChar(int position) {
		return ((RelativeInfo)mDataList.get(position)).getFirstLetter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// A new cell is the item layout inflated into a fresh LinearLayout. Recycled cells
			// skip this and are rebound below.
			LinearLayout layout = new LinearLayout(mContext);
			View.inflate(mContext, R.layout.grid_manager_activity_item, layout);
			convertView = layout;
		}
		CallRecord callRecord = (CallRecord)mDataList.get(position);
		
		TextView name = (TextView)convertView.findViewById(R.id.itemName);
		// Concatenating with "" turns a null name into the text "null" instead of passing null to
		// setText.
		name.setText(callRecord.getRelativeName() + "");
		
		TextView phoneNumberView = (TextView)convertView.findViewById(R.id.phone_number);
		String qid = callRecord.getRelativeQid();
		phoneNumberView.setText(ToolKit.getPhoneNumber(qid));
		
		ImageView photo = (ImageView)convertView.findViewById(R.id.photo);
		ImageView terminalType = (ImageView)convertView.findViewById(R.id.terminal_type);
		AvatarManager.setAvatar(photo, terminalType, qid, callRecord.getFlags());
		return convertView;
	}
	
}
