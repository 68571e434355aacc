/*
 * Binds each relative map to a grid cell showing the nickname, a phone number that ToolKit derives
 * from relative_qid, and an avatar plus terminal-type image set by AvatarManager. getView inflates
 * a cell only when no recycled view is passed in. It stores a ViewHolder in the view's tag so
 * later calls reuse it, and the holder looks up each child view on first use and keeps it.
 */
package com.welrovo.qfamily.ui.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapter;

import java.util.List;
import java.util.Map;

public class ServiceDefineAdapter extends AbstractBaseAdapter {
	public ServiceDefineAdapter(Context context, List<?> data) {
		super(context, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Entries are cast to maps, so the list given to the constructor must hold only
		// Map<String, Object> items.
		Map<String, Object> data = (Map<String, Object>) mDataList
				.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_manager_activity_item,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextView nameText = viewHolder.getName();
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		String name = String.valueOf(data.get("relative_nickname"));

		nameText.setText(name);

		TextView phonenum = viewHolder.getPhoneNumber();
		String qid = String.valueOf(data.get("relative_qid"));

		String phone = ToolKit.getPhoneNumber(qid);

		phonenum.setText(phone);

		ImageView photo = viewHolder.getPhoto();
		ImageView terminal_type = viewHolder.getTerminalType();

		AvatarManager.setAvatar(photo, terminal_type,
				String.valueOf(data.get("relative_qid")), 0);

		return convertView;
	}

	/**
	 * Caches the child views of one cell; each getter calls findViewById only while its field is
	 * still null.
	 */
	static class ViewHolder {
		private View baseView;

		private TextView name;

		private TextView phoneNumber;

		private ImageView photo, terminalType;

		public ViewHolder(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getTerminalType() {
			if (terminalType == null) {
				terminalType = (ImageView) baseView
						.findViewById(R.id.terminal_type);
			}
			return terminalType;
		}

		public TextView getName() {
			if (name == null) {
				name = (TextView) baseView.findViewById(R.id.itemName);
			}
			return name;
		}

		public TextView getPhoneNumber() {
			if (phoneNumber == null) {
				phoneNumber = (TextView) baseView
						.findViewById(R.id.phone_number);
			}
			return phoneNumber;
		}

		public ImageView getPhoto() {
			if (photo == null) {
				photo = (ImageView) baseView.findViewById(R.id.photo);
			}
			return photo;
		}
	}

}
