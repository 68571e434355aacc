/*
 * Binds each community-service map to a grid cell showing its name, an image AvatarManager picks
 * from the service_type, and a marker icon shown only for common services. Cells are inflated only
 * when no recycled view is passed in. A ViewHolder stored in the tag caches each child view after
 * its first lookup.
 */
package com.welrovo.qfamily.ui.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapter;

import java.util.List;
import java.util.Map;

public class ServiceManagerAdapter extends AbstractBaseAdapter {
	public ServiceManagerAdapter(Context context, List<?> data) {
		super(context, data);

	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each entry must be a Map<String, Object>; the activity fills the list with the server's
		// community_service maps.
		Map<String, Object> data = (Map<String, Object>) mDataList
				.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.grid_service_manager_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextView nameText = viewHolder.getName();
		// A missing name shows as the text "null".
		String name = String.valueOf(data.get("service_type_name"));

		nameText.setText(name);

		ImageView photo = viewHolder.getPhoto();

		String service_type = String.valueOf(data.get("service_type"));
		AvatarManager.setAvatar(photo, null, service_type, 32);

		ImageView commonflagImageView = viewHolder.getCommonFlagImageView();

		String flag = String.valueOf(data.get("common_service_flag"));

		// The else branch is needed because cells are recycled; without setting GONE, a marker
		// left from a common service would show on a non-common one.
		if (("1").equals(flag)) {
			commonflagImageView.setVisibility(View.VISIBLE);
		} else {
			commonflagImageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Child views are found lazily and kept for the life of the cell.
	 */
	static class ViewHolder {
		private View baseView;

		private TextView name;

		private ImageView photo, commonflagImageView;

		public ViewHolder(View baseView) {
			this.baseView = baseView;
		}

		public TextView getName() {
			if (name == null) {
				name = (TextView) baseView
						.findViewById(R.id.grid_submenu_item_text);
			}
			return name;
		}

		public ImageView getPhoto() {
			if (photo == null) {
				photo = (ImageView) baseView
						.findViewById(R.id.grid_submenu_item_image);
			}
			return photo;
		}

		public ImageView getCommonFlagImageView() {
			if (commonflagImageView == null) {
				commonflagImageView = (ImageView) baseView
						.findViewById(R.id.grid_common_flag);
			}
			return commonflagImageView;
		}

	}
}
